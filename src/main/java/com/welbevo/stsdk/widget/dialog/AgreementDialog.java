/*
 * Shows a dialog the user cannot cancel. Its text carries two tappable spans that open the
 * agreement and privacy URLs from SDKMatrix.configUrl. The cancel button only dismisses the
 * dialog. The confirm button dismisses it and then calls the Listener given to setListener.
 * onCreate inflates the layout and wires every view, all resolved at runtime by resource name
 * through ResourceUtil.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.Utils;

public class AgreementDialog extends Dialog {
    private Context mContext;

    private Button cancel;
    private Button confirm;
    private TextView agreement;

    private SpannableStringBuilder rPrivacySsb;

    private Listener listener;

    public AgreementDialog(Context context) {
        // The dialog style is looked up by name, so the style resource must exist under
        // "MyDialogStyle" in the host app's resources.
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        // The back key and outside touches no longer close the dialog, so the user leaves it
        // through a button.
        setCancelable(false);
    }


    public interface Listener {
        void confirm();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_agreement"));
        // initView must run after setContentView, because findViewById searches the layout that
        // was just set.
        initView();
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext,"dialog_agreement_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext,"dialog_agreement_confirm"));
        agreement = findViewById(ResourceUtil.getId(mContext,"dialog_agreement_tv"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so whatever the listener shows
                // does not appear under this dialog.
                dismiss();
                listener.confirm();
            }
        });


        rPrivacySsb = new SpannableStringBuilder();
        // The span offsets below are computed from this localized string, so each locale's text
        // must keep the bracketed titles in the same form.
        String rPrivacyStr = ResourceUtil.getString(mContext,"login_register_read");
        rPrivacySsb.append(rPrivacyStr);
        // Both spans assume the text from login_register_read has titles that start with '《' and
        // are 6 characters long, brackets included. With no '《', agreementIndex is -1 and setSpan throws.
        // With only one, lastIndexOf finds the same spot and both spans cover the same range.
        int agreementIndex = rPrivacyStr.indexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap that Utils.isFastClick flags returns early, so quick repeated taps open
                // nothing.
                if (Utils.isFastClick()) {
                    return;
                }
                String agreementUrl = SDKMatrix.configUrl.getAgreement();
                // A null or empty URL makes the tap do nothing.
                if (!TextUtils.isEmpty(agreementUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, agreementUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The theme color is resolved on every draw, and the underline is removed so the
                // link reads as colored text.
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, agreementIndex, agreementIndex + 6, 0);
        // lastIndexOf finds the last '《', so this span marks the second title when the text has
        // two.
        int privacyIndex = rPrivacyStr.lastIndexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) {
                    return;
                }
                String privacyUrl = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacyUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, privacyUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, privacyIndex, privacyIndex + 6, 0);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        // A fully transparent highlight stops a colored background from flashing over a link when
        // it is pressed.
        agreement.setHighlightColor(Color.parseColor("#00000000"));

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
