/*
 * Hosts the bind-phone screen by passing the launching intent's extras to YBindDefaultPhoneView,
 * which does the actual work. It also logs the AccountInfo stored under the "userPhone" key when
 * one is present.
 */
package com.welbevo.stsdk.login.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.login.view.YBindDefaultPhoneView;
import com.welbevo.stsdk.user.model.AccountInfo;

/**
 * 绑定手机
 */

public class YBindDefaultPhoneActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YBindPhoneActivity", "onCreate");
        Bundle bundle = getIntent().getExtras();
        AccountInfo userPhone = bundle.getParcelable("userPhone");
        if (userPhone != null) {
            LOG.i("userPhone", "userPhone " + userPhone.toString());
        }
        // The full extras bundle goes to the view, so any key the view reads must be supplied by
        // whoever starts this activity.
        contentView = new YBindDefaultPhoneView(that, bundle);
        setContentView(contentView);
        contentView.setBaseActivity(this);
        setAnim();

    }

}
