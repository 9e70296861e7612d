/*
 * Opens the email verification screen in one of four modes and hosts YEmailVerifyView, which
 * receives the launch extras. Callers go through start(), which packs the page type and optional
 * email into a bundle and launches this activity for a result. onCreate then hands that bundle to
 * the view. Each page type is paired with a request code, for example TYPE_FORGET_PSD 1 with
 * REQUEST_CODE_FORGET_PSD 801, so the caller can tell which flow returned.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.login.view.YEmailVerifyView;

/**
 * 邮箱验证界面
 */

public class YEmailVerifyActivity extends BaseActivity {

    public static final String EXTRA_BUNDLE_PAGE_TYPE = "EXTRA_BUNDLE_PAGE_TYPE";
    public static final String EXTRA_BUNDLE_EMAIL_CONTENT = "EXTRA_BUNDLE_EMAIL_CONTENT";

    //重置密码
    public static final int TYPE_FORGET_PSD = 1;
    public static final int REQUEST_CODE_FORGET_PSD = 801;

    //修改密码
    public static final int TYPE_MODIFY_PSD = 2;
    public static final int REQUEST_CODE_MODIFY_PSD = 802;

    //仅仅邮箱绑定
    public static final int TYPE_ONLY_BIND_EMAIL = 3;
    public static final int REQUEST_CODE_ONLY_BIND_EMAIL = 803;

    //邮箱+密码绑定
    public static final int TYPE_BIND_EMAIL_AND_SET_PWD = 4;
    public static final int REQUEST_CODE_BIND_EMAIL_AND_SET_PWD = 804;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YFindOrModifyPsdActivity", "onCreate");
        // Starts from an empty bundle so the view never gets null when the activity is launched
        // without extras.
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        contentView = new YEmailVerifyView(that, bundle);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }

    public static void start(final BaseView view, int pageType, String accountEmail, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BUNDLE_PAGE_TYPE, pageType);
        // An empty or null email is left out entirely, so the view sees no
        // EXTRA_BUNDLE_EMAIL_CONTENT key rather than an empty string.
        if (!TextUtils.isEmpty(accountEmail)) {
            bundle.putString(EXTRA_BUNDLE_EMAIL_CONTENT, accountEmail);
        }
        // The request code is passed straight through and is not derived from pageType, so callers
        // must pass the matching pair to keep results apart.
        view.startActivityForResult(bundle, YEmailVerifyActivity.class, requestCode);
    }

}
