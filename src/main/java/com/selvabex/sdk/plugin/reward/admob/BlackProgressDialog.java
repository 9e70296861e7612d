/*
 * Shows a full-screen loading dialog with no title and a transparent background, whose layout and
 * background drawable are looked up by resource name at runtime. showDialog and dismissDialog
 * manage one shared instance through the static field, and showDialog closes the previous one
 * first. onCreate applies the full-screen window settings before setting content.
 * onWindowFocusChanged re-applies the immersive flags each time the window gains focus.
 */
package com.selvabex.sdk.plugin.reward.admob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BlackProgressDialog extends Dialog {

    public BlackProgressDialog(Context context) {
        super(context);
    }

    /**
     * Holds the dialog opened by showDialog. dismissDialog clears it.
     */
    public static BlackProgressDialog blackProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // 设置窗口显示居中
            getWindow().setGravity(Gravity.CENTER);
            // Window features must be requested before any content view is set. That is why this
            // call and fullScreenDialogOnCreate both run before setContentView.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Taps outside the dialog do not close it.
            setCanceledOnTouchOutside(false);
            // 设置窗口背景透明
            getWindow().setBackgroundDrawableResource(getDrawableId(context, "bg_dialog_ad_black_dialog_window_trans"));
            View layout = inflater.inflate(getLayoutId(context, "ad_dialog_sdk_trans_black_progress_loading"), null, false);
            fullScreenDialogOnCreate(this);

            getWindow().setContentView(layout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-applies the immersive flags whenever focus returns; losing focus changes nothing.
        fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 设置全屏
     */
    private void fullScreenDialogOnCreate(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final View decorView = dialog.getWindow().getDecorView();

            // Hides the status and navigation bars and lays content out behind them. Plain
            // IMMERSIVE lets a swipe bring the bars back; the focus handler later applies the
            // sticky variant.
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

            // On Android 9 and later the window may also draw into the display cutout along the
            // short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 设置全屏模式下允许绘画到刘海区域
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            }

            // The relayout is posted, so it runs after this setup has finished and the new flags
            // and attributes are included in the layout.
            decorView.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        decorView.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void fullScreenDialogWindowFocusChanged(Dialog dialog, boolean hasFocus) {
        if (null == dialog) {
            return;
        }
        if (hasFocus) {
            try {
                // With the sticky immersive flag, bars revealed by a swipe hide again on their
                // own.
                dialog.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            } catch (Throwable e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 获取组件的id
     */
    private int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 获取组件的布局的id
     */
    private int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * 开启进度条显示
     */
    public static void showDialog(Activity activity) {
        try {
            // Closes any earlier dialog before the static reference is replaced, so that dialog is
            // not left on screen with no way to dismiss it through this class.
            dismissDialog();
            blackProgressDialog = new BlackProgressDialog(activity);
            blackProgressDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭进度条的显示
     */
    public static void dismissDialog() {
        try {
            // The reference is dropped even when the dialog was already closed, so it does not
            // keep its Activity.
            if (null != blackProgressDialog && blackProgressDialog.isShowing()) {
                blackProgressDialog.dismiss();
            }
            blackProgressDialog = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
