/*
 * Receiver of behaviour reports: a click with its Activity and View, or a named custom event with
 * JSON arguments, each with an extra map.
 */
package com.selvabex.sdk.listener;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

import java.util.Map;

/**
 * 行为数据上报监听
 */
public interface IAnalyticsDataReportListener {

    void onClickEvent(Activity activity, View clickView, String category, String action, String label, String value, Map<Object, Object> extra);

    void onCustomEvent(String eventName, JSONObject args, Map<Object, Object> extra);
}
