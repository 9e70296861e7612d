/*
 * Hosts the login screen by setting a new YLoginView as its content and linking that view back to
 * this activity.
 */
package com.welbevo.stsdk.login.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YLoginView;

/**
 *  登录界面Activity
 */

public class YLoginActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YLoginActivity", "onCreate");
        contentView = new YLoginView(that);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();
    }

    /**
     * Adds nothing beyond the parent's handling, so this class does no extra work of its own when
     * the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
