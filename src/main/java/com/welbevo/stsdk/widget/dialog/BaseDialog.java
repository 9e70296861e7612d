package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's confirm/cancel dialogs. Subclasses call onClickListener from their buttons.
 */
public class BaseDialog extends Dialog {

    protected OnClickListener onClickListener;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
}
