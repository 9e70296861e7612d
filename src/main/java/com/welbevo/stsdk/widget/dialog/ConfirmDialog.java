/*
 * The shared base for DeleteAccountDialog and SwitchAccountDialog, which differ only in the layout
 * name they pass in. Because the dialog is not cancelable, the back key and taps outside do not
 * close it; only the two buttons or a dismiss call from code do. onCreate hides the system bars
 * before the layout is set, then wires both buttons.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

/**
 * The SDK's two-button confirm dialogs on a layout with the buttons dialog_delete_cancel and dialog_delete_confirm.
 * Each button notifies the listener, if set, and then closes the dialog.
 */
class ConfirmDialog extends BaseDialog {

    private Context mContext;
    private final String layout;

    ConfirmDialog(Context context, String layout) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        this.layout = layout;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because it requests the no-title window feature.
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, layout));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The bars are hidden again each time the dialog regains focus, because they can come
        // back, for example after a swipe.
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing. With no
                // listener set, the button just closes the dialog.
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
            }
        });
        findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm")).setOnClickListener(new View.OnClickListener() {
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
