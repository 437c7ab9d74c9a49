/*
 * Reads and writes the app's settings in the private preferences file "setting": free string
 * values by key, plus a night mode flag that is false until set.
 */
package com.prisanex.Fortnite.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in its SharedPreferences.
 */
public class SharedPref {

    private final SharedPreferences prefs;

    public SharedPref(Context context) {
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never set.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once within
        // this process.
        prefs.edit().putString(key, value).apply();
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        // Stored under "night_mode", the same key isNightMode reads.
        prefs.edit().putBoolean("night_mode", nightMode).apply();
    }
}
