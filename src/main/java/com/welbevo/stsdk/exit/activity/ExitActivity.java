/*
 * Shows a two-button exit confirmation over the game and reports only the confirming choice back
 * through the STSDK singleton.
 */
package com.welbevo.stsdk.exit.activity;

import android.os.Bundle;
import android.view.View;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;

/**
 * 退出游戏确认界面. The left button confirms the exit and tells the game; the right one only
 * closes this screen.
 */
public class ExitActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.i("ExitActivity", "onCreate");
        // The layout and button ids are found by name at run time, so renaming a resource breaks
        // this screen without any compile error.
        setContentView(ResourceUtil.getLayoutId(that, "view_exit_v_two"));
        findViewById(ResourceUtil.getId(that, "exit_left_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the exit result below is still delivered
                // during this click.
                that.finish();
                STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "exit");
            }
        });
        findViewById(ResourceUtil.getId(that, "exit_right_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing sends no result, so the game hears nothing when the player stays.
                that.finish();
            }
        });
        setAnim();
    }
}
