package com.selvabex.sdk.extra;

import com.selvabex.sdk.listener.IAnalyticsDataReportListener;

import java.util.List;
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
        if (listener != null && !analyticsDataReportListeners.contains(listener)) {
            analyticsDataReportListeners.add(listener);
        }
    }
}
