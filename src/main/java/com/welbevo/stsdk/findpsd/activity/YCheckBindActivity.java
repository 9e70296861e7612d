/*
 * Uses a YCheckBindView as this screen's whole content.
 */
package com.welbevo.stsdk.findpsd.activity;

import android.os.Bundle;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.findpsd.view.YCheckBindView;

/**
 * 找回密码: 确认账号绑定界面
 */
public class YCheckBindActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("YCheckBindActivity", "onCreate");
        contentView = new YCheckBindView(that);
        setContentView(contentView);
        // The view receives this activity after it has been attached as the content view.
        contentView.setBaseActivity(this);
        setAnim();
    }
}
