/*
 * The confirm dialog built on dialog_float_switch_account; the caller's listener decides what
 * confirming does.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;

/**
 * 切换账号确认框.
 */
public class SwitchAccountDialog extends ConfirmDialog {

    public SwitchAccountDialog(Context context) {
        super(context, "dialog_float_switch_account");
    }
}
