/*
 * Reads and writes single values in one private SharedPreferences file through a lazily created
 * shared instance. Each call looks the file up again from App.getContext. Writes use apply, so
 * later reads see a new value at once while saving to disk happens afterwards.
 */
package com.allario.datausesmonitor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.allario.datausesmonitor.App;

/**
 * Reads and writes the app's one preferences file. Absent keys read as 0, 0 and "".
 */
public class PreferenceManager {

    private static PreferenceManager instance;

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences(ConstantFlag.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    /**
     * Unlike getInt, this lets a caller tell an absent key from a stored 0, as the tests do by
     * passing a default of -1.
     */
    public int getInteger(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
