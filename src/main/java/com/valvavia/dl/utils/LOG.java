package com.valvavia.dl.utils;

import android.util.Log;

/**
 * android.util.Log wrapper that prints only while STDLConfigs.LOG is on. A null message is printed
 * as "null".
 */
public class LOG {

    public static void i(String tag, String msg) {
        if (STDLConfigs.LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (STDLConfigs.LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (STDLConfigs.LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
