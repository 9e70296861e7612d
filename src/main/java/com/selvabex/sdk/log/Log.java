package com.selvabex.sdk.log;

/**
 * Log of the YFY framework. A null message is printed as "null".
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
