/*
 * Forwards log events to an analytics class that it reaches only through reflection, so the SDK
 * still works when that class is absent. The class is looked up once, lazily, on the first report.
 * If the class is missing, each report only writes a local skip line. If it is present, each
 * report is queued on TideGamesAsyncExecutor, and the worker fetches the singleton and calls it.
 */
package com.welbevo.stsdk.utils;

import com.valvavia.dl.utils.LOG;

import java.lang.reflect.Method;

public class STLogEventInvoke {

    /**
     * checked becomes true after the first lookup attempt, whether it succeeded or not, so a
     * missing class is never searched for again.
     */
    private static volatile boolean checked;
    private static volatile boolean available;
    /**
     * Written before the volatile checked flag, so any thread that sees checked as true also sees
     * this value.
     */
    private static Class<?> analyticsClass;

    private static void ensureClassLoaded() {
        if (!checked) {
            synchronized (STLogEventInvoke.class) {
                // The second check under the lock keeps two threads that both passed the outer
                // check from loading the class twice.
                if (!checked) {
                    try {
                        analyticsClass = Class.forName("com.selvabex.sdk.plugin.YFYAnalytics");
                        available = true;
                    } catch (Throwable ignored) {
                        available = false;
                    } finally {
                        checked = true;
                    }
                }
            }
        }
    }

    public static void customLog(String log, String type) {
        try {
            ensureClassLoaded();

            if (!available) {
                LOG.i("YFYAnalytics", "customLog 跳过，上报类 YFYAnalytics 不存在");
                return;
            }

            // The reflection and the analytics call run off the calling thread. The Worker's
            // result is not used, so it returns null.
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {

                    try {

                        // Invoked with a null receiver, so getInstance must be static. Methods are
                        // looked up again on every report.
                        Object yfyAnalyticsInstance = analyticsClass.getMethod("getInstance").invoke(null);

                        Method customLogMethod = analyticsClass.getMethod("customLog", String.class, String.class);

                        customLogMethod.invoke(yfyAnalyticsInstance, log, type);

                        LOG.i("YFYAnalytics", "STLogEventInvoke customLog : Report== " + "type=" + type + " log=" + log);

                    } catch (Throwable throwable) {
                        LOG.i("YFYAnalytics", "STLogEventInvoke 调用失败 " + "Throwable=" + throwable);
                    }

                    return null;
                }
            });
        } catch (Throwable ignored) {
        }
    }

    public static void customLogError(String log, String type) {
        try {
            ensureClassLoaded();

            if (!available) {
                LOG.i("YFYAnalytics", "customLog 跳过，上报类 YFYAnalytics 不存在");
                return;
            }

            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {

                    try {

                        // The text is wrapped in a Throwable so that it fits the
                        // customLog(Throwable, String) overload; nothing is thrown.
                        Throwable throwable = new Throwable(log);

                        Object yfyAnalyticsInstance = analyticsClass.getMethod("getInstance").invoke(null);

                        Method customLogMethod = analyticsClass.getMethod("customLog", Throwable.class, String.class);

                        customLogMethod.invoke(yfyAnalyticsInstance, throwable, type);

                        LOG.i("YFYAnalytics", "STLogEventInvoke customLog : Report== " + "type=" + type + " log=" + log);

                    } catch (Throwable throwable) {
                        LOG.i("YFYAnalytics", "STLogEventInvoke 调用失败 " + "Throwable=" + throwable);
                    }

                    return null;
                }
            });
        } catch (Throwable ignored) {
        }
    }

}
