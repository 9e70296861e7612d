package com.utils.android.library.manager;

import android.content.SharedPreferences;

/**
 * Writes prepared SharedPreferences edits. save commits synchronously, so callers run it off the
 * main thread.
 */
public class PreferenceHelper {
    private static final PreferenceHelper sInstance = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return sInstance;
    }

    public void save(SharedPreferences.Editor editor) {
        editor.commit();
    }
}
