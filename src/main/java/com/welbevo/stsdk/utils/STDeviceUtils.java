/*
 * Supplies the OS name and the app version name, caching the version in a static field once a
 * lookup returns a non-empty value.
 */
package com.welbevo.stsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welbevo.stsdk.base.util.device.DeviceUtil;

public class STDeviceUtils {
    private static String sAppVersion;

    public static String getOsField() {
        return "Android";
    }

    public static String getAppVersionField(Context context) {
        try {
            if (TextUtils.isEmpty(sAppVersion)) {
                sAppVersion = DeviceUtil.getVersionName(context);
            }
        } catch (Throwable ignore) {}
        // A failed or empty lookup returns UNKNOWN and is tried again on the next call.
        return TextUtils.isEmpty(sAppVersion) ? "UNKNOWN" : sAppVersion;
    }
}
