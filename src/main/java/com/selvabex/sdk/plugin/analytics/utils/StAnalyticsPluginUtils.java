/*
 * Returns the device's Android ID and caches it in a static field. It asks DeviceUtil first; if
 * that throws, it reads the android_id key through Settings.System, which is cached separately.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;

public class StAnalyticsPluginUtils {

    private static final String TAG = "StAnalyticsPluginUtils";
    private static String sAndroidId;
    private static String sSettingsAndroidId;

    public static String getAndroid(Context context) {
        // A null or empty cached value counts as missing, so the lookup runs again on the next
        // call.
        if (!TextUtils.isEmpty(sAndroidId)) {
            LOG.i(TAG, "getAndroid With Before Cache");
            return sAndroidId;
        }
        try {
            sAndroidId = DeviceUtil.getAndroid(context);
            LOG.i(TAG, "getAndroid androidID_With_Hi_ZHua_Util");
            return sAndroidId;
        } catch (Throwable e) {
            // The fallback runs only when DeviceUtil throws; a null or empty result from it is
            // returned as it is and retried on the next call.
            sAndroidId = getAndroidWithException(context);
            LOG.i(TAG, "getAndroid androidID_With_Exception_Util");
            return sAndroidId;
        }
    }


    private static String getAndroidWithException(Context context) {
        if (!TextUtils.isEmpty(sSettingsAndroidId)) {
            return sSettingsAndroidId;
        }
        sSettingsAndroidId = Settings.System.getString(context.getContentResolver(), "android_id");
        return sSettingsAndroidId;
    }
}
