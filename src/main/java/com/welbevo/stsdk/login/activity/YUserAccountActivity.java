/*
 * Uses a YUserAccountView as this screen's whole content.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YUserAccountView;

/**
 * 账户中心界面
 */
public class YUserAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YUserAccountActivity", "onCreate");
        contentView = new YUserAccountView(that);
        setContentView(contentView);
        // The view receives its activity only after it is set as the content view.
        contentView.setBaseActivity(this);
        setAnim();
    }
}
