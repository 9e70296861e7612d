/*
 * Wraps the ValvaviaLog singleton for this plugin. init() first pushes the Android ID and the
 * track-log switch, then initialises ValvaviaLog with the endpoint chosen by GameChannelUtils,
 * then builds a LogConfig from the game code, device ID, SDK version and, when available, pid and
 * channel. The remaining public methods forward login, logout, event logs and the account area
 * code to ValvaviaLog. Most of them swallow any Throwable. hasInit only records whether init() ran
 * to the end; none of the forwarding methods check it.
 */
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.valvavia.xq.log.android.LogConfig;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.plugin.analytics.utils.GameChannelUtils;
import com.selvabex.sdk.plugin.analytics.utils.StAnalyticsPluginUtils;

/**
 * Eagerly created singleton around ValvaviaLog. init() picks the report endpoint by channel, then
 * attaches the device and game identity.
 */
public class ValvaviaLogPluginSDK {
    private static ValvaviaLogPluginSDK instance = new ValvaviaLogPluginSDK();

    private final String TAG = "YFY_ValvaviaLogPluginSDK";
    /**
     * Key looked up in SDKParams to decide whether ValvaviaLog's track logging is switched on.
     */
    private final String KEY_VALVAVIA_ANALY_LOG = "KEY_VALVAVIA_ANALY_LOG"; //valvavia analy日志打印
    private boolean hasInit = false;

    public static ValvaviaLogPluginSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            //初始化SDK
            // 设置AndroidID
            setAndroidID(context);
            // 设置日志开关
            setEnableLog();
            // 初始化
            if (GameChannelUtils.isShengTianTxhyChannel()) {
                // The checks run in this order and the first match wins. Each check accepts either
                // a game code or a middle domain, so a game with code DJB on a server whose middle
                // domain is hntci still gets the region-a endpoint.
                ValvaviaLog.getInstance().init(context, "https://client-log.region-a.example");
            } else if (GameChannelUtils.isTideGameChannel()) {
                ValvaviaLog.getInstance().init(context,"https://client-log.region-b.example");
            } else if (GameChannelUtils.isQXSSYChannel()){
                // Within the QXSSY channel, a server host whose first label is yfy-api-fx gets the
                // fx endpoint. Any other host gets the plain region-c endpoint.
                if(GameChannelUtils.isSubDomainFx()){
                    ValvaviaLog.getInstance().init(context,"https://client-log-fx.region-c.example");
                }else{
                    ValvaviaLog.getInstance().init(context,"https://client-log.region-c.example");
                }
            } else if (GameChannelUtils.isYiLeWanChannel()){
                ValvaviaLog.getInstance().init(context,"https://client-log.region-d.example");
            } else if(GameChannelUtils.isShengTianSmallGameChannel()){
                ValvaviaLog.getInstance().init(context,"https://client-log.region-e.example");
            } else {
                // No channel matched, so ValvaviaLog is initialised without an explicit endpoint.
                ValvaviaLog.getInstance().init(context);
            }
            String game_id = YFYSDK.getInstance().getGameCode();
            String dev_id = "";
            try {
                // A device ID saved earlier under key_dev_id is preferred. A failed read is
                // swallowed and leaves dev_id empty.
                dev_id = MSharedPreferenceHelper.getInstance(context).getStr("key_dev_id");
            } catch(Exception e){

            } finally {
                // The finally block runs whether or not the read threw. An empty or failed read
                // therefore always falls back to the pseudo ID from DeviceUtil.
                if (TextUtils.isEmpty(dev_id)) {
                    LOG.i(TAG,"ValvaviaLogPluginSDK   DeviceUtil.getUniquePsuedoID 获取唯一标识ID");
                    dev_id = DeviceUtil.getUniquePsuedoID(context);
                } else {
                    LOG.i(TAG,"ValvaviaLogPluginSDK 已经设置了 设备 dev_id");
                }
            }
            String sdk_vc = Constants.VERSION_CODE + "";
            LogConfig logConfig;
            try {
                String pid = YFYSDK.getInstance().getYFYPid();
                // If getCurrChannel() returns null, toUpperCase() throws here. The catch below
                // then builds a config without pid and channelCode.
                String channelCode = YFYSDK.getInstance().getCurrChannel().toUpperCase();
                LOG.i("yfyPid:" + pid);
                logConfig = new LogConfig().appId(game_id).devId(dev_id).sdkVc(sdk_vc).pid(pid).channelCode(channelCode);
            } catch (Throwable t) {
                logConfig = new LogConfig().appId(game_id).devId(dev_id).sdkVc(sdk_vc);
            }
            // The config is applied only after init, so the endpoint is already set when identity
            // is attached.
            ValvaviaLog.getInstance().setLogConfig(logConfig);

            // Reached only when nothing above threw. Any failure leaves hasInit false, even though
            // ValvaviaLog may already have been initialised.
            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEnableLog() {
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            // A missing (null) value counts as false. If getSDKParams() itself returns null, the
            // NullPointerException is caught and enableTrackLog is never called.
            boolean isYfyAnalyLog = sdkParams.getBoolean(KEY_VALVAVIA_ANALY_LOG) == null ? false : sdkParams.getBoolean(KEY_VALVAVIA_ANALY_LOG);
            ValvaviaLog.getInstance().enableTrackLog(isYfyAnalyLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAndroidID(Context context) {
        try {
            // Only a non-empty Android ID is forwarded. This runs before ValvaviaLog.init in
            // init().
            String androidId = StAnalyticsPluginUtils.getAndroid(context);
            if (!TextUtils.isEmpty(androidId))
                ValvaviaLog.getInstance().setAndroidID(androidId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loginChannel, this call is not guarded, so exceptions from ValvaviaLog reach the
     * caller.
     */
    public void login(String account_id) {
        ValvaviaLog.getInstance().login(account_id);
    }

    public void loginChannel(String plat_id) {
        try {
            ValvaviaLog.getInstance().loginChannel(plat_id);
        } catch (Throwable e) {
        }
    }

    public void logout() {
        // This call is unguarded, so if it throws, logoutChannel below is skipped and the
        // exception propagates.
        ValvaviaLog.getInstance().logout();
        try {
            ValvaviaLog.getInstance().logoutChannel();
        } catch (Throwable e) {
        }
    }

    public void log(String label) {
        try {
            ValvaviaLog.getInstance().log(label);
        } catch (Throwable e) {
        }
    }

    public void log(String category, String action, String label, String result) {
        try {
            ValvaviaLog.getInstance().log(category, action, label, result);
        } catch (Throwable e) {
        }
    }

    /**
     * Not guarded, so any exception from ValvaviaLog reaches the caller.
     */
    public void log(Throwable throwable) {
        ValvaviaLog.getInstance().log(throwable);
    }

    public void setAccountAreaCode(String areaCode){

        try {
            // Null or empty codes are never passed to ValvaviaLog.
            if(!TextUtils.isEmpty(areaCode)) {
                ValvaviaLog.getInstance().setAccountAreaCode(areaCode);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * True only after a run of init() in which nothing threw.
     */
    public boolean isHasInit() {
        return hasInit;
    }
}
