/*
 * Runs a check and then calls the Checker back. Here the check finishes at once, so the callback
 * runs right away.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import com.utils.android.library.log.LOG;

/**
 * 抖音云渠道（356）检测：检测结束后回调 Checker，统计 SDK 随后初始化。
 * 本工程没有抖音云插件，检测立即结束。
 */
public class DouYinCloudCheckHelper {

    private static DouYinCloudCheckHelper instance;

    /**
     * Lazy singleton; synchronized so that only one instance is ever created.
     */
    public static synchronized DouYinCloudCheckHelper getInstance() {
        if (instance == null) {
            instance = new DouYinCloudCheckHelper();
        }
        return instance;
    }

    /**
     * The checker runs synchronously on the caller's thread, before check returns.
     */
    public void check(Checker checker) {
        LOG.i("DouYinCloudCheckHelper", "抖音云检测结束");
        checker.call();
    }

    public interface Checker {
        void call();
    }
}
