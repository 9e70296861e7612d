/*
 * Shows a non-cancellable two-button tip dialog in full-screen mode, built from a layout resolved
 * by name at runtime. Each button reports its choice to the click listener inherited from the base
 * dialog, when one is set, and then dismisses the dialog.
 */
package com.welbevo.stsdk.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.widget.dialog.BaseDialog;

public class ModifyPasswordNoBindEmailTipDialog extends BaseDialog {

    private final static String TAG = "ModifyPasswordTipDialog";

    private Context mContext;
    private Button cancel;
    private Button confirm;

    public ModifyPasswordNoBindEmailTipDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        // The back key can't close the dialog, so only the two buttons end it.
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen helper runs before the content view is set, and again on every focus
        // change, so the full-screen state is reapplied when focus returns.
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_float_modify_password_no_bind_email_tip"));

        initView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext,"dialog_delete_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext,"dialog_delete_confirm"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing; a null
                // listener just closes the dialog.
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onConfirm();
                }
                dismiss();
            }
        });

    }


}
