/*
 * The setters only store the text and the listener. The text is read once in onCreate, and the
 * listener is read each time the button is pressed. Before the layout is set, the dialog hides the
 * system bars, the same as the SDK's other dialogs, and it hides them again whenever it regains
 * focus.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.FullScreenUtils;

/**
 * 提示信息框: shows a text with one button. Not cancelable, so the listener always hears when it
 * closes.
 */
public class InformationDialog extends Dialog {

    private Context mContext;
    /**
     * A null text leaves the TextView blank, because TextView.setText treats null as empty.
     */
    private String text;
    private OnClickListener onClickListener;

    public InformationDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    /**
     * Call before show; the text is applied when the dialog is created.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is read at click time, so it can be set or replaced at any point before the
        // button is pressed.
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_information"));
        TextView textView = findViewById(ResourceUtil.getId(mContext, "dialog_information_tv"));
        textView.setText(text);
        findViewById(ResourceUtil.getId(mContext, "dialog_information_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, the opposite order to ConfirmDialog.
                // The callback can therefore open another dialog or finish the activity without
                // this one still showing.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.callback();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This re-hides the system bars whenever the dialog regains focus.
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    public interface OnClickListener {
        void callback();
    }
}
