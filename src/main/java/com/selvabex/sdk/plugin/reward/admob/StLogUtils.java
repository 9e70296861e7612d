/*
 * Writes reward-ad log entries to local logging under tag YFY_REWARD_AD and to the analytics
 * customLog, swallowing any exception so callers are not interrupted.
 */
package com.selvabex.sdk.plugin.reward.admob;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.plugin.YFYAnalytics;

public class StLogUtils {

    /**
     * 上传日志
     */
    public static void uploadLog(String key, String value) {
        try {
            LOG.i("YFY_REWARD_AD", key);
            YFYAnalytics.getInstance().customLog(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * 上传报错日志
     */
    public static void uploadLogError(String key, String value) {
        try {
            // Above version code 4200 the key is wrapped in a Throwable for the error overload.
            // Otherwise the entry is sent as a plain log.
            if (Constants.VERSION_CODE > 4200) {
                LOG.i("YFY_REWARD_AD", key);
                YFYAnalytics.getInstance().customLog(new Throwable(key), value);
            } else {
                uploadLog(key, value);
            }
        } catch (Throwable e) {
        }
    }

}
