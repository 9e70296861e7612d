package com.selvabex.sdk;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.plugin.YFYAnalytics;

import org.json.JSONObject;

/**
 * Media reports of the channel login screen: each register or login of a channel account goes
 * to the YFY analytics as a custom log. Failures are swallowed, so a report never breaks a login.
 */
public class YGamesSDK {
    private static final String TAG = "YGamesSDK";
    private static volatile YGamesSDK sInstance;

    private YGamesSDK() {
    }

    public static YGamesSDK getInstance() {
        if (sInstance == null) {
            synchronized (YGamesSDK.class) {
                if (sInstance == null) {
                    sInstance = new YGamesSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * type is the login type the login screen passes on, sent as it is.
     */
    public void onMediaLogin(String uid, String type) {
        report("yfy_media_login", uid, type);
    }

    public void onMediaRegist(String uid, String type) {
        report("yfy_media_regist", uid, type);
    }

    private void report(String event, String uid, String type) {
        try {
            JSONObject log = new JSONObject();
            log.put("uid", uid);
            log.put("login_type", type);
            LOG.i(TAG, event + " " + log);
            YFYAnalytics.getInstance().customLog(log.toString(), event);
        } catch (Throwable e) {
            LOG.i(TAG, event + " report failed: " + e);
        }
    }
}
