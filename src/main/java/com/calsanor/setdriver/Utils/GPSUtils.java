/*
 * Checks whether the GPS, network or passive location provider is on and reports the result
 * through OnDialogAlert. If one of them is on, goodState is called at once. Otherwise a dialog
 * offers the system location settings or an alternative that calls clickAlternative. Leaving the
 * dialog with the back key or the settings button reaches neither listener method.
 */
package com.calsanor.setdriver.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.calsanor.setdriver.R;

public class GPSUtils {

    public static void CheckGPSPlease(Context context, OnDialogAlert listener) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        // The passive provider counts as well, so the check can pass even when GPS and network are
        // both off.
        boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

        if (!locationEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Alert);
            builder.setTitle(R.string.ui_gps_title);
            builder.setMessage(R.string.ui_gps_message)
                    .setPositiveButton(R.string.ui_gps_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Only opens the settings screen; the listener is not told, and
                            // nothing here checks again when the user comes back.
                            context.startActivity(callGPSSettingIntent);
                        }
                    })

            .setNeutralButton(R.string.ui_gps_negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            listener.clickAlternative();
                        }
                    });
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            Dialog alertDialog = builder.create();

            // Touches outside the dialog do not close it, but back still cancels it through the
            // empty cancel listener above.
            alertDialog.setCanceledOnTouchOutside(false);

            //show it
            alertDialog.show();
        }else{
            listener.goodState();
        }
    }


    public interface OnDialogAlert{
        public void clickAlternative();
        public void goodState();
    }
}
