/*
 * Shows one offered version, with its name and release notes. Tapping confirm opens the download
 * URL in whatever app handles it. For a forced update the cancel button is hidden and the back key
 * is ignored, so the page stays until the user leaves the app. The page marks the update as
 * showing in YFYSDKUpdateUtils from onCreate until onDestroy.
 */
package com.selvabex.sdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.plugin.version.NewVersion;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.utils.YFYSDKUpdateUtils;

/**
 * 版本更新页面：显示新版本说明，"更新" 打开下载地址；非强制更新时可关闭。
 */
public class YFYSDKUpdateActivity extends Activity {

    private NewVersion newVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version comes from this Activity's Intent; without one, the page closes before any
        // layout is set.
        newVersion = YFYSDKUpdateUtils.parseNewVersion(this);
        if (newVersion == null) {
            finish();
            return;
        }
        // Set before the layout is shown; onDestroy clears it again.
        YFYSDKUpdateUtils.setUpdateShowing(true);
        // The layout and views are looked up by name in the host package's resources.
        setContentView(ResourceUtils.getLayoutIdentifier("yfy_activity_sdk_update", this));

        TextView title = (TextView) findViewById(ResourceUtils.getIdIdentifier("yfy_update_title", this));
        TextView content = (TextView) findViewById(ResourceUtils.getIdIdentifier("yfy_update_content", this));
        View confirm = findViewById(ResourceUtils.getIdIdentifier("yfy_update_confirm", this));
        View cancel = findViewById(ResourceUtils.getIdIdentifier("yfy_update_cancel", this));

        title.setText(newVersion.getVersionName());
        content.setText(newVersion.getContent());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_VIEW with the URL lets the system choose an app, such as a browser or
                    // store; this Activity stays open behind it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newVersion.getUrl())));
                } catch (Exception e) {
                    LOG.i("[YFY SDK]", "[版本更新]打开下载地址失败 E = " + e.getMessage());
                }
            }
        });
        // GONE rather than INVISIBLE, so a forced update shows only the confirm button, with no
        // empty gap.
        cancel.setVisibility(newVersion.isForce() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 强制更新不可返回
        if (newVersion != null && newVersion.isForce()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs however the page closes, including the early finish in onCreate.
        YFYSDKUpdateUtils.setUpdateShowing(false);
        super.onDestroy();
    }
}
