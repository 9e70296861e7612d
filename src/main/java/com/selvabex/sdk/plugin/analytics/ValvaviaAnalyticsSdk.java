/*
 * Singleton that configures and drives the ValvaviaDataAPI analytics library.
 * initValvaviaAnalytics must run first. It reads debug and log switches from SDKParams and picks a
 * host by game channel. It then sets extended fields, the Android and device ids, PID, caching and
 * the channel, and after that calls ValvaviaDataAPI.init and starts the heartbeat. Afterwards,
 * login sets the business id, and loginChannel logs the user in only for own channels, found by
 * name list or by class lookup. enter attaches player server and role data to heartbeat events,
 * and logout clears both.
 */
package com.selvabex.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.util.InnerURLEncoder;
import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.DeviceUtil;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.plugin.analytics.utils.GameChannelUtils;
import com.selvabex.sdk.plugin.analytics.utils.StAnalyticsPluginUtils;
import com.selvabex.sdk.utils.Arrays;
import com.welbevo.stsdk.base.util.LocaleUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 天际 分析 组件 sdk 接入 类
 */
public class ValvaviaAnalyticsSdk {
    /**
     * Created lazily by getInstance on first use, with no locking.
     */
    private static ValvaviaAnalyticsSdk instance;
    private final String KEY_VALVAVIA_ANALY_DEBUG = "KEY_VALVAVIA_ANALY_DEBUG";
    private final String KEY_VALVAVIA_ANALY_LOG = "KEY_VALVAVIA_ANALY_LOG";
    private final String TAG = "YFY_ValvaviaAnalyticsSdk";

    private HashMap<String, String> channelClassNameMap = new HashMap<>();
    private boolean isDebug = false;

    private boolean hasInit = false;

    /**
     * Channel names that isSelfChannel matches against the SDK's current channel; a match lets
     * loginChannel call ValvaviaDataAPI.login.
     */
    private String[] selfChannel = {
            "wanzhao"
            , "shengtian"
            , "sthaoyoukuaibao"
            , "sttaptap"
            , "stgw"
            , "stmmy"
            , "stwdj"
            , "slhd"
            , "tidegames"
            , "TIDEGAMESGOOGLE"
            , "shengtiantx"
            , "qxssyandroid"
            , "qxssytaptap"
            , "shengtiantxhaoyoukuaibao"
            , "shengtiantxtaptap"
            , "yilewangame"
            , "centurygamegoogle"
            , "centurygame"
            , "tidegamesfxgoogle"
            , "tidegamesfx"
            , "jpshengtiangames"
            , "jpshengtiangamesgoogle"
            , "hkshengtiangames"
            , "hkshengtiangamesgoogle"

    };

    private ValvaviaAnalyticsSdk() {
        channelClassNameMap.put("wanzhao", "com.ylw.wzsdk.android.base.util.ChannelUtil");
        channelClassNameMap.put("shengtian", "com.ylw.stsdk.android.base.util.ChannelUtil");
    }

    public static ValvaviaAnalyticsSdk getInstance() {
        if (instance == null) {
            instance = new ValvaviaAnalyticsSdk();
        }
        return instance;
    }

    public void initValvaviaAnalytics(Context context) {
        LOG.i(TAG, "initValvaviaAnalytics >>>");

        initValvaviaAnalyticsSdk(context);
        // hasInit becomes true even if steps inside failed, because each step catches its own
        // exception; it records that setup ran, not that it succeeded.
        hasInit = true;
    }

    /**
     * Each setting has its own try so one failure does not stop the rest. Settings are applied
     * before ValvaviaDataAPI.init, and the heartbeat starts only after init.
     */
    private void initValvaviaAnalyticsSdk(Context context) {
        boolean debug = false;
        boolean log = false;
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            // A missing parameter (null) counts as false. The debug flag is pushed to ValvaviaDataAPI
            // only when true.
            debug = sdkParams.getBoolean(KEY_VALVAVIA_ANALY_DEBUG) == null ? false : sdkParams.getBoolean(KEY_VALVAVIA_ANALY_DEBUG);
            isDebug = debug;
            if (debug) {
                LOG.i(TAG, "ValvaviaAnalytics 测试环境");
                ValvaviaDataAPI.sharedInstance().setDebug(isDebug);
            }

            // The first matching channel check wins, so a channel that passes several checks gets
            // the earliest host; any other channel gets the final default host.
            if (GameChannelUtils.isShengTianTxhyChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://analytics-a.example");
            } else if (GameChannelUtils.isTideGameChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://analytics-b.example");
            } else if (GameChannelUtils.isQXSSYChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://analytics-c.example");
            } else if (GameChannelUtils.isYiLeWanChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://analytics-d.example");
            } else if (GameChannelUtils.isShengTianSmallGameChannel()) {
                ValvaviaDataAPI.sharedInstance().setHost("https://analytics-e.example");
            } else {
                ValvaviaDataAPI.sharedInstance().setHost("https://analytics-f.example");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Country code, account area code and GMT offset are packed as JSON, then URL-encoded
            // into one string and handed over with the context.
            JSONObject extend = new JSONObject();
            extend.put("area_code", LocaleUtils.getInstance().getCountryCode());
            extend.put("account_area_code", AccountAreaCodeUtils.getAccountAreaCode());
            extend.put("time_zone", LocaleUtils.getInstance().GmtOffset());

            ValvaviaDataAPI.sharedInstance().setExtend_Fields(context
                    , InnerURLEncoder.encode(extend.toString())
            );
        } catch (Throwable e) {
            // If building or encoding with the library's encoder throws, the same JSON is rebuilt
            // and encoded with java.net.URLEncoder instead.
            try {
                JSONObject extend = new JSONObject();
                extend.put("area_code", LocaleUtils.getInstance().getCountryCode());
                extend.put("account_area_code", AccountAreaCodeUtils.getAccountAreaCode());
                extend.put("time_zone", LocaleUtils.getInstance().GmtOffset());
                ValvaviaDataAPI.sharedInstance().setExtend_Fields(context
                        , URLEncoder.encode(extend.toString())
                );
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        try {
            String android_id = StAnalyticsPluginUtils.getAndroid(context);
            // A null or empty Android id is not passed to the library.
            if (!TextUtils.isEmpty(android_id)) {
                ValvaviaDataAPI.sharedInstance().setAndroidId(android_id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        try {
            String dev_id = "";

            try {
                // A device id stored under key_dev_id takes precedence. The finally block asks
                // DeviceUtil for one when the read threw or returned empty, for example when
                // nothing has been stored yet.
                dev_id = MSharedPreferenceHelper.getInstance(context).getStr("key_dev_id");
            } catch (Exception e) {
                // 读取失败时 下面生成唯一标识ID
            } finally {
                if (TextUtils.isEmpty(dev_id)) {
                    LOG.i(TAG, "ValvaviaAnalytics   DeviceUtil.getUniquePsuedoID 获取唯一标识ID");
                    dev_id = DeviceUtil.getUniquePsuedoID(context);
                } else {
                    LOG.i(TAG, "ValvaviaAnalytics 已经设置了 设备 dev_id");
                }
            }

            ValvaviaDataAPI.sharedInstance().setDev_ID(context, dev_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            // Same null-as-false rule as the debug flag; the library's logging is switched on only
            // when the flag is true.
            log = sdkParams.getBoolean(KEY_VALVAVIA_ANALY_LOG) == null ? false : sdkParams.getBoolean(KEY_VALVAVIA_ANALY_LOG);
            if (log) {
                LOG.i(TAG, "ValvaviaAnalytics 日志开");
                ValvaviaDataAPI.sharedInstance().enableLog(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String pid = YFYSDK.getInstance().getYFYPid();

            LOG.i("yfyPid:" + pid);

            ValvaviaDataAPI.sharedInstance().setPID(pid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Turns on local caching and sets the bulk flush size to 100, both before the library
            // is initialised.
            ValvaviaDataAPI.sharedInstance().setOpenCache(context, true);
            ValvaviaDataAPI.sharedInstance().setFlushBulkSize(100);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // The channel is upper-cased before being set, for example "shengtian" is sent as
            // "SHENGTIAN". A null current channel throws and is caught, so no channel is set.
            String channel = YFYSDK.getInstance().getCurrChannel().toUpperCase();
            ValvaviaDataAPI.sharedInstance().setChannel(channel);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // Every setter above has already run, so their values are in place when the library
            // initialises.
            ValvaviaDataAPI.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ValvaviaDataAPI.sharedInstance().startAppHeart();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void login(String user) {
        LOG.i(TAG, "login user:" + user);

        // The business id is set on every login, unlike loginChannel, which is limited to own
        // channels.
        ValvaviaDataAPI.sharedInstance().setBusinessID(user);

    }

    public void loginChannel(String user) {
        LOG.i(TAG, "loginChannel ");
        // 自渠使用自渠的login
        if (isSelfChannel() || isSelfChannelByFindClass()) {
            // Either check is enough: the current channel is in selfChannel, or the STSDK class
            // can be loaded.
            LOG.i(TAG, "loginChannel user " + user);
            ValvaviaDataAPI.sharedInstance().login(user);
        }
    }

    public void logout() {
        LOG.i(TAG, "logout");
        ValvaviaDataAPI.sharedInstance().logout();
        // Clears the business id with an empty string and removes the heartbeat properties set by
        // enter.
        ValvaviaDataAPI.sharedInstance().setBusinessID("");
        ValvaviaDataAPI.sharedInstance().setAppHeartEventProperties(null);
    }

    public boolean isSelfChannel() {
        String channel_type = YFYSDK.getInstance().getCurrChannel();

        return Arrays.contain(selfChannel, channel_type);
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public void enter(UserExtraData extraData) {
        try {

            JSONObject properties = new JSONObject();

            // Server and role fields of the entered player are attached to heartbeat events. A
            // null extraData throws here and is caught, leaving earlier properties in place.
            properties.put("player_server_id", extraData.getServerID());
            properties.put("player_server_name", extraData.getServerName());
            properties.put("player_role_id", extraData.getRoleID());
            properties.put("player_role_name", extraData.getRoleName());
            ValvaviaDataAPI.sharedInstance().setAppHeartEventProperties(properties);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSelfChannelByFindClass() {
        boolean isExistSelfChannelClass = false;

        try {
            // Class.forName returns a class or throws, so this is true exactly when the class
            // loads; any Throwable, including linkage errors, gives false.
            isExistSelfChannelClass = (Class.forName("com.welbevo.stsdk.opensdk.platform.STSDK") != null);
        } catch (Throwable e) {

        }

        return isExistSelfChannelClass;
    }


}
