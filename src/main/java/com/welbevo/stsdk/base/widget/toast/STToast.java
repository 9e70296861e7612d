/*
 * Builds a short toast with a custom view, centred on screen. Calls from any thread are funnelled
 * to the main thread by reposting the same call.
 */
package com.welbevo.stsdk.base.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * SDK toast: the message in the image_toast_layout view, centred on screen.
 */
public class STToast {

    /**
     * An empty message shows nothing. Calls from other threads are posted to the main thread.
     */
    public static void show(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Views and toasts must be created on the main thread. The posted call runs show again
        // there and passes the same null and empty checks.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, message);
                }
            });
            return;
        }
        // Prefers the application context so the toast does not hold an Activity, and falls back
        // to the given context when there is none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Inflated with no parent, because the Toast owns the view.
        View view = LayoutInflater.from(appContext).inflate(ResourceUtil.getLayoutId(appContext, "image_toast_layout"), null);
        TextView msgTv = view.findViewById(ResourceUtil.getId(appContext, "toast_msg"));
        msgTv.setText(message);
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
