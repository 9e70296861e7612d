/*
 * Asks the user to bind a phone before changing the password; confirming opens a BindPhoneDialog
 * in modify-password mode and then closes this prompt. The new dialog carries the stored account
 * data and bind listener. Cancel and confirm each first notify the inherited onClickListener when
 * one is set. setData and setOnBindPhoneListener must be called before the confirm tap for their
 * values to reach the new dialog.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.AccountInfo;

/**
 * 弹出绑定手机号进行修改密码的提示
 */
public class ModifyPasswordTipDialog extends BaseDialog {
    private static final String TAG = "ModifyPasswordTipDialog";
    private Button cancel;
    private Button confirm;
    /**
     * Created fresh on each confirm tap, and it stays open after this dialog dismisses.
     */
    private BindPhoneDialog bindPhoneDialog;
    private BindPhoneDialog.OnBindPhoneListener onBindPhoneListener;

    private AccountInfo data;

    private Context mContext;

    /**
     * Not cancelable, so the back key and outside taps do nothing; only the two buttons close it.
     */
    public ModifyPasswordTipDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_modify_password_tip"));
        initView();
    }

    public BindPhoneDialog.OnBindPhoneListener getOnBindPhoneListener() {
        return onBindPhoneListener;
    }

    public void setOnBindPhoneListener(BindPhoneDialog.OnBindPhoneListener onBindPhoneListener) {
        this.onBindPhoneListener = onBindPhoneListener;
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext, "dialog_delete_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext, "dialog_delete_confirm"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Listener and data are read at tap time, so values set after this prompt is shown
                // still reach the bind-phone dialog, which is shown before this prompt dismisses.
                bindPhoneDialog = new BindPhoneDialog(mContext);
                bindPhoneDialog.setOnBindPhoneListener(onBindPhoneListener);
                bindPhoneDialog.setModifyPwd(true);
                bindPhoneDialog.setData(data);
                bindPhoneDialog.show();
                dismiss();
            }
        });
    }

    public void setData(AccountInfo data) {
        this.data = data;
        LOG.i(TAG, "data" + data);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
