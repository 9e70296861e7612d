/*
 * Bridges the SDK's IAnalytics calls to two singletons: ValvaviaAnalyticsSdk for event tracking
 * and ValvaviaLogPluginSDK for log reporting. login, loginChannel and logout go to both, and enter
 * goes only to the tracking side. The level, task, purchase and custom-event hooks do nothing.
 * customLog reports at once when the log plugin reports itself initialised. Before that, it
 * buffers entries in a bounded, synchronised FIFO queue, which is drained oldest first on the next
 * report or on a direct flushPendingLogs call.
 */
package com.selvabex.sdk.plugin.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IAnalytics;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.utils.Arrays;

import java.util.LinkedList;
import java.util.Map;

/**
 * 天际 分析 组件 sdk 接入 类
 */
public class ValvaviaAnalytics implements IAnalytics {
    /**
     * Buffer cap: at 80 queued entries the oldest is removed before the new one is added, so the
     * 81st log pushes out the first.
     */
    private static final int MAX_CACHE_SIZE = 80;

    /**
     * isSupportMethod answers true only for names in this array; enter and both customLog variants
     * are not listed.
     */
    private String[] supportMethodName = {"logout", "login", "loginChannel"};
    private final String TAG = "ST_Analytics_Bridge";
    /**
     * Both the add paths and the drain loop lock on this list, so logs added from other threads
     * cannot interleave with a flush.
     */
    private final LinkedList<PendingLog> pendingLogs = new LinkedList<>();

    /**
     * One buffered entry, holding the message, the caller's type and the level string ("error" or
     * "info") to replay later through reportLog.
     */
    private static class PendingLog {
        final String log;
        final String type;
        final String level;

        PendingLog(String log, String type, String level) {
            this.log = log;
            this.type = type;
            this.level = level;
        }
    }

    public ValvaviaAnalytics(Activity activity) {
        LOG.i(TAG, "ValvaviaAnalytics 有参");
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportMethodName, method);
    }

    @Override
    public void login(String user) {
        ValvaviaAnalyticsSdk.getInstance().login(user);
        ValvaviaLogPluginSDK.getInstance().login(user);
    }

    @Override
    public void loginChannel(String loginChannel) {
        ValvaviaAnalyticsSdk.getInstance().loginChannel(loginChannel);
        ValvaviaLogPluginSDK.getInstance().loginChannel(loginChannel);
    }

    @Override
    public void logout() {
        ValvaviaAnalyticsSdk.getInstance().logout();
        ValvaviaLogPluginSDK.getInstance().logout();
    }


    public void startLevel(String levelId) {

    }

    public void finishLevel(String levelId) {

    }

    public void failLevel(String levelId) {

    }


    public void finishTask(String taskId) {

    }

    public void failTask(String taskId) {

    }

    @Override
    public void startTask(String taskId, String organizationId) {

    }

    @Override
    public void bonus(String stype, int value, double amount, int vtype) {

    }

    @Override
    public void buy(String item, int itemNumber, double priceInVirtualCurrency) {

    }

    @Override
    public void use(String item, int itemNumber, double priceInVirtualCurrency) {

    }

    @Override
    public void levelup(int level) {

    }

    @Override
    public void pay(double cashAmount, int level) {

    }

    @Override
    public void enter(UserExtraData extraData) {
        ValvaviaAnalyticsSdk.getInstance().enter(extraData);
    }

    @Override
    public void customeEvent(String eventId, Map map) {

    }

    @Override
    public void customLog(Throwable tr, String type) {

        try {

            // Only the throwable's message is kept, so a throwable without a message queues or
            // reports a null log. A null tr throws here and is caught below, so nothing is
            // recorded.
            String log = tr.getMessage();

            if (ValvaviaLogPluginSDK.getInstance().isHasInit()) {

                // The new entry is reported before the flush, so it goes out ahead of older
                // buffered ones.
                reportLog(log, type, "error");

                flushPendingLogs();

            } else {

                LOG.i(TAG, "LogPlugin SDK 还未完成初始化完成->加入缓存 type: " + type + "log:" + log);

                // The queue is only touched under its own lock; the size check and the insert
                // happen together, so the cap holds across threads.
                synchronized (pendingLogs) {
                    if (pendingLogs.size() >= MAX_CACHE_SIZE) {
                        pendingLogs.removeFirst();
                    }
                    pendingLogs.addLast(new PendingLog(log, type, "error"));
                }

            }

        } catch (Throwable throwable) {
            LOG.i(TAG, "customLog exception: " + throwable.getMessage());
        }
    }

    @Override
    public void customLog(String log, String type) {

        try {
            if (ValvaviaLogPluginSDK.getInstance().isHasInit()) {

                reportLog(log, type, "info");

                // Every successful report also drains anything buffered before the plugin was
                // ready.
                flushPendingLogs();
            } else {
                LOG.i(TAG, "LogPlugin SDK 还未完成初始化完成->加入缓存 type: " + type + "log:" + log);

                synchronized (pendingLogs) {
                    if (pendingLogs.size() >= MAX_CACHE_SIZE) {
                        pendingLogs.removeFirst();
                    }
                    pendingLogs.addLast(new PendingLog(log, type, "info"));
                }

            }
        } catch (Throwable throwable) {
            LOG.i(TAG, "customLog exception: " + throwable.getMessage());

        }

    }

    /**
     * Public so it can be called once the log plugin finishes initialising. While the plugin is
     * not ready it returns at once and leaves the queue as is.
     */
    public void flushPendingLogs() {
        try {
            if (!ValvaviaLogPluginSDK.getInstance().isHasInit()) {
                return;
            }

            synchronized (pendingLogs) {
                while (!pendingLogs.isEmpty()) {
                    // Each entry is removed before it is reported, so a failed report is not
                    // retried. reportLog catches its own errors, so one bad entry does not stop
                    // the loop.
                    PendingLog pendingLog = pendingLogs.removeFirst();

                    String type = pendingLog.type;
                    String log = pendingLog.log;
                    String level = pendingLog.level;

                    LOG.i(TAG, "LogPlugin SDK 上报缓存日志 type: " + type + "  log:" + log + "  level:" + level);

                    reportLog(log, type, level);
                }
            }

        } catch (Throwable throwable) {
            LOG.e(TAG, "flushPendingLogs exception: " + throwable.getMessage());
        }
    }

    private void reportLog(String log, String type, String level) {
        try {
            // The type decides the business tag: for example, type "yfy_login" gives "yfy", while
            // "login", null or empty gives "channel".
            String business = "channel";

            if (!TextUtils.isEmpty(type) && type.startsWith("yfy_")) {
                business = "yfy";
            }

            ValvaviaLogPluginSDK.getInstance().log(log, type, business, level);

            LOG.i(TAG, "reportLog log:" + log + " type:" + type + " business:" + business + "  level:" + level);
        } catch (Throwable throwable) {

            // Fallback when the four-argument call throws: sends a single string, "type:log" when
            // type is non-empty, otherwise the log alone.
            try {
                String typeLog = "";

                if (!TextUtils.isEmpty(type)) {
                    typeLog = type + ":" + log;
                } else {
                    typeLog = log;
                }
                ValvaviaLogPluginSDK.getInstance().log(typeLog);

                LOG.i(TAG, "log:" + typeLog);

            } catch (Throwable throwableTemp) {
                LOG.e(TAG, "reportLog exception: " + throwableTemp.getMessage());
            }


        }

    }


}
