package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏: hides the status and navigation bars of SDK activities and dialogs, so they do not bring
 * the bars back over a full-screen game. Failures are only printed.
 */
public class FullScreenUtils {

    private static final int FLAGS_ON_CREATE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * The sticky variant lets bars revealed by a swipe hide again on their own.
     */
    private static final int FLAGS_ON_FOCUS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Call before setContentView, since it requests a window feature.
     */
    public static void fullScreenActivityOnCreate(Activity activity) {
        if (null == activity) {
            return;
        }
        try {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullScreenWindow(activity.getWindow());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void fullScreenActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (null == activity || !hasFocus) {
            return;
        }
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(FLAGS_ON_FOCUS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Call before setContentView, since it requests a window feature.
     */
    public static void fullScreenDialogOnCreate(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullScreenWindow(dialog.getWindow());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void fullScreenDialogWindowFocusChanged(Dialog dialog, boolean hasFocus) {
        if (null == dialog || !hasFocus) {
            return;
        }
        try {
            dialog.getWindow().getDecorView().setSystemUiVisibility(FLAGS_ON_FOCUS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void fullScreenWindow(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(FLAGS_ON_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置全屏模式下允许绘画到刘海区域
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
