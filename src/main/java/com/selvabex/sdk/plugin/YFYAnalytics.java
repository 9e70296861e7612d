/*
 * Entry point for analytics that forwards each call to one analytics plugin, which PluginFactory
 * builds with type 5. The single instance is made lazily on the first getInstance call, and the
 * plugin is fetched only once, in the constructor. If PluginFactory returns nothing or an object
 * that is not an IAnalytics, each call below becomes a no-op.
 */
package com.selvabex.sdk.plugin;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IAnalytics;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.base.PluginFactory;

/**
 * 统计插件入口：转发给 PluginFactory 创建的统计插件（类型 5）。
 * 渠道 SDK 通过反射调用 getInstance 和 customLog；YFYSDK 在渠道登录、登出时调用 login、loginChannel、logout；
 * 游戏进入游戏（选好区服角色）时调用 enter。
 */
public class YFYAnalytics {

    private static final String TAG = "YFYAnalytics";
    /**
     * Plugin type number that is passed to PluginFactory.initPlugin.
     */
    private static final int PLUGIN_TYPE_ANALYTICS = 5;

    private static YFYAnalytics instance;

    /**
     * Stays null when no plugin is configured; every forwarding method checks it first.
     */
    private IAnalytics analyticsPlugin;

    private YFYAnalytics() {
        // If PluginFactory returns no plugin, or one that is not an IAnalytics, instanceof is
        // false and the field stays null.
        Object plugin = PluginFactory.getInstance().initPlugin(PLUGIN_TYPE_ANALYTICS);
        if (plugin instanceof IAnalytics) {
            analyticsPlugin = (IAnalytics) plugin;
        } else {
            LOG.i(TAG, "统计插件未配置");
        }
    }

    /**
     * Synchronized, so calls from channel SDKs on several threads still build only one instance
     * and fetch the plugin only once.
     */
    public static synchronized YFYAnalytics getInstance() {
        if (instance == null) {
            instance = new YFYAnalytics();
        }
        return instance;
    }

    public void login(String user) {
        if (analyticsPlugin != null) {
            analyticsPlugin.login(user);
        }
    }

    public void loginChannel(String loginChannel) {
        if (analyticsPlugin != null) {
            analyticsPlugin.loginChannel(loginChannel);
        }
    }

    public void logout() {
        if (analyticsPlugin != null) {
            analyticsPlugin.logout();
        }
    }

    public void enter(UserExtraData extraData) {
        if (analyticsPlugin != null) {
            analyticsPlugin.enter(extraData);
        }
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
