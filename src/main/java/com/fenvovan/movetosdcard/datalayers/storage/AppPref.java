/*
 * Wraps one private SharedPreferences file named "appPref" with typed getters and setters for
 * booleans and strings. getInstance returns a new wrapper on each call, yet all wrappers use that
 * same file.
 */
package com.fenvovan.movetosdcard.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class AppPref {
    private SharedPreferences preferences;

    private AppPref(Context context) {
        // Taking the application context keeps the wrapper from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("appPref", Context.MODE_PRIVATE);
    }

    public static AppPref getInstance(Context context) {
        return new AppPref(context);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        // apply() writes to disk in the background but updates the values in memory at once, so a
        // read right after the write sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
