package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small device helpers for the SDK screens.
 */
public class DeviceUtils {

    /**
     * Puts the text on the clipboard. The caller shows its own message.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * On Huawei devices a toast shown while the soft keyboard is open is covered by it, so the
     * keyboard is closed first. Other devices and a null activity are left alone.
     */
    public static void doHuaWeToastCovered(Activity activity) {
        if (activity == null || !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            View focus = activity.getCurrentFocus();
            View view = focus != null ? focus : activity.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
