/*
 * Holds process-wide SDK state in static fields: build identifiers, session values such as user
 * id, server and role, channel settings, advertising identifiers and a free-form key/value cache.
 * STSDK.init and the STSDK setters write these values, and any code reads them without locking. A
 * read before they are written returns the field defaults: "" for most strings, null for uid,
 * server, role and device type, "default" for the channel and 0 for the numbers. Nothing here is
 * persisted, so the values last only while the class stays loaded.
 */
package com.welbevo.stsdk.opensdk.common;

import com.valvavia.dl.utils.LOG;

import java.util.HashMap;

public class Constants {

    //sdk version
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Kept as a string, so getSDKVersionCode has to parse it to get an int; "100" becomes 100.
     */
    public static final String SDK_VERSION_CODE = "100";
    private static String gameId = "";
    private static String pid = "";
    private static String tmpId = "";
    private static String appVersionName = "";
    private static String appVersionCode = "";
    private static String pluginVersionName = "";
    private static String pluginVersionCode = "";
    /**
     * Int flag with default 0; in this class only its getter and setter touch it.
     */
    private static int reYunTongjiStatus = 0;
    /**
     * launchTime and exitTime stay 0 until set; this class does not fix their units, so they are
     * whatever the caller passes.
     */
    private static long launchTime;
    private static long exitTime;
    private static String uid;
    private static String serverName;
    private static String serverCode;
    private static String roleName;
    private static String roleGradle;
    /**
     * Defaults to "default" instead of empty. STSDK.setChannel skips null or empty input, so this
     * value survives that call, but STSDK.init passes the setting's channel id straight to
     * setChanelId.
     */
    private static String chanelId = "default";
    private static String chanelIdNum = "";
    /**
     * One map shared by putValue and getValue with no locking; HashMap accepts null keys and
     * values.
     */
    private static HashMap<String, Object> cacheValue = new HashMap<>();
    private static String DeviceType;

    public static String getPluginVersionName() {
        return pluginVersionName;
    }

    public static void setPluginVersionName(String pluginVersionName) {
        Constants.pluginVersionName = pluginVersionName;
    }

    public static String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public static void setPluginVersionCode(String pluginVersionCode) {
        Constants.pluginVersionCode = pluginVersionCode;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static void setAppVersionName(String appVersionName) {
        Constants.appVersionName = appVersionName;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static void setAppVersionCode(String appVersionCode) {
        Constants.appVersionCode = appVersionCode;
    }

    /**
     * Public and not final, so any code can point it at another host while the app runs.
     */
    public static String URL_ROOT = "http://sdk-api.example";

    public static final String HTML_URL = "html_url";

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String gameId) {
        Constants.gameId = gameId;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static long getLaunchTime() {
        return launchTime;
    }

    public static void setLaunchTime(long launchTime) {
        Constants.launchTime = launchTime;
    }

    public static long getExitTime() {
        return exitTime;
    }

    public static void setExitTime(long exitTime) {
        Constants.exitTime = exitTime;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        Constants.uid = uid;
    }

    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String serverName) {
        Constants.serverName = serverName;
    }

    public static String getServerCode() {
        return serverCode;
    }

    public static void setServerCode(String serverCode) {
        Constants.serverCode = serverCode;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        Constants.roleName = roleName;
    }

    public static String getRoleGradle() {
        return roleGradle;
    }

    public static void setRoleGradle(String roleGradle) {
        Constants.roleGradle = roleGradle;
    }

    public static String getChanelId() {
        return chanelId;
    }

    // 设置渠道方法
    public static void setChanelId(String chanelId) {
        Constants.chanelId = chanelId;
    }

    public static String getChanelIdNum() {
        return chanelIdNum;
    }

    public static void setChanelIdNum(String chanelIdNum) {
        Constants.chanelIdNum = chanelIdNum;
    }

    public static String getPid() {
        return pid;
    }

    public static void setPid(String pid) {
        Constants.pid = pid;
    }

    public static String getTmpId() {
        return tmpId;
    }

    public static void setTmpId(String tmpId) {
        Constants.tmpId = tmpId;
    }

    public static String getDeviceType() {
        return DeviceType;
    }

    public static void setDeviceType(String deviceType) {
        DeviceType = deviceType;
        // Logged with an empty tag, so the entry is found by its "setDeviceType" text.
        LOG.i("", String.format("setDeviceType %s", deviceType));
    }

    public static int getReYunTongjiStatus() {
        return reYunTongjiStatus;
    }

    public static void setReYunTongjiStatus(int reYunTongjiStatus) {
        Constants.reYunTongjiStatus = reYunTongjiStatus;
    }

    /**
     * 存数据
     */
    public static void putValue(String key, Object value) {
        // A second put with the same key replaces the earlier value.
        cacheValue.put(key, value);
    }

    /**
     * 取数据
     */
    public static Object getValue(String key) {
        // Returns null both for a missing key and for a stored null, and callers must cast the
        // Object themselves.
        return cacheValue.get(key);
    }

    /**
     * Starts true. STSDK.setDebug changes STDLConfigs.LOG, not this field.
     */
    public static boolean isDebug = true;
    /**
     * STSDK.init fills YFY_APP_KEY from the setting's app key and YFY_APP_ID from its app id;
     * YFY_APP_SECRET is not assigned there.
     */
    public static String YFY_APP_KEY = "";
    public static String YFY_APP_SECRET = "";
    public static String YFY_APP_ID = "";

    public static int getSDKVersionCode() {
        int version = 1;
        try {
            // Integer.valueOf("100") gives 100. A non-numeric code would throw
            // NumberFormatException and the catch falls back to 1.
            version = Integer.valueOf(getSdkVersionCode());
        } catch (Exception e) {
            version = 1;
        }
        return version;
    }

    public static boolean isGoogleChannel = false;

    /**
     * STSDK.setAccountAreaCode overwrites this only with non-empty codes, so an empty input keeps
     * the previous code.
     */
    public static String accountAreaCode = "";

    /**
     * oaid, aaid and vaid are set through STSDK setters, and only oaid has a matching getter
     * there.
     */
    public static String oaid = "";
    public static String aaid = "";
    public static String vaid = "";
}
