/*
 * Holds a shared map of extra properties and merges it into event JSON. updateAutoExtend builds a
 * fresh map and puts it into the static field with one assignment, so readers see either the old
 * map or the new one. Values other than strings, numbers, booleans and characters are stored as
 * URL-encoded JSON text. appendAutoExtend then copies those entries into an event's JSON only
 * where the event has no usable value for that key.
 */
package com.valvavia.analytics.android.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valvavia.analytics.android.sdk.SALog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsAutoExtendUtils {

    //追加到自定义原始事件(即直接track和trackPassive)中的公共属性
    public static ConcurrentHashMap<String, Object> autoExtend = null;

    public static void updateAutoExtend(Map<String, Object> autoExtend) {
        try {
            // Null or empty input still replaces the field with an empty map, which clears any
            // properties set earlier.
            ConcurrentHashMap<String, Object> newAutoExtend = new ConcurrentHashMap<>();
            if (autoExtend != null && !autoExtend.isEmpty()) {
                for (Map.Entry<String, Object> entry : autoExtend.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    try {
                        if (value == null) {
                            // Null becomes an empty string. ConcurrentHashMap rejects null values,
                            // so this also keeps the later put from throwing.
                            value = "";
                        } else if (isPrimitiveOrString(value)) {
                            //原封不动的放进去即可
                        } else {
                            //其他类型转为JSON字符串，并进行URLEncode
                            value = InnerURLEncoder.encode(toJsonString(value));
                        }
                    } catch (Throwable t) {
                        //isPrimitiveOrString方法 or URLEncode、转换JSON过程中可能会出现解析异常
                        SALog.i("[auto_extend] 解析失败，忽略这个key = " + key + ",value = " + value);
                        // An entry that fails to convert is dropped on its own, and the remaining
                        // entries are still stored.
                        continue;
                    }
                    newAutoExtend.put(key, value);
                }
            }
            AnalyticsAutoExtendUtils.autoExtend = newAutoExtend;
            SALog.i("[auto_extend] 更新后的auto_extend属性值为 autoExtend = " + AnalyticsAutoExtendUtils.autoExtend);
        } catch (Throwable t) {
            SALog.e("[auto_extend] 更新auto_extend属性异常 exception = " + t);
        }
    }

    private static boolean isPrimitiveOrString(Object obj) {
        return obj instanceof String
                || obj instanceof Number
                || obj instanceof Boolean
                || obj instanceof Character;
    }

    /**
     * Example: a Map {a=1} is written by Gson as {"a":1}, and updateAutoExtend then URL-encodes
     * that text.
     */
    private static String toJsonString(Object value) {
        if (value == null) return "";
        Gson gson = new Gson();

        //JSONObject类型先解析后再转为String
        if (value instanceof JSONObject || value instanceof JSONArray) {
            // Re-parsed so that Gson writes the JSON content instead of the JSONObject's or
            // JSONArray's internal fields.
            return gson.toJson(JsonParser.parseString(value.toString()));
        }
        //Map类型直接序列化
        else if (value instanceof Map) {
            return gson.toJson(value);
        }
        //其他类型直接转即可
        else {
            return gson.toJson(value);
        }
    }

    /**
     * 合并auto_extend
     */
    public static Object appendAutoExtend(Gson gs, String dataJsonString) {
        JSONObject mergedJsonObject = null;
        try {
            //原始JsonObject
            if (dataJsonString != null && !dataJsonString.trim().isEmpty()) {
                mergedJsonObject = new JSONObject(dataJsonString);
            } else {
                mergedJsonObject = new JSONObject();
            }

            //暂存的auto_extend
            if (hasAutoExtend()) {
                // Copying into a HashMap gives the loop a fixed snapshot, even if updateAutoExtend
                // replaces the field while the loop runs.
                HashMap<String, Object> savedAutoExtendHashMap = new HashMap<>(autoExtend);

                //合并，原始数据中已有非空值的key不覆盖
                for (Map.Entry<String, Object> entry : savedAutoExtendHashMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    Object originValue = mergedJsonObject.opt(key);

                    // Example: event {"a":"","b":"x"} with stored map {a=1,b=2,c=3}. a is filled
                    // because its value is empty, b keeps "x", and c is added because opt returns
                    // null for it.
                    if (originValue == null || originValue == JSONObject.NULL) {
                        //继续
                    } else if (originValue instanceof String && TextUtils.isEmpty((String) originValue)) {
                        //继续
                    } else {
                        continue;
                    }

                    try {
                        mergedJsonObject.put(key, value);
                    } catch (Exception e) {
                        SALog.e("[auto_extend] put failed, key=" + key + ", value=" + value + ", exception=" + e);
                    }
                }
            }
        } catch (Throwable e) {
            SALog.e("[auto_extend] 合并时出现异常 exception = " + e);
        }

        // If parsing the input throws, mergedJsonObject stays null and the raw input string goes
        // to Gson unchanged. If a failure happens partway through the merge, the partly merged
        // object is used.
        String mergedJsonString = mergedJsonObject != null ? mergedJsonObject.toString() : dataJsonString;
        SALog.i("[auto_extend] 合并后的数据 result = " + mergedJsonString);
        // Gson parsing into Object.class produces generic maps, lists and wrapper values, so
        // callers never receive org.json types.
        return gs.fromJson(mergedJsonString, Object.class);
    }

    public static boolean hasAutoExtend() {
        // The field is read into a local once, so the null check and the isEmpty test look at the
        // same map even if the field is replaced between them.
        ConcurrentHashMap<String, Object> currentAutoExtend = AnalyticsAutoExtendUtils.autoExtend;
        return currentAutoExtend != null && !currentAutoExtend.isEmpty();
    }

}
