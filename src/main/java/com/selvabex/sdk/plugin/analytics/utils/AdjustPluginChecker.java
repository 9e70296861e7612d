/*
 * Decides when the analytics SDK may start, based on the Google advertising ID and the Adjust ID.
 * Set the callback through init() before calling check(); with no callback, check() still runs but
 * reports nothing. If the Adjust class cannot be loaded, or ValvaviaDataAPI already holds both
 * IDs, the callback fires immediately. Otherwise a listener is registered with
 * GoogleAdJustIdListenerManager and a main-looper timer is started, and both lead to the callback.
 * All paths share the one callback field and the one Handler/Runnable pair.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.manager.GoogleAdJustIdListenerManager;
import com.valvavia.analytics.android.sdk.manager.IGoogleAdJustAllGetListener;
import com.utils.android.library.log.LOG;

public class AdjustPluginChecker {

    private static final String TAG = "ST_Analytics_Plugin";

    /**
     * Timeout in milliseconds. The timer posted in startGetTimerDelay fires 3000 ms after check()
     * finds an ID missing.
     */
    private static final long GET_AD_ID_MAX_WAIT_TIME = 3000;

    private AdjustPluginChecker() {}

    private static class AdjustPluginCheckerHolder {
        private static final AdjustPluginChecker sInstance = new AdjustPluginChecker();
    }

    /**
     * Shared by the immediate, listener and timeout paths. A later init() call replaces it for all
     * of them.
     */
    private OnAdIdCheckCallback onAdIdCheckCallback;

    public static AdjustPluginChecker getInstance() {
        return AdjustPluginCheckerHolder.sInstance;
    }

    public void init(OnAdIdCheckCallback onAdIdCheckCallback) {
        this.onAdIdCheckCallback = onAdIdCheckCallback;
    }

    public void check() {
        // Captured once so every path can log the elapsed milliseconds; the listener closure also
        // reads it.
        long startTime = System.currentTimeMillis(); // 检查开始时间
        try {
            if (isHasAdJustPlugin()) {
                // 检查两个Id是否已经设置好给数据部了
                String googleAdId = ValvaviaDataAPI.sharedInstance().getGoogleAdId();
                String adjustAdId = ValvaviaDataAPI.sharedInstance().getAdjustAdId();
                // Both IDs must be non-empty. If only one is set, the code takes the wait path.
                if (!TextUtils.isEmpty(googleAdId) && !TextUtils.isEmpty(adjustAdId)) {
                    LOG.i(TAG, "【内存监听】 GoogleAdId和AdJustAdId 已经设置好给数据部SDK了 googleAdId = " + googleAdId +
                            "adjustAdId = " + adjustAdId + "，数据部SDK可以直接初始化SDK了 耗时 = " + (System.currentTimeMillis() - startTime) +"ms");
                    if (onAdIdCheckCallback != null) {
                        onAdIdCheckCallback.onCheckFinish();
                    }
                } else {
                    // Id尚未全部就绪，启动超时计时，最多等待3s后回调
                    startGetTimerDelay();
                    // 观察者监听 最多等3s
                    GoogleAdJustIdListenerManager.getInstance().addOnGoogleAdJustAllGetListener(new IGoogleAdJustAllGetListener() {
                        @Override
                        public void onGoogle_Adjust_All_Get(String googleAdId, String adjustAdId) {
                            try {
                                LOG.i(TAG, "【观察者监听】GoogleAdId和AdJustAdId 已经设置好给数据部SDK了 googleAdId = " + googleAdId +
                                        "adjustAdId = " + adjustAdId + "，数据部SDK可以直接初始化SDK了 耗时 = " + (System.currentTimeMillis() - startTime) +"ms");
                                // Cancelling the pending timeout before reporting stops the timer
                                // from firing the callback again after 3000 ms.
                                stopGetTimerDelay();
                                if (onAdIdCheckCallback != null) {
                                    onAdIdCheckCallback.onCheckFinish();
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
                }
            }  else {
                LOG.i(TAG, "无AdJust Plugin插件,数据部SDK可以直接初始化SDK了" + " 耗时 = " + (System.currentTimeMillis() - startTime) +"ms");
                if (onAdIdCheckCallback != null) {
                    onAdIdCheckCallback.onCheckFinish();
                }
            }
        } catch (Throwable t) {
            // Any failure during the check still releases the caller.
            LOG.i(TAG, "检测异常,数据部SDK可以直接初始化SDK了" + " 耗时 = " + (System.currentTimeMillis() - startTime) +"ms");
            if (onAdIdCheckCallback != null) {
                onAdIdCheckCallback.onCheckFinish();
            }
        }
    }

    private void startGetTimerDelay() {
        try {
            // The timeout runs on the main thread because the handler is bound to the main looper.
            timerHandler.postDelayed(timerRunnable, GET_AD_ID_MAX_WAIT_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopGetTimerDelay() {
        try {
            timerHandler.removeCallbacks(timerRunnable);
            // Passing null clears every pending callback and message on this handler. The handler
            // is private to this instance, so only timerRunnable posts can be affected.
            timerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler timerHandler = new Handler(Looper.getMainLooper());
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LOG.i(TAG, "获取GoogleAdId和AdJustAdId超出最大等待时间 : " + GET_AD_ID_MAX_WAIT_TIME + "ms,直接返回让数据部SDK开始初始化");
                // Clears anything else still queued on the handler before reporting the timeout.
                stopGetTimerDelay();
                if (onAdIdCheckCallback != null) {
                    onAdIdCheckCallback.onCheckFinish();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    private boolean isHasAdJustPlugin() {
        boolean isHas = false;
        try {
            // Adjust is treated as present only if its SDK class loads. A ClassNotFoundException,
            // or any other Throwable, is caught and yields false.
            Class<?> adjustClass = Class.forName("com.adjust.sdk.Adjust");
            if (adjustClass != null) {
                isHas = true;
            }
        } catch (Throwable t) {

        }
        return isHas;
    }

    public interface OnAdIdCheckCallback {
        void onCheckFinish();
    }
}
