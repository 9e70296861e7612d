package com.welbevo.stsdk.pay.model;

import android.util.Log;

/**
 * Log of the pay flow. Callers pass exception messages, which may be null; a null message is
 * printed as "null" instead of making android.util.Log throw.
 */
public class SDKLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
