/*
 * Application subclass that keeps itself in a static field. onCreate appends the WebView
 * provider's APK to the app's shared libraries and builds the Retrofit client, and the attach,
 * create, configuration and terminate events are forwarded to YFYSDK. getApplication returns null
 * until onCreate has run.
 */
package com.welbevo.stsdk.opensdk.platform;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.selvabex.sdk.YFYSDK;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.http.retrofit.RetrofitClient;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class STSDKApplication extends Application {
    private static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup steps so any code they trigger can already call
        // getApplication.
        mApplication = this;
        initWebView();
        initNetWork();
        YFYSDK.getInstance().onAppCreate();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YFYSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YFYSDK.getInstance().onAppConfigurationChanged(newConfig);
    }

    public static Application getApplication() {
        return mApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        YFYSDK.getInstance().onAppTerminate();
    }

    private void initWebView() {
        // Runs only on Android 7.0 (API 24) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Context context = getApplicationContext();
                ApplicationInfo appInfo = context.getApplicationInfo();
                String providerSetting = "webview_provider";
                // 将WebView提供者的APK路径追加到本应用共享库列表的末尾
                String[] oldSharedLibraries = appInfo.sharedLibraryFiles;
                // One slot is added for the provider path: two existing libraries give length 3
                // with the path at index 2, and no libraries give length 1.
                int length = oldSharedLibraries != null ? oldSharedLibraries.length + 1 : 1;
                String[] newSharedLibraries = new String[length];
                if (oldSharedLibraries != null) {
                    System.arraycopy(oldSharedLibraries, 0, newSharedLibraries, 0, oldSharedLibraries.length);
                }
                // The package name comes from the global "webview_provider" setting. If that
                // package is not installed, NameNotFoundException is caught before the new array
                // is assigned, so sharedLibraryFiles keeps its old value.
                PackageInfo webPackageInfo = context.getPackageManager().getPackageInfo(
                        Settings.Global.getString(context.getContentResolver(), providerSetting),
                        PackageManager.GET_META_DATA);
                LOG.i("STSDKApplication", "webpackageinfo:" + webPackageInfo.applicationInfo.sourceDir);
                newSharedLibraries[length - 1] = webPackageInfo.applicationInfo.sourceDir;
                // Replaces the array on the ApplicationInfo object returned by the context.
                appInfo.sharedLibraryFiles = newSharedLibraries;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    private void initNetWork() {
        // The base URL is looked up by the resource name "sdk_url" through ResourceUtil.
        String sdk_url = ResourceUtil.getString(getApplicationContext(), "sdk_url");
        // Debug is on and all three timeouts are 30; the value returned by build() is not kept in
        // this class.
        new RetrofitClient.Builder(this, this.getApplicationContext().getPackageName(), sdk_url)
                .setDebug(true)
                .setConnectionTimeout(30)
                .setReadTimeout(30)
                .setWriteTimeout(30)
                .build();
    }


}
