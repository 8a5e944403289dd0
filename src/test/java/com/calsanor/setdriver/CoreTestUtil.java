package com.calsanor.setdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the start screen and profile tests. */
public final class CoreTestUtil {

    /** A profile as the backend would give it. */
    public static CarProfile profile(int id, String vin, String brand) {
        return new Gson().fromJson("{\"id\":" + id + ",\"vin\":\"" + vin + "\",\"brand\":\"" + brand + "\",\"year\":\"2011\"}", CarProfile.class);
    }

    /** Taps row i of a list, laid out as on a screen. */
    public static void tapRow(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Opens an MSpinner (or any view showing a list dialog) and chooses item i of the list. */
    public static void choose(View spinner, int i) {
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class of the next activity the screen started, or null. */
    public static String next(Activity activity) {
        android.content.Intent in = shadowOf(activity).getNextStartedActivity();
        return in == null || in.getComponent() == null ? null : in.getComponent().getShortClassName();
    }
}
