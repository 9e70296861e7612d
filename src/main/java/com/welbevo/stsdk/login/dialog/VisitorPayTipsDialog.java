/*
 * Presents a full-screen tip dialog with a left action and a right action. The static showDialog
 * builds and shows the dialog. Each button first dismisses it and then calls the matching
 * OnActionListener method. Exceptions from showing or dismissing are caught and printed instead of
 * reaching the caller.
 */
package com.welbevo.stsdk.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

public class VisitorPayTipsDialog extends Dialog {

    private Context mContext;
    private OnActionListener onActionListener;

    public VisitorPayTipsDialog(Context context, OnActionListener onActionListener) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        this.onActionListener = onActionListener;
        // Neither the back key nor an outside touch closes the dialog, so it is closed through one
        // of its two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_visitor_pay_tips"));
        initView();
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }


    private void initView() {
        findViewById(ResourceUtil.getId(mContext,"dialog_left_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes first, so the listener runs after the dialog has closed. A
                // null listener just closes it.
                dismissDialog();
                if(onActionListener != null) {
                    onActionListener.onLeft();
                }
            }
        });

        findViewById(ResourceUtil.getId(mContext,"dialog_right_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if(onActionListener != null) {
                    onActionListener.onRight();
                }
            }
        });
    }

    /**
     * Any throw while building or showing the dialog is printed and dropped. The caller gets no
     * signal, and the listener is not called.
     */
    public static void showDialog(Context context, OnActionListener onActionListener) {
        try {
            VisitorPayTipsDialog dialog =  new VisitorPayTipsDialog(context, onActionListener);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss is wrapped so that a failure there still lets the button go on to call the listener.
     */
    private void dismissDialog() {
        try {
            this.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public interface OnActionListener {
        void onLeft();
        void onRight();
    }
}
