/*
 * Exposes store-review support through an optional plugin loaded by reflection. The singleton
 * constructor tries once to instantiate the named plugin class, and when it loads and implements
 * IAppReview, both isSupportReview and openReview delegate to it. Without the plugin, both fall
 * back to the boolean SDK parameter YFY_REVIEW_DEBUG: true reports support and fakes a successful
 * review with a toast and an immediate completion callback, while false or an absent parameter
 * reports no support and does nothing. Exceptions are logged and turned into false or no action.
 */
package com.selvabex.sdk.plugin;

import android.util.Log;

import com.proguard.yfy.views.YFYCommonCenterToaster;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IAppReview;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.OnReviewCompleteListener;

public class YFYAppReview {

    private static final String PLUGIN_CLASS_NAME = "com.selvabex.sdk.plugin.review.YFYAppReviewPluginImpl";
    /**
     * Null when the plugin class cannot be found, cannot be built or is not an IAppReview; each
     * public method checks this first.
     */
    private IAppReview appReview;

    /**
     * The holder class creates the instance on the first call, and class initialization makes that
     * creation happen once.
     */
    public static YFYAppReview getInstance() {
        return YFYAppReviewHolder.sInstance;
    }

    /**
     * Public, so direct construction also works and repeats the reflective lookup for each new
     * object.
     */
    public YFYAppReview() {
        try {
            Object plugin = initYFYAppReviewPlugin();
            // instanceof already rejects null, so a loaded class that does not implement
            // IAppReview ends in the no-impl branch.
            if (plugin != null && plugin instanceof IAppReview) {
                appReview = (IAppReview) plugin;
                Log.d("YFY_APP_REVIEW", "AppReview Have Impl,Trans Success");
            } else {
                Log.d("YFY_APP_REVIEW", "AppReview No Impl");
            }
        } catch (Exception e) {
            Log.e("YFY_APP_REVIEW", "AppReview Find Impl With Exception = " + e.getMessage());
        }
    }

    /**
     * 是否支持拉起商店评价
     * true：支持,false：不支持
     */
    public boolean isSupportReview() {
        try {
            LOG.i("[YFY SDK]", "调用是否支持评价功能");
        } catch (Exception e) {

        }

        try {
            if (appReview != null) {
                boolean isSupportReview = appReview.isSupportReview();
                if (isSupportReview) {
                    Log.d("YFY_APP_REVIEW", "AppReview Plugin Have Impl,isSupportReview=true,Return TRUE");
                } else {
                    Log.d("YFY_APP_REVIEW", "AppReview Plugin Have Impl,isSupportReview=false,Return FALSE");
                }
                return isSupportReview;
            } else {
                // The fallback applies only when the parameter is present; if it is absent,
                // control falls through to the default false below.
                SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
                if (sdkParams != null && sdkParams.contains(YFY_REVIEW_DEBUG)) {
                    boolean isDebugMode = sdkParams.getBoolean(YFY_REVIEW_DEBUG);
                    if (isDebugMode) {
                        Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,But Config Params " + YFY_REVIEW_DEBUG + "=true,Return TRUE");
                    } else {
                        Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,And Config Params " + YFY_REVIEW_DEBUG + "=false,Return FALSE");
                    }
                    return isDebugMode;
                }
            }
            Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,And Not Config Params " + YFY_REVIEW_DEBUG + ",Default Return FALSE");
            return false;
        } catch (Exception e) {
            Log.e("YFY_APP_REVIEW", "AppReview isSupportReview Exception = " + e.getMessage() + " Default Return FALSE");
            return false;
        }
    }

    public void openReview(OnReviewCompleteListener onReviewCompleteListener) {
        try {
            LOG.i("[YFY SDK]", "调用评价功能");
        } catch (Exception e) {
        }

        try {
            if (appReview != null) {
                Log.d("YFY_APP_REVIEW", "AppReview Plugin Have Impl,To OpenReview");
                appReview.openReview(onReviewCompleteListener);
            } else {
                SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
                // Without the parameter the listener is never called, so a caller waiting for
                // completion gets no signal.
                if (sdkParams == null || !sdkParams.contains(YFY_REVIEW_DEBUG)) {
                    Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,And Not Config Params " + YFY_REVIEW_DEBUG + ",Do Nothing");
                    return;
                }

                boolean isDebugMode = sdkParams.getBoolean(YFY_REVIEW_DEBUG);
                if (isDebugMode) {
                    Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,But Config Params " + YFY_REVIEW_DEBUG + "=true,Mock Listener Complete");
                    // Debug mode reports success without any real review: a toast, then onComplete
                    // called directly on the caller's thread.
                    YFYCommonCenterToaster.show(YFYSDK.getInstance().getApplication(), "DebugMode OpenReview Success");
                    if (onReviewCompleteListener != null) {
                        onReviewCompleteListener.onComplete();
                    }
                } else {
                    Log.d("YFY_APP_REVIEW", "AppReview Plugin Not Impl,But Config Params " + YFY_REVIEW_DEBUG + "=false,Do Nothing");
                }
            }
        } catch (Exception e) {
            Log.e("YFY_APP_REVIEW", "AppReview openReview Exception = " + e.getMessage());
        }
    }

    private static class YFYAppReviewHolder {
        private static final YFYAppReview sInstance = new YFYAppReview();
    }

    /**
     * 解析插件
     */
    private Object initYFYAppReviewPlugin() {
        Class<?> pluginCls = null;

        try {
            // The plugin class needs an accessible no-argument constructor; a class that cannot be
            // found or a constructor that fails both return null and leave appReview null.
            pluginCls = Class.forName(PLUGIN_CLASS_NAME);
            LOG.i("[YFY SDK]", "开始初始化评论插件 pluginName:" + PLUGIN_CLASS_NAME);
        } catch (ClassNotFoundException ex) {
            LOG.i("[YFY SDK]", "评论插件解析异常 E:" + ex.getMessage());
            return null;
        }

        Object plugin = null;
        try {
            plugin = pluginCls.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            LOG.i("[YFY SDK]", "评论插件构造异常 E:" + ex.getMessage());
            return null;
        }
        return plugin;
    }

    /**
     * Used both as the SDK parameter key and in the log text; as a compile-time constant it is
     * usable in the methods above its declaration.
     */
    private static final String YFY_REVIEW_DEBUG = "YFY_REVIEW_DEBUG";
}
