package com.calsanor.setdriver;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.yandex.mapkit.MapKitFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The application: kept in APP for the app's static helpers; sets up MapKit and Picasso. The
 * analytics service is not rebuilt: createEvent writes each event to the log (tag "event").
 */
public class App extends Application {
    public static App APP;

    @Override
    public void onCreate() {
        super.onCreate();
        APP = this;
        MapKitFactory.initialize(this);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // Already set by an earlier application object in this process.
        }
    }

    public void createEvent(int id) {
        createEvent("event_" + id);
    }

    public void createEvent(String name) {
        Log.i("event", name);
    }

    public void createEvent(String name, String value) {
        Log.i("event", name + ": " + value);
    }

    public static void toast(int text) {
        Toast.makeText(APP, text, Toast.LENGTH_SHORT).show();
    }

    /** At most two decimals, no trailing zeros: 28.0 gives "28", 28.50 gives "28.5". */
    public static String getPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getAppVersion() {
        try {
            return APP.getPackageManager().getPackageInfo(APP.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
