package com.selvabex.sdk.plugin;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IAnalytics;
import com.selvabex.sdk.base.PluginFactory;

/**
 * 统计插件入口：转发给 PluginFactory 创建的统计插件（类型 5）。
 * 渠道 SDK 通过反射调用 getInstance 和 customLog。
 */
public class YFYAnalytics {

    private static final String TAG = "YFYAnalytics";
    private static final int PLUGIN_TYPE_ANALYTICS = 5;

    private static YFYAnalytics instance;

    private IAnalytics analyticsPlugin;

    private YFYAnalytics() {
        Object plugin = PluginFactory.getInstance().initPlugin(PLUGIN_TYPE_ANALYTICS);
        if (plugin instanceof IAnalytics) {
            analyticsPlugin = (IAnalytics) plugin;
        } else {
            LOG.i(TAG, "统计插件未配置");
        }
    }

    public static synchronized YFYAnalytics getInstance() {
        if (instance == null) {
            instance = new YFYAnalytics();
        }
        return instance;
    }

    public void customLog(String log, String type) {
        if (analyticsPlugin != null) {
            analyticsPlugin.customLog(log, type);
        }
    }

    public void customLog(Throwable tr, String type) {
        if (analyticsPlugin != null) {
            analyticsPlugin.customLog(tr, type);
        }
    }
}
