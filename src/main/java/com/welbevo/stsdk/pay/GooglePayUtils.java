/*
 * Writes debug messages to the Android log under one shared tag.
 */
package com.welbevo.stsdk.pay;

import android.util.Log;

public class GooglePayUtils {

    public static final String TAG = "GooglePayManager";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

}
