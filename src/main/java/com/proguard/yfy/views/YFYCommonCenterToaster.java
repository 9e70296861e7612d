/*
 * Shows a short Toast centred on screen from any thread by posting the work to the main looper;
 * the Toast is built from the application context, so the passed Context itself is not captured.
 */
package com.proguard.yfy.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕居中的 Toast，可在任意线程调用
 */
public class YFYCommonCenterToaster {

    public static void show(Context context, final String msg) {
        // A null context makes show a silent no-op.
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
