package com.utils.android.library.log;

import android.util.Log;

/**
 * android.util.Log wrapper of the YFY libraries. The one-argument form logs under the "YFYSDK"
 * tag. A null message is printed as "null".
 */
public class LOG {
    private static final String TAG = "YFYSDK";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
