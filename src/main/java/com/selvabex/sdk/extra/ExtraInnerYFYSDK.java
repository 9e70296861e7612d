/*
 * Singleton registry of behaviour-report listeners. addAnalyticsDataReportListener stores each
 * distinct non-null listener once, and onClickEvent passes a click to all of them in registration
 * order. Only click events are dispatched from here.
 */
package com.selvabex.sdk.extra;

import android.app.Activity;
import android.view.View;

import com.selvabex.sdk.listener.IAnalyticsDataReportListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 内部扩展接口：行为数据上报监听
 */
public class ExtraInnerYFYSDK {

    private static ExtraInnerYFYSDK instance;

    private final List<IAnalyticsDataReportListener> analyticsDataReportListeners = new CopyOnWriteArrayList<>();

    public static synchronized ExtraInnerYFYSDK getInstance() {
        if (instance == null) {
            instance = new ExtraInnerYFYSDK();
        }
        return instance;
    }

    public void addAnalyticsDataReportListener(IAnalyticsDataReportListener listener) {
        // contains uses equals, so a listener equal to one already registered is skipped; the
        // copy-on-write list lets a listener register during a dispatch.
        if (listener != null && !analyticsDataReportListeners.contains(listener)) {
            analyticsDataReportListeners.add(listener);
        }
    }

    /**
     * 上报点击事件：转交每个行为数据上报监听
     */
    public void onClickEvent(Activity activity, View clickView, String category, String action, String label, String value, Map<Object, Object> extra) {
        // Arguments pass through unchanged; an exception from one listener propagates and the
        // remaining ones are not called.
        for (IAnalyticsDataReportListener listener : analyticsDataReportListeners) {
            listener.onClickEvent(activity, clickView, category, action, label, value, extra);
        }
    }
}
