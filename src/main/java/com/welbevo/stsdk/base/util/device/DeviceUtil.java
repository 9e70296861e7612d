package com.welbevo.stsdk.base.util.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device and app facts sent with the server requests. Every getter answers "" (or 0) instead of
 * failing, since the values go straight into request maps.
 */
public class DeviceUtil {
    private static final String PREF_FILE = "sdk_device";
    private static final String KEY_UUID = "dev_uuid";

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 2 for a tablet (large screen or bigger), else 1 for a phone.
     */
    public static int getDeviceType(Context context) {
        try {
            int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
        } catch (Throwable e) {
            return 1;
        }
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getSystemVersionCode() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * An id made from the device's build fields and its Android id, so it stays the same across
     * reinstalls on one device. Without a Context only the build fields are used.
     */
    public static String getUniquePsuedoID(Context context) {
        String androidId = "";
        try {
            if (context != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Throwable ignored) {
        }
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + (androidId == null ? "" : androidId);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The IMEI, or "" when the app may not read it (no READ_PHONE_STATE, or Android 10 and later).
     */
    public static String getImei(Context context) {
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * A random id made on the first call and kept in the "sdk_device" preferences.
     */
    public static synchronized String getUuid(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            String uuid = sp.getString(KEY_UUID, "");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                sp.edit().putString(KEY_UUID, uuid).apply();
            }
            return uuid;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The application's manifest meta-data value under key, as text; "" when absent.
     */
    public static String getMeteData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
