/*
 * Stores events to be sent later as one JSON array string in a private SharedPreferences file, and
 * hands them back all at once. save appends an object holding data, eventName, osType and
 * sessionId. When the queue already holds 50 entries, it drops the oldest one first. pollAll reads
 * every entry and removes the stored key. Both methods are static synchronized, so in one process
 * a save cannot interleave with another save or with a poll.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待发送事件存储
 */
public class StPendingEventStore {

    private static final String ST_PENDING_PREF_NAME = "st_pending_event_store";
    private static final String SP_KEY_EVENTS = "sp_key_pending_events";
    private static final int MAX_PEND_EVENTS = 50; // FIFO 上限

    /**
     * 将延迟事件写入持久化队列（FIFO）
     *
     * 写入前做一次长度检查，如达到 MAX_PEND_EVENTS 则丢弃最老一条。
     */
    public static synchronized void save(Context context, final String data, final String eventName,int os_type, final String sessionId) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(eventName) || context==null) return;
        try {
            SharedPreferences pref = context.getSharedPreferences(ST_PENDING_PREF_NAME, Context.MODE_PRIVATE);
            String raw = pref.getString(SP_KEY_EVENTS, "[]");
            JSONArray array = new JSONArray(raw);
            // FIFO：超限则移除最老一条
            if (array.length() >= MAX_PEND_EVENTS) {
                JSONArray newArr = new JSONArray();
                for (int i = 1; i < array.length(); i++) newArr.put(array.get(i));
                array = newArr;
            }
            JSONObject item = new JSONObject();
            item.put("data",data );
            item.put("eventName",eventName );
            item.put("osType", os_type);
            // org.json removes the key when put is given null, so an item saved with a null
            // sessionId has no sessionId field.
            item.put("sessionId", sessionId);
            array.put(item);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a later pollAll in this process sees the new item.
            pref.edit().putString(SP_KEY_EVENTS, array.toString()).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 一次性取出所有待发送事件，并清空本地队列。
     */
    public static synchronized List<JSONObject> pollAll(Context context) {
        List<JSONObject> results = new ArrayList<>();
        if (context == null) return results;
        try {
            SharedPreferences pref = context.getSharedPreferences(ST_PENDING_PREF_NAME, Context.MODE_PRIVATE);
            String raw = pref.getString(SP_KEY_EVENTS, "[]");
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                results.add(array.getJSONObject(i));
            }
            // The key is removed only after every entry has parsed. If one entry fails, the result
            // holds the entries read so far and the stored queue is left as it was.
            pref.edit().remove(SP_KEY_EVENTS).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return results;
    }
}
