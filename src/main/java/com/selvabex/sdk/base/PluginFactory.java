package com.selvabex.sdk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

import java.lang.reflect.Constructor;

/**
 * 插件工厂：按类型创建 SDK 参数中配置的插件类（参数 YFY_PLUGIN_类型，例如 YFY_PLUGIN_10）。
 * 类型：5 统计（YFYAnalytics），10 激励视频广告（YFYRewardCtrAd）。
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";
    private static final String KEY_PLUGIN_PREFIX = "YFY_PLUGIN_";

    private static PluginFactory instance;

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Builds the plugin class configured for the type, with its (Activity) constructor when it has
     * one and its no-arg constructor otherwise. Returns null when no class is configured or it
     * cannot be built.
     */
    public Object initPlugin(int type) {
        SDKParams params = YFYSDK.getInstance().getSDKParams();
        String className = params == null ? null : params.getString(KEY_PLUGIN_PREFIX + type);
        if (TextUtils.isEmpty(className)) {
            LOG.i(TAG, "插件未配置 type = " + type);
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(className);
            Constructor<?> constructor;
            try {
                constructor = pluginClass.getDeclaredConstructor(Activity.class);
            } catch (NoSuchMethodException e) {
                return pluginClass.getDeclaredConstructor().newInstance();
            }
            return constructor.newInstance(YFYSDK.getInstance().getContext());
        } catch (Exception e) {
            LOG.e(TAG, "插件创建失败 type = " + type + " class = " + className + " E = " + e);
            return null;
        }
    }
}
