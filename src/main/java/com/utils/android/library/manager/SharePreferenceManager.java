package com.utils.android.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the SDK libraries, kept in one SharedPreferences file.
 */
public class SharePreferenceManager {
    private static final String SP_FILE_NAME = "utils_library_sp_file";

    private final SharedPreferences sp;

    private SharePreferenceManager(Context context) {
        sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The framework caches the SharedPreferences file, so a new wrapper per call is cheap and always
     * reads the current Application's file.
     */
    public static SharePreferenceManager getInstance(Context context) {
        return new SharePreferenceManager(context);
    }

    public void addString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }
}
