/*
 * The confirm dialog built on dialog_float_delete_account; the caller's listener decides what
 * confirming does.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;

/**
 * 注销账号确认框.
 */
public class DeleteAccountDialog extends ConfirmDialog {

    public DeleteAccountDialog(Context context) {
        super(context, "dialog_float_delete_account");
    }
}
