/*
 * Wraps a private SharedPreferences file named mas_api for boolean and string values. Each change
 * is written with commit, so it is on disk by the time the setter returns. Absent keys read as
 * false or "".
 */
package org.cocos2dx.lua.rateapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The report flags and stamps, kept in one SharedPreferences file so they last for the install.
 */
public class MasPreference {

    private final SharedPreferences preferences;

    public MasPreference(Context context) {
        preferences = context.getSharedPreferences("mas_api", Context.MODE_PRIVATE);
    }

    public void setExtraBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getExtraBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setExtraString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getExtraString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * True the first time it is asked for this key, which it records; false ever after. The
     * report threads ask at once, so asking and recording are one step.
     */
    public synchronized boolean isMasFR(String key) {
        if (preferences.getBoolean(key, false)) {
            return false;
        }
        // Written with commit inside the lock, so the next caller, even on another thread, already
        // reads true.
        preferences.edit().putBoolean(key, true).commit();
        return true;
    }
}
