/*
 * Static helpers for the SDK that classify the device's connection, validate and hash strings,
 * format the time zone, test whether the app is in the foreground, and fill request parameter maps
 * with identifying and locale fields. Most methods keep no state. Two exceptions share static
 * fields: the currency symbol, which setCurrencySymbol writes and getCurrencySymbol reads, and the
 * device and channel values, which buildApiStaticsParams caches across calls.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.model.SDKLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class GlobalUtil {

    private static final String TAG = "GlobalUtil";

    /**
     * Return codes of getNetworkType. NET_TYPE_MOBILE is also the fallback for any case that is
     * neither clearly offline nor on Wi-Fi.
     */
    public static final int NET_TYPE_NO = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    /**
     * 联网类型
     *
     * @param context 上下文
     * @return 类型
     */
    public static int getNetworkType(Context context) {
        // A null context yields NET_TYPE_MOBILE rather than NET_TYPE_NO.
        if (context == null) {
            return NET_TYPE_MOBILE;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Only this path returns NET_TYPE_NO: there is no active network, or the active one
            // reports itself unavailable.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return NET_TYPE_NO;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NET_TYPE_WIFI;
            }
        } catch (Exception e) {
            // Any failure, such as a null ConnectivityManager causing a NullPointerException
            // above, also falls back to mobile.
            return NET_TYPE_MOBILE;
        }
        // An active, available connection of any type other than Wi-Fi counts as mobile.
        return NET_TYPE_MOBILE;
    }

    /**
     * 是否是有效邮箱格式.
     *
     * @param email 邮箱
     * @return boolean
     */
    public static boolean isEmail(String email) {

        if (email == null || "".equals(email)) {
            return false;
        }

        String emailRegex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        return Pattern.compile(emailRegex).matcher(email).matches();
    }

    /**
     * 获取当前时区信息
     *
     * @return 如：+8
     */
    public static String getCurrentTimeZone() {
        // getRawOffset ignores daylight saving time, so the result is the standard offset all
        // year.
        int tz = TimeZone.getDefault().getRawOffset();
        return createGmtOffsetString(tz);
    }

    /**
     * MD5摘要
     * @param txt 字符串
     * @return 小写十六进制摘要
     */
    public static String getMD5(String txt) {
        String md5 = null;
        // getBytes uses the platform default charset. A null txt throws NullPointerException here
        // because this line is outside the try block.
        byte[] btInput = txt.getBytes();
        char[] digit = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(btInput);
            byte[] bts = digest.digest();

            int len = bts.length;
            // Each digest byte becomes two hex characters, so the 16-byte MD5 result becomes 32
            // lowercase characters.
            char str[] = new char[2 * len];
            int k = 0;
            int mask = 0x0f;
            for (byte b : bts) {
                // The byte is sign-extended to int before the shift, so the mask is what keeps
                // only the high nibble. For byte 0xAB the shift gives 0x0FFFFFFA, masked to 0xA,
                // so this line emits 'a' and the next emits 'b'.
                str[k++] = digit[ (b >>>  4) & mask];
                str[k++] = digit[ b & mask];
            }
            md5 = new String(str);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the error is only logged and the method returns null.
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return md5;
    }

    /**
     * Converts milliseconds to whole minutes, then to whole hours by integer division, so
     * fractions of an hour are dropped. For example, 19800000 ms (5:30) gives 330 minutes and
     * "+5", -18000000 gives "-5", and 0 gives "0".
     */
    private static String createGmtOffsetString(int offsetMillis) {
        String sign;
        int minutes = offsetMillis / 60000;
        if (minutes < 0) {
            minutes = -minutes;
            sign = "-";
        } else {
            // Zero gets no sign. A negative offset under one hour keeps its minus sign: -1800000
            // ms gives 30 minutes after the flip and yields "-0".
            sign = minutes == 0 ? "" : "+";
        }
        return sign + minutes / 60;
    }

    /**
     * Scans the running app processes for one named exactly like the package. It reports
     * background when that process's importance is anything but IMPORTANCE_FOREGROUND. If no
     * process matches, or the list is null, or any call throws, it returns false, so unknown cases
     * count as foreground.
     */
    public static boolean isBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {

                    SDKLog.d("GlobalUtil", context.getPackageName() + "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        SDKLog.d("GlobalUtil", context.getPackageName() + "处于后台" + appProcess.processName);
                        return true;
                    } else {
                        SDKLog.d("GlobalUtil", context.getPackageName() + "处于前台" + appProcess.processName);
                        return false;
                    }
                }
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Process-wide currency symbol; it stays null until setCurrencySymbol is called.
     */
    private static String sCurrencySymbol;
    /**
     * 设置当前国家的货币符号
     * @param currencySymbol 货币符号
     */
    public static void setCurrencySymbol(String currencySymbol) {
        sCurrencySymbol = currencySymbol;
    }

    /**
     * 获取当前国家的货币符号
     * @return 货币符号，未设置时为空串
     */
    public static String getCurrencySymbol() {
        // Null and empty both count as unset and yield an empty string. Every call logs at error
        // level, including successful ones.
        if (!TextUtils.isEmpty(sCurrencySymbol)) {
            LOG.e("CURRENCY_TAG", "成功取值 sCurrencySymbol = " + sCurrencySymbol);
            return sCurrencySymbol;
        }else{
            LOG.e("CURRENCY_TAG", "#异常了，服务端初始化货币未返回/CP传递extension异常");
        }
        return "";
    }

    /**
     * Values cached across calls of buildApiStaticsParams. Each one is queried only while empty
     * and, once non-empty, is kept for the life of the process. os_type, ua, idfa, business_type,
     * pid and tmp_id are instead reassigned on every call.
     */
    private static String gm = "";
    private static String ch = "";
    private static String os_type = "";//操作系统类型
    private static String os_ver = "";//系统版本号
    private static String dev_id = "";//设备ID
    private static String ua = "";//设备名称
    private static String app_code = "";//应用简称
    private static String game_code = "";//游戏代号
    private static String idfa = "";//IOS获取的广告ID
    private static String imei = "";//设备IMEI
    private static String oaid = "";//OAID
    private static String business_type = "";//业务类型
    private static String pid = "";//入口ID
    private static String tmp_id = "";//第三方渠道传递的唯一标识

    /**
     * Puts the statistics fields into the given map and returns the same instance. Any exception
     * stops the filling silently: keys put before the failure stay and later ones are absent. A
     * null map therefore comes back as null.
     */
    public static HashMap<String, Object> buildApiStaticsParams(HashMap<String, Object> hashMap) {
        try {
            // This activity is passed to the device ID, IMEI and app version lookups.
            Activity curActivity = STSDK.getInstance().getContext();

            // Because the lookup repeats only while the value is empty, a blank result from
            // Constants is retried on the next call.
            if (TextUtils.isEmpty(gm)) {
                gm = Constants.getGameId();
            }

            if (TextUtils.isEmpty(ch)) {
                ch = Constants.getChanelId();
            }

            os_type = "3";

            //系统版本号
            if (TextUtils.isEmpty(os_ver)) {
                os_ver = DeviceUtil.getSystemVersionCode();
            }

            if (TextUtils.isEmpty(dev_id)) {
                dev_id = DeviceUtil.getUniquePsuedoID(curActivity);
            }

            ua = "";
            if (TextUtils.isEmpty(app_code)) {
                app_code = Constants.getGameId();
            }

            if (TextUtils.isEmpty(game_code)) {
                game_code = Constants.getGameId();
            }

            idfa = "";

            if (TextUtils.isEmpty(imei)) {
                imei = DeviceUtil.getImei(curActivity);
            }

            if (TextUtils.isEmpty(oaid)) {
                oaid = Constants.oaid;
            }

            business_type = "";
            // The entry ID and third-party ID are read fresh on every call, so changes in
            // Constants show up immediately.
            pid = Constants.getPid();
            tmp_id = Constants.getTmpId();

            hashMap.put("gm", gm);//标示
            hashMap.put("ch", ch);//渠道标志
            hashMap.put("os_type", os_type);//设备类型
            hashMap.put("os_ver", os_ver);//系统版本号
            hashMap.put("dev_id", dev_id);//登录器唯一标识
            hashMap.put("ua", ua);//设备名称
            hashMap.put("app_code", app_code);//应用标识
            hashMap.put("game_code", game_code);//游戏标识
            hashMap.put("idfa", idfa);//IOS获取的广告ID
            hashMap.put("imei", imei);//设备IMEI
            hashMap.put("oaid", oaid);//OAID
            hashMap.put("nua", "");
            hashMap.put("business_type", business_type);//业务类型
            hashMap.put("pid", pid);//入口标识
            hashMap.put("tmp_id", tmp_id);//第三方渠道传递的唯一标识

            hashMap.put("country_code", LocaleUtils.getInstance().getStaticsCountryCode());
            hashMap.put("language_code", LocaleUtils.getInstance().getStaticsLanguageCode());
            hashMap.put("time_zone", LocaleUtils.getInstance().getStaticsGmtOffset());
            hashMap.put("account_area_code", Constants.accountAreaCode);//账号所在地区code
            hashMap.put("os", STDeviceUtils.getOsField());
            hashMap.put("app_version", STDeviceUtils.getAppVersionField(curActivity));

            // area_code carries the same value as country_code.
            hashMap.put("area_code", LocaleUtils.getInstance().getStaticsCountryCode());
        } catch (Exception e) {
        }
        return hashMap;
    }

    /**
     * Adds only the API language. Unlike buildApiStaticsParams it has no try block, so a null map
     * throws.
     */
    public static HashMap<String, Object> buildApiCommonParams(HashMap<String, Object> hashMap) {
        hashMap.put("lang", LocaleUtils.getInstance().getApiLang());
        return hashMap;
    }
}
