/*
 * Loads an optional scan-code plugin by reflection and forwards scan requests to it, so the SDK
 * still runs when the plugin class is absent from the build. The constructor calls init, which
 * asks initYfyScanCodePlugin to load the class by its fixed name and construct it. The result is
 * kept in scanCodePlugin only if it implements IScanCode. supportScan and openScan both check that
 * field through isPluginInited, and return false or do nothing when it is null.
 */
package com.selvabex.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IScanCode;
import com.selvabex.sdk.YFYSDK;

import java.lang.reflect.Constructor;

/**
 *
 * 组件
 * 宣发云
 *
 * 扫码 插件类
 * 针对sdk调用不到的地方 提供反射调用 以免sdk引用不到类导致程序崩溃
 *
 */
public class YFYScanCode {
    private static final String TAG = "YFYScanCode";
    /**
     * Only this exact class name is looked up; if it cannot be loaded, the plugin counts as not
     * integrated.
     */
    private static final String PLUGIN_CLASS_NAME = "com.selvabex.sdk.plugin.camerascan.YFYScanCodePluginImpl";// 用来识别是否支持扫码插件的全类名

    /**
     * Stays null when the class is missing, construction fails, or the built object is not an
     * IScanCode; both public calls check it before use.
     */
    private IScanCode scanCodePlugin;

    private static YFYScanCode instance;

    public YFYScanCode() {
        init(); // 初始化
    }

    /**
     * 构造方法 初始化扫码插件类
     */
    private void init() {
        //初始化 扫码插件
        Object plugObj = initYfyScanCodePlugin();
        // A constructed object that does not implement IScanCode is dropped, which leaves the
        // plugin unset.
        if (plugObj != null && (plugObj instanceof IScanCode)) {
            scanCodePlugin = (IScanCode) plugObj;
        }
        Log.e("YFYSDK", "YFYScanCode init");
    }

    /**
     * 查询是否支持 扫码
     *
     * @return true 支持 扫码 false 不支持 扫码
     */
    public boolean supportScan() {
        // The log call is wrapped so that a failure in the logging library cannot stop the query.
        try {
            LOG.i("[YFY SDK]", "调用是否支持扫码功能");
        } catch (Exception e) {
        }
        if (!isPluginInited()) {
            Log.e("[YFY SDK]", "YFYScanCode supportScan called , need pack channel apks use this function!");
            return false;
        }
        return scanCodePlugin.isSupportScanCode();
    }

    /**
     * 打开扫码界面
     */
    public void openScan() {
        try {
            LOG.i("[YFY SDK]", "调用扫码功能");
        } catch (Exception e) {
        }
        if (!isPluginInited()) {
            Log.e("[YFY SDK]", "YFYScanCode openScan called , need pack channel apks use this function!");
            return;
        }
        scanCodePlugin.openScanCode();
    }

    /**
     * 检查是否初始化 scanCodePlugin
     */
    private boolean isPluginInited() {
        if (scanCodePlugin == null) {
            Log.e("[YFY SDK]", "YFYScanCode The scan code plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    /**
     * 反射 初始化 扫描插件
     *
     * @return 如果没有集成 扫描插件 将会返回null 否则 返回扫描插件对象
     */
    private Object initYfyScanCodePlugin() {
        Class<?> pluginClass;
        try {
            pluginClass = Class.forName(PLUGIN_CLASS_NAME); // 初始化 类
            LOG.i("[YFY SDK]", "开始初始化扫码插件 pluginName:" + PLUGIN_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            LOG.i("[YFY SDK]", "扫码插件解析异常 E:" + e);
            return null;// 扫码插件不存在 说明 没有集成扫码插件
        }
        Object scanCodePlugin = null;
        try {
            // First tries a constructor taking an Activity and passes the SDK's stored context.
            // Any failure here falls back to the no-argument constructor: no such constructor, a
            // context that is not an Activity, or a throwing constructor.
            Constructor<?> cons = pluginClass.getDeclaredConstructor(Activity.class);
            scanCodePlugin = cons.newInstance(YFYSDK.getInstance().getContext());// 构造扫码插件对象
        } catch (Exception e) {
            try {
                Constructor<?> cons = pluginClass.getDeclaredConstructor();
                scanCodePlugin = cons.newInstance();// 构造扫码插件对象
            } catch (Exception ex) {
                // When both constructors fail, only the first exception is logged and printed, and
                // null is returned.
                LOG.i("[YFY SDK]", "扫码插件构造异常 E:" + e);
                e.printStackTrace();
                LOG.i("[YFY SDK]", "扫码插件初始化失败");
                return null;// 扫码插件构造失败 说明 没有集成扫码插件
            }
        }

        return scanCodePlugin;
    }
}
