/*
 * Shows a help menu with four link entries, each shown only when its URL from SDKMatrix.configUrl
 * is non-empty. The FAQ, service and Facebook entries open their URL in a Chrome custom tab, while
 * the Discord entry hands off to STSDK. URLs are read once when the dialog is created, so config
 * changes made later do not reach a dialog that is already built.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.util.StringUtils;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.utils.CustomTabsUtils;

public class ServiceCenterDialog extends Dialog {
    private static final String TAG = "ServiceCenterDialog";

    /**
     * mContext is set here, before onCreate uses it for resource lookups; the dialog cannot be
     * cancelled by the back key or outside touches.
     */
    public ServiceCenterDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_service_center"));
        initView();
    }

    private Context mContext;

    //帮助中心
    private void initView() {
        // One TextView variable is reused for each entry, and each URL is held in a final local so
        // its click listener keeps the value read here.
        TextView textView = findViewById(ResourceUtil.getId(mContext, "login_layout_login_up_faq"));
        final String qaUrl = SDKMatrix.configUrl.getQa();
        // A hidden entry cannot be tapped, so the listener set below only runs when the URL is
        // non-empty.
        if (StringUtils.isEmpty(qaUrl)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsUtils.openChromeCustomTab(mContext, qaUrl);
            }
        });

        textView = findViewById(ResourceUtil.getId(mContext, "login_layout_login_up_service"));
        final String serviceUrl = SDKMatrix.configUrl.getService();
        if (StringUtils.isEmpty(serviceUrl)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service link adds the current user's id and type=1 as query parameters: for
                // uid 42 the tab opens the service URL followed by ?uid=42&type=1.
                CustomTabsUtils.openChromeCustomTab(mContext, serviceUrl + "?uid=" + UserManager.getInstance().getCurrentUID(mContext) + "&type=1");
            }
        });

        textView = findViewById(ResourceUtil.getId(mContext, "login_layout_login_up_discard"));
        final String discordUrl = SDKMatrix.configUrl.getDiscard();
        if (StringUtils.isEmpty(discordUrl)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        // This entry's visibility follows discordUrl, but tapping it closes this dialog first and
        // then calls showDiscord instead of opening that URL.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                STSDK.getInstance().showDiscord();
            }
        });

        textView = findViewById(ResourceUtil.getId(mContext, "login_layout_login_up_facebook"));
        final String facebookUrl = SDKMatrix.configUrl.getFacebook();
        if (StringUtils.isEmpty(facebookUrl)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Facebook URL as read at creation, in the same way as the FAQ entry.
                CustomTabsUtils.openChromeCustomTab(mContext, facebookUrl);
            }
        });


        //关闭按钮
        findViewById(ResourceUtil.getId(mContext, "float_close")).setOnClickListener(new View.OnClickListener() {
            // The close view is the only way to dismiss this dialog other than the Discord entry.
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Logs when the dialog leaves the window, after the platform's own detach handling.
        LOG.i(TAG, "onDetachedFromWindow");
    }
}
