/*
 * Static get and set pairs over the private shared preferences file "settings", which is fetched
 * from App.APP on each call. Missing keys return the given default. Every setter writes with
 * apply, so the next get sees the value at once and it reaches disk later.
 */
package com.calsanor.setdriver.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsanor.setdriver.App;

/**
 * The app's settings, kept in shared preferences.
 */
public class SettingManager {

    private static SharedPreferences prefs() {
        return App.APP.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /** A value stored as a long (RateManager's counter) is read back as an int. */
    public static int get(String key, int def) {
        try {
            return prefs().getInt(key, def);
        } catch (ClassCastException e) {
            // The cast keeps only the low 32 bits of the long, so 4294967297 reads back as 1.
            return (int) prefs().getLong(key, def);
        }
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
