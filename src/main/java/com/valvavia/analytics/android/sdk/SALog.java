package com.valvavia.analytics.android.sdk;

import android.util.Log;

/**
 * Log of the data SDK. The one-argument forms log under the "SA.SDK" tag. A null message is
 * printed as "null".
 */
public class SALog {
    private static final String TAG = "SA.SDK";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
