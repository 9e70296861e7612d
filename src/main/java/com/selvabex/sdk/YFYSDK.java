/*
 * Singleton entry point of the YFY layer, driven in two phases. The Application forwards
 * attachBaseContext, onCreate, configuration changes and terminate. Attach loads the assets
 * properties file into sdkParams and instantiates the comma-separated proxy classes it names, and
 * every later Application call reaches those proxies in list order. The channel SDK then calls
 * init with the game Activity, which becomes context, and onLoginResult or onLogout, which set or
 * clear uToken and drive analytics, listeners and notices. Attach is the only call that sets
 * application and sdkParams; before it, the parameter getters return null or 0 and the proxy list
 * is empty.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.notice.NoticeManager;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.utils.LanguageUtils;
import com.selvabex.sdk.utils.YFYSDKAsyncExecutor;
import com.selvabex.sdk.utils.test.language.TestLanguageUtils;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.U8Proxy;
import com.selvabex.sdk.verify.UToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * YFY SDK 入口。
 * 应用的 Application 转交 attachBaseContext / onCreate / onConfigurationChanged / onTerminate：
 * 读取 SDK 参数，创建参数中配置的 Application 代理并依次转交生命周期。
 * 渠道 SDK 初始化时转交游戏 Activity（init），登录成功时转交用户 ID（onLoginResult）。
 */
public class YFYSDK {

    private static final String TAG = "YFYSDK";

    private static final String SDK_PARAMS_FILE = "yfy_sdk_params.properties";
    /**
     * 渠道号（整数），与 ExtSDKTools 读取的渠道号同一个参数
     */
    private static final String KEY_CHANNEL_CODE = "YFY_CHANNEL_CODE";
    private static final String KEY_CURR_CHANNEL = "YFY_CHANNEL";
    private static final String KEY_GAME_CODE = "YFY_GAME_CODE";
    private static final String KEY_PID = "YFY_PID";
    private static final String KEY_SERVER_URL = "YFY_SERVER_URL";
    /**
     * Application 代理类，逗号分隔，按顺序创建和调用
     */
    private static final String KEY_APPLICATION_PROXY = "YFY_APPLICATION_PROXY";

    private static YFYSDK instance;

    /**
     * application is set only by onAppAttachBaseContext, and context only by init, so both stay
     * null until those run.
     */
    private Application application;
    private Activity context;
    private SDKParams sdkParams;
    private InitInfo initInfo;
    /**
     * Non-null from onLoginResult until onLogout.
     */
    private UToken uToken;
    private Miit miit;
    /**
     * Starts as an empty string, not null.
     */
    private String googleCountryCode = "";

    /**
     * A plain ArrayList, because only createApplicationProxies fills it, during attach. The other
     * lists are copy-on-write, so a callback that registers during a dispatch loop does not break
     * the loop.
     */
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();
    private final List<IActivityCallback> activityCallbacks = new CopyOnWriteArrayList<>();
    private final List<IYFYSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final List<IGoogleCountryCodeListener> googleCountryCodeListeners = new CopyOnWriteArrayList<>();

    /**
     * Created with the lazily built singleton and bound to the main looper; runOnMainThread posts
     * through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private YFYSDK() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still get one instance.
     */
    public static synchronized YFYSDK getInstance() {
        if (instance == null) {
            instance = new YFYSDK();
        }
        return instance;
    }

    /////////////////////////// Application ///////////////////////////////////////

    /**
     * Loads the SDK params, creates the Application proxies and hands each its attachBaseContext.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        // Order matters: sdkParams must be loaded before createApplicationProxies reads the proxy
        // key, and the proxies must exist before they receive attachBaseContext.
        this.application = application;
        sdkParams = loadSDKParams(base);
        LanguageUtils.onApplicationAttachBaseContextOrCreate(application);
        createApplicationProxies();
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate() {
        // The same language helper as in attach runs again, then each proxy gets onProxyCreate in
        // configuration order.
        LanguageUtils.onApplicationAttachBaseContextOrCreate(application);
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        LanguageUtils.onApplicationConfigurationChanged(application, newConfig);
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppTerminate() {
        // Terminate only notifies the proxies; no language handling runs here.
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyTerminate();
        }
    }

    /**
     * Reads the file as UTF-8 and trims every value. Any failure, such as a missing file, is
     * logged and leaves the map empty, so the method never returns null and lookups on the result
     * find nothing.
     */
    private SDKParams loadSDKParams(Context context) {
        Map<String, String> map = new HashMap<>();
        try {
            InputStream is = context.getAssets().open(SDK_PARAMS_FILE);
            Properties properties = new Properties();
            properties.load(new InputStreamReader(is, "UTF-8"));
            is.close();
            for (String key : properties.stringPropertyNames()) {
                // Trimming keeps trailing spaces in the file out of class names and URLs.
                map.put(key, properties.getProperty(key).trim());
            }
        } catch (Exception e) {
            LOG.e(TAG, "读取SDK参数失败 " + SDK_PARAMS_FILE + " E = " + e.getMessage());
        }
        return new SDKParams(map);
    }

    private void createApplicationProxies() {
        // Cleared first, so a repeated attach does not duplicate proxies.
        applicationListeners.clear();
        String proxies = sdkParams.getString(KEY_APPLICATION_PROXY);
        if (TextUtils.isEmpty(proxies)) {
            LOG.i(TAG, "未配置Application代理");
            return;
        }
        // Example: "a.P1, b.P2" splits into "a.P1" and " b.P2", and the second is trimmed to
        // "b.P2". Each class is built with its no-arg constructor and cast to
        // IApplicationListener, so a missing class, an absent constructor, a failed cast or an
        // empty entry from ",," is logged and skipped while the rest still load.
        for (String className : proxies.split(",")) {
            className = className.trim();
            try {
                applicationListeners.add((IApplicationListener) Class.forName(className).getDeclaredConstructor().newInstance());
                LOG.i(TAG, "创建Application代理 " + className);
            } catch (Exception e) {
                LOG.e(TAG, "创建Application代理失败 " + className + " E = " + e);
            }
        }
    }

    /////////////////////////// 游戏 ///////////////////////////////////////

    /**
     * 渠道 SDK 初始化时调用：游戏 Activity 成为当前上下文，通知 Activity 回调，并从 YFY 服务器获取初始化信息，获取后弹出初始化公告。
     */
    public void init(Activity activity) {
        // Replaced on every init, so the most recent Activity is the one notices use.
        context = activity;
        LanguageUtils.onActivityOnCreateBeforeSetContentView(activity);
        TestLanguageUtils.showDebug(activity);
        // Activity callbacks run synchronously on the caller's thread, before the init request
        // starts.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onCreate();
        }
        // The fetch runs through the async executor. The result is stored even when null, so a
        // failed fetch clears an earlier value, and only a non-null result shows the init notice
        // for whatever context holds at that moment.
        YFYSDKAsyncExecutor.getAsyncExecutor().execute(new AsyncExecutor.Worker<InitInfo>() {
            @Override
            protected InitInfo doInBackground() {
                return U8Proxy.getInitInfo();
            }

            @Override
            protected void onPostExecute(InitInfo info) {
                LOG.i(TAG, "获取初始化信息 " + (info != null ? "成功" : "失败"));
                initInfo = info;
                if (info != null) {
                    NoticeManager.getInstance().yfyInitSuccess(context);
                }
            }
        });
    }

    /**
     * 渠道登录成功时调用：保存登录凭证，转交统计（用户 ID 即渠道用户 ID），通知每个 SDK 监听，再弹出登录公告（之后是优惠券弹窗）。
     */
    public void onLoginResult(String userID) {
        // A new UToken replaces any earlier one, and the same userID goes to analytics as both
        // user and login channel. Listeners get onAuthResult before the login notice is shown.
        uToken = new UToken(userID);
        LOG.i(TAG, "登录成功 userID = " + userID);
        YFYAnalytics.getInstance().login(userID);
        YFYAnalytics.getInstance().loginChannel(userID);
        for (IYFYSDKListener listener : sdkListeners) {
            listener.onAuthResult(uToken);
        }
        NoticeManager.getInstance().yfyLoginSuccess(context);
    }

    /**
     * 渠道登出成功时调用：丢弃登录凭证，转交统计。
     */
    public void onLogout() {
        // getUToken returns null from here until the next login.
        uToken = null;
        YFYAnalytics.getInstance().logout();
    }

    /**
     * Despite the name, each non-null listener is appended and kept, duplicates included; null is
     * ignored. The two methods below behave the same way.
     */
    public void setSDKListener(IYFYSDKListener listener) {
        if (listener != null) {
            sdkListeners.add(listener);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        if (callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void setGoogleCountryCodeListener(IGoogleCountryCodeListener listener) {
        if (listener != null) {
            googleCountryCodeListeners.add(listener);
        }
    }

    public YFYResultInfo setSDKLanguageCode(String languageCode, boolean isFromCP) {
        return LanguageUtils.setSDKLanguageCode(languageCode, isFromCP);
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously; otherwise it is queued
        // on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /////////////////////////// 参数 ///////////////////////////////////////

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getChannelId() {
        // 0 when params are not loaded; otherwise the value comes from ExtSDKParams.getInt. The
        // string getters below return null in the same case.
        return sdkParams == null ? 0 : sdkParams.getInt(KEY_CHANNEL_CODE);
    }

    public String getCurrChannel() {
        return sdkParams == null ? null : sdkParams.getString(KEY_CURR_CHANNEL);
    }

    public String getGameCode() {
        return sdkParams == null ? null : sdkParams.getString(KEY_GAME_CODE);
    }

    public String getYFYPid() {
        return sdkParams == null ? null : sdkParams.getString(KEY_PID);
    }

    public String getU8ServerURL() {
        return sdkParams == null ? null : sdkParams.getString(KEY_SERVER_URL);
    }

    /**
     * 隐私协议同意状态：1 已同意，-1 等待同意。本工程没有 YFY 的隐私弹窗，隐私协议由游戏负责，所以为 1。
     */
    public int getAgreeReport() {
        return 1;
    }

    public String getGoogleCountryCode() {
        return googleCountryCode;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public UToken getUToken() {
        return uToken;
    }

    public Miit getMiit() {
        return miit;
    }

    public void setMiit(Miit miit) {
        this.miit = miit;
    }
}
