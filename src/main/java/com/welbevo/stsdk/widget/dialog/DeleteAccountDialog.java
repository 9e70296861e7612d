package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

/**
 * 注销账号确认框. Each button notifies the listener, if set, and then closes the dialog.
 */
public class DeleteAccountDialog extends BaseDialog {

    private Context mContext;

    public DeleteAccountDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_delete_account"));
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
