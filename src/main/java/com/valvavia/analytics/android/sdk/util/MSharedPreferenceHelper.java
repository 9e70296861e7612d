/*
 * Reads and writes strings in one private SharedPreferences file. Each getInstance call builds a
 * new wrapper over that same file, so all instances see the same data.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The data SDK's own SharedPreferences file (e.g. "key_dev_id", written by ValvaviaDataAPI.setDev_ID).
 */
public class MSharedPreferenceHelper {
    private static final String SP_FILE_NAME = "valvavia_analytics_sp_file";

    private final SharedPreferences sp;

    private MSharedPreferenceHelper(Context context) {
        sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static MSharedPreferenceHelper getInstance(Context context) {
        return new MSharedPreferenceHelper(context);
    }

    public String getStr(String key) {
        // A key that was never written reads as an empty string, not null.
        return sp.getString(key, "");
    }

    public void putStr(String key, String value) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        sp.edit().putString(key, value).apply();
    }
}
