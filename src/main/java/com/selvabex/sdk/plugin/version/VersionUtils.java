/*
 * Starts the update check. It reads the app's own version code from PackageManager and submits a
 * CheckVersionTask to the shared SDK executor, which calls the listener on the main thread.
 */
package com.selvabex.sdk.plugin.version;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.utils.YFYSDKAsyncExecutor;

/**
 * 版本检测
 */
public class VersionUtils {

    private static VersionUtils instance;

    /**
     * Lazy singleton; synchronized so only one instance is created.
     */
    public static synchronized VersionUtils getInstance() {
        if (instance == null) {
            instance = new VersionUtils();
        }
        return instance;
    }

    /**
     * Compares the app's version code with the latest one on the YFY server.
     */
    public void checkUpdate(Activity activity, CheckVersionTask.CheckListner listener) {
        // Stays 0 when the package lookup fails, so any server version above 0 is then reported as
        // newer.
        int versionCode = 0;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            LOG.e("[YFY SDK]", "[版本更新]读取应用版本号失败 E = " + e.getMessage());
        }
        // Returns at once; the network request runs on a pool thread.
        YFYSDKAsyncExecutor.getAsyncExecutor().execute(new CheckVersionTask(versionCode, listener));
    }
}
