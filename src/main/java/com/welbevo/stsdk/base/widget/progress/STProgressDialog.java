/*
 * Each public show overload builds a dialog, plain or timed, and hands it to the private show.
 * That method stores the message, sets cancel behaviour and shows the dialog. Showing it triggers
 * onCreate, which inflates view_progress_dialog and either fills or hides the message view. The
 * full-screen handling runs on create and again on every focus change.
 */
package com.welbevo.stsdk.base.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

/**
 * 加载中对话框: a spinner with an optional message.
 */
public class STProgressDialog extends Dialog {

    protected Context mContext;
    private String mMessage;

    public STProgressDialog(Context context) {
        // The style, like the layout and ids below, is found by name through ResourceUtil at
        // runtime.
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
    }

    public static STProgressDialog show(Context context, boolean cancelable) {
        return show(context, cancelable, null, null);
    }

    public static STProgressDialog show(Context context, boolean cancelable, String message,
                                        DialogInterface.OnCancelListener cancelListener) {
        return show(new STProgressDialog(context), cancelable, message, cancelListener);
    }

    /**
     * Same as the loading dialog, with a countdown of duration seconds; the listener hears when it
     * runs out.
     */
    public static STProgressDialog show(Context context, boolean cancelable, int duration,
                                        STProgressDialogWithTimer.OnTimerListener timerListener,
                                        String message, DialogInterface.OnCancelListener cancelListener) {
        return show(new STProgressDialogWithTimer(context, duration, timerListener), cancelable, message, cancelListener);
    }

    private static STProgressDialog show(STProgressDialog dialog, boolean cancelable, String message,
                                         DialogInterface.OnCancelListener cancelListener) {
        // This must be set before dialog.show(), because onCreate reads mMessage during the first
        // show.
        dialog.mMessage = message;
        dialog.setCancelable(cancelable);
        // Touches outside never cancel the dialog. The back key cancels it only when cancelable is
        // true, and then calls cancelListener, which may be null.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen handling is applied before the content view is set.
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "view_progress_dialog"));
        TextView messageTv = findViewById(ResourceUtil.getId(mContext, "p_message"));
        // Without a message only the spinner shows.
        if (TextUtils.isEmpty(mMessage)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(mMessage);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplied each time the window gains or loses focus, before the default handling.
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
}
