/*
 * Shows a non-cancellable confirmation dialog for removing the entry at a given position from a
 * QuickSpinnerAdapter. The constructor stores the position and adapter, onCreate inflates the
 * layout, and initView fills in the tip text and wires the two buttons. Only the confirm button
 * changes data, by calling the adapter's delete with the stored position.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbevo.stsdk.login.adapter.QuickSpinnerAdapter;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

public class DeleteDialog extends Dialog {

    /**
     * Index handed unchanged to adapter.delete on confirm; it is not range-checked here.
     */
    private int position;
    private QuickSpinnerAdapter adapter;
    private Context mContext;
    private Button confirm;
    private Button cancel;

    public DeleteDialog(Context context, int position, QuickSpinnerAdapter adapter) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        this.mContext = context;
        this.position = position;
        this.adapter = adapter;
        // Back key and outside taps do not close the dialog, so it closes only through one of its
        // two buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_delete"));
        initView();
    }



    private void initView() {
        // Any failure while finding or filling the tip view is ignored, and the button wiring
        // below still runs.
        try {
            TextView tips = findViewById(ResourceUtil.getId(mContext, "sdk_delete_spinner_account_tips_content_tv"));
            // The tip names the email or the phone binding, whichever SDKMatrix reports as the
            // current mode.
            if(SDKMatrix.isEmailBindMode()) {

                tips.setText(ResourceUtil.getString(mContext,"sdk_delete_spinner_account_tips_email"));
            }else{
                tips.setText(ResourceUtil.getString(mContext,"sdk_delete_spinner_account_tips_phone"));
            }

        } catch (Throwable e) {

        }

        // These lookups sit outside the try block, so the layout must contain both buttons.
        cancel = findViewById(ResourceUtil.getId(mContext,"dialog_delete_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext,"dialog_delete_confirm"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the adapter then removes the entry at the stored
                // position.
                dismiss();
                adapter.delete(position);
            }
        });
    }


}
