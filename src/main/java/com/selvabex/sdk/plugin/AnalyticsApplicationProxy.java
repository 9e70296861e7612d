/*
 * Starts the analytics SDKs from the application lifecycle, at most once and only after the user
 * has agreed to reporting. The host must call onProxyAttachBaseContext before onProxyCreate,
 * because the stored context is used for the main-process check and by every init call. In the
 * main process onProxyCreate calls initSDK and also registers an activity onCreate callback that
 * calls it again, so initialization can still happen once agreement arrives later. isFirstInit
 * limits this to one run, and isReissue records an earlier call made while agreement was -1 so the
 * app-start event can be resent. Depending on channel and config, initialization runs at once,
 * after a 5 s delay, after a DouYinCloudCheckHelper check, or after the area-code and
 * AdjustPluginChecker callbacks.
 */
package com.selvabex.sdk.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.analytics.ValvaviaAnalyticsSdk;
import com.selvabex.sdk.plugin.analytics.ValvaviaLogPluginSDK;
import com.selvabex.sdk.plugin.analytics.utils.AccountAreaCodeUtils;
import com.selvabex.sdk.plugin.analytics.utils.AdjustPluginChecker;
import com.selvabex.sdk.plugin.analytics.utils.DouYinCloudCheckHelper;
import com.selvabex.sdk.plugin.analytics.utils.STAnalyticsEventReporter;

import java.util.List;

public class AnalyticsApplicationProxy implements IApplicationListener {


    //声明一个Context
    private Context mContext;

    private final String TAG = "ST_Analytics_Plugin";
    /**
     * Stays true until the first initSDK call that sees agreement 1; it is cleared before any init
     * work, so later calls do nothing even if that work fails.
     */
    private boolean isFirstInit = true;

    /**
     * Set when initSDK runs with agreement -1 before any init; read later by the paths that check
     * it, to decide whether to send the app-start event manually.
     */
    private boolean isReissue = false;



    @Override
    public void onProxyCreate() {
        // Only the main process, whose name equals the package name, initializes; channel ids 61
        // and 76 skip both initSDK and the activity callback, but STAnalyticsEventReporter.init
        // still runs for every channel in the main process.
        if (isMainProcess(mContext)) {
            // 当前渠道不是61、76渠道，直接初始化数据部SDK
            if (YFYSDK.getInstance().getChannelId() != 61 && YFYSDK.getInstance().getChannelId() != 76) {
                Log.i(TAG, "onProxyCreate  数据部SDK初始化");
                initSDK();
                //监听Activity回调
                activityCallback();
            }
            //初始化行为启动SDK
            STAnalyticsEventReporter.getInstance().init();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        //获取上下文
        mContext = base;
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }

    /**
     * 监听Activity回调
     */
    private void activityCallback() {
        // Each activity onCreate retries initSDK, which is how initialization happens when
        // agreement was not yet 1 at application create; once isFirstInit is false these retries
        // return without doing anything.
        YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                Log.i(TAG, "activityCallback onCreate 数据部SDK初始化");
                initSDK();
            }

        });
    }

    private void initSDK() {
        // Agreement values other than -1 and 1 do nothing and leave both flags unchanged, so a
        // later call can still initialize.
        try {
            //如果是二次开屏 并且同意隐私协议
            if (YFYSDK.getInstance().getAgreeReport() == -1 && isFirstInit) {
                isReissue = true;
            }
            //同意隐私协议 初始化StntsAnalytics
            if (YFYSDK.getInstance().getAgreeReport() == 1 && isFirstInit) {
                LOG.i(TAG, "同意隐私协议，初始化StntsAnalytics");
                // Cleared before the branches below, so a repeat call from an activity onCreate
                // cannot start a second chain while callbacks are still pending.
                isFirstInit = false;
                //先排除抖音云渠道
                if (!isDouYinCloudChannel()) {
                    // 是否配置了google_config
                    if (AccountAreaCodeUtils.isHasGoogleConfigCode()) {
                        // The log plugin starts right away in this path, which is why the later
                        // initAnalyticsSDK starts only the analytics SDK rather than both.
                        initLogSDK();
                        LOG.i("GoogleBillingConfig_Tag", " 日志SDK库初始化完成");
                        final long beginTime = System.currentTimeMillis();
                        //获取谷歌帐号地区
                        Log.i(TAG, "开始获取谷歌账号地区");
                        AccountAreaCodeUtils.setAccountAreaCodeCallback(new AccountAreaCodeUtils.AccountAreaCodeCallback() {
                            // Guards against the area-code callback firing more than once: the
                            // Adjust check chain starts only on the first call, while
                            // setAccountAreaCode below runs on every call.
                            private boolean isGetAreaCodeFinished;

                            @Override
                            public void onGetAreaCodeFinish() {
                                Log.i(TAG, "获取到谷歌账号地区结束 耗时 = " + (System.currentTimeMillis() - beginTime) + "ms");
                                if (!isGetAreaCodeFinished) {
                                    //这里直接调用Adjust插件获取GAID和渠道，获取结束在初始化数据部SDK
                                    AdjustPluginChecker.getInstance().init(new AdjustPluginChecker.OnAdIdCheckCallback() {
                                        // Likewise lets onCheckFinish start initialization only
                                        // once.
                                        private boolean isGetAdjustInfoFinished;

                                        @Override
                                        public void onCheckFinish() {
                                            if (!isGetAdjustInfoFinished) {
                                                Log.i(TAG, ">>AdJust检测结束 开始初始化数据部  整个过程耗时  = " + (System.currentTimeMillis() - beginTime) + "ms");
                                                // Posted to the main looper so the analytics init
                                                // and the app-start event run on the main thread
                                                // whatever thread delivers onCheckFinish; here the
                                                // event is sent whether or not isReissue is set.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        initAnalyticsSDK();
                                                        LOG.i(TAG, "补发appstart");
                                                        ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                                                    }
                                                });
                                                isGetAdjustInfoFinished = true;
                                            }
                                        }
                                    });
                                    //最后调用下Adjust插件的check方法
                                    Log.i("TAG", "开始启用检测AdJust设备信息监听");
                                    // The finish callback is registered through init before check
                                    // starts the detection.
                                    AdjustPluginChecker.getInstance().check();
                                    isGetAreaCodeFinished = true;
                                }
                                //得到谷歌账号地区，上传到谷歌购买成功 日志SDK
                                ValvaviaLogPluginSDK.getInstance().setAccountAreaCode(AccountAreaCodeUtils.getAccountAreaCode());
                            }
                        });
                        // At this point only the log plugin has started; the analytics init and
                        // the app-start event happen inside the callbacks above.
                        return;
                    } else {
                        //没有走google-config库  如果是二次开屏，补发appstart
                        if (isReissue) {

                            // For channel ids 24 and 343 the init and resend wait 5000 ms on the
                            // main looper; other channels do both immediately.
                            if (isOppoChannel() || isRrmChannel()) {
                                //延迟5s后补发appstart
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initSimpleAnalyticsSDK();
                                        LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                        ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                                    }
                                }, 5000);
                            } else {
                                initSimpleAnalyticsSDK();
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }
                        } else {//非二次开屏
                            LOG.i(TAG, "非首次启动，数据部SDK初始化");
                            // Without a resend only the init runs, and no app-start event is sent
                            // manually.
                            initSimpleAnalyticsSDK();
                        }
                    }
                } else {
                    //走抖音检测
                    try {
                        // The check's call() always sends the app-start event, regardless of
                        // isReissue.
                        DouYinCloudCheckHelper.getInstance().check(new DouYinCloudCheckHelper.Checker() {
                            @Override
                            public void call() {
                                initSimpleAnalyticsSDK();
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }
                        });

                    } catch (Throwable throwable) {
                        // If the check throws, init proceeds anyway, and the event is resent only
                        // when isReissue is set.
                        try {
                            LOG.i(TAG, "检测抖音插件异常，继续初始化数据部，Throwable>> " + throwable.getMessage());
                            initSimpleAnalyticsSDK();
                            if (isReissue) {
                                LOG.i(TAG, "首次启动且同意隐私协议，补发appstart");
                                ValvaviaDataAPI.sharedInstance().sendAppStartManual();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化没有谷歌地区的数据部SDK
     */
    private void initSimpleAnalyticsSDK() {
        // Starts both the analytics SDK and the log plugin; used by every path except the
        // area-code chain, which starts the log plugin earlier.
        try {
            Log.i(TAG, "数据部SDK初始化");
            //初始化数据部SDK
            ValvaviaAnalyticsSdk.getInstance().initValvaviaAnalytics(mContext);
            //初始化行为统计插件
            ValvaviaLogPluginSDK.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据部SDK
     */
    private void initAnalyticsSDK() {
        // Starts only the analytics SDK, for the area-code chain where initLogSDK has already run.
        try {
            //初始化数据部SDK
            ValvaviaAnalyticsSdk.getInstance().initValvaviaAnalytics(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化Log SDK
     */
    private void initLogSDK() {
        // Exceptions are printed and swallowed, so the area-code chain that follows still runs if
        // the log plugin fails to start.
        try {
            //初始化行为统计插件
            ValvaviaLogPluginSDK.getInstance().init(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是抖音云渠道
     */
    private boolean isDouYinCloudChannel() {
        // Channel id 356 routes initialization through DouYinCloudCheckHelper instead of the
        // config-based paths.
        int channelId = YFYSDK.getInstance().getChannelId();
        return 356 == channelId;
    }

    /**
     * 是否是OppoChannel
     */
    private boolean isOppoChannel() {
        // Together with isRrmChannel, selects the 5000 ms delayed init and resend.
        int channelId = YFYSDK.getInstance().getChannelId();
        return 24 == channelId;
    }

    /**
     * 是否是Rrm渠道
     */
    private boolean isRrmChannel() {
        int channelId = YFYSDK.getInstance().getChannelId();
        return 343 == channelId;
    }

    /**
     * 判断是否是在主进程
     */
    private boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        String packageName = context.getPackageName();
        return TextUtils.equals(processName, packageName);
    }

    /**
     * 通过ActivityManager获取当前进程名
     */
    public static String getProcessName(Context context) {
        try {
            // Matches this process's pid against the running process list; a null list, no match,
            // an empty name or any exception yields an empty string, which cannot equal a package
            // name.
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid && !TextUtils.isEmpty(appProcess.processName)) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
