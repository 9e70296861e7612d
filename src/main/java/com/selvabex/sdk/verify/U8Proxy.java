/*
 * Client for the YFY server's JSON API. Each public call builds the common parameters, sends a GET
 * through request, and maps the response's data field to SDK objects. A response only counts when
 * the HTTP status is 200 and the JSON code is 200. On failure, getInitInfo and getNewVersion
 * return null and getNotice returns an empty list, so callers are never sent an exception.
 */
package com.selvabex.sdk.verify;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.version.NewVersion;
import com.selvabex.sdk.utils.U8HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * YFY 服务器接口（阻塞，需在子线程调用）。
 * 返回格式：{"code":200,"msg":"","data":...}，code 不是 200 视为失败。
 */
public class U8Proxy {

    private static final String TAG = "U8Proxy";

    /**
     * 获取初始化信息，失败返回 null
     */
    public static InitInfo getInitInfo() {
        try {
            // A null json means an HTTP failure or a code other than 200; a missing or non-object
            // "data" field is handled the same way.
            JSONObject json = request("/sdk/init", commonParams());
            JSONObject data = json == null ? null : json.optJSONObject("data");
            if (data == null) {
                return null;
            }
            // If allow_notice is missing, optInt gives 0, which means notices are not allowed.
            return new InitInfo(data.optInt("allow_notice"));
        } catch (Exception e) {
            LOG.e(TAG, "getInitInfo exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取公告列表，失败返回空列表
     */
    public static List<UNotice> getNotice() {
        List<UNotice> notices = new ArrayList<>();
        try {
            // "data" is expected to be a JSON array; anything else gives an empty list.
            JSONObject json = request("/notice/list", commonParams());
            JSONArray list = json == null ? null : json.optJSONArray("data");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // getJSONObject throws on an item that is not an object; the loop then stops,
                    // but the notices parsed so far are still returned.
                    JSONObject item = list.getJSONObject(i);
                    // Missing string fields become "" and a missing pop_scene becomes 0, which
                    // matches no pop scene.
                    notices.add(new UNotice(item.optString("id"), item.optString("title"),
                            item.optString("content"), item.optInt("pop_scene")));
                }
            }
        } catch (Exception e) {
            LOG.e(TAG, "getNotice exception: " + e.getMessage());
        }
        return notices;
    }

    /**
     * 获取最新版本，失败或未配置返回 null
     */
    public static NewVersion getNewVersion(int versionCode) {
        try {
            Map<String, String> params = commonParams();
            // The current version code is sent along with the common parameters; this works
            // because commonParams returns a fresh mutable map.
            params.put("version_code", String.valueOf(versionCode));
            JSONObject json = request("/sdk/version", params);
            JSONObject data = json == null ? null : json.optJSONObject("data");
            if (data == null) {
                return null;
            }
            // Missing fields default to 0, "" and false; a version_code of 0 is then never newer
            // than the current one in CheckVersionTask.
            return new NewVersion(data.optInt("version_code"), data.optString("version_name"),
                    data.optString("content"), data.optString("url"), data.optBoolean("force"));
        } catch (Exception e) {
            LOG.e(TAG, "getNewVersion exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the response object when its code is 200, else null.
     */
    private static JSONObject request(String path, Map<String, String> params) throws Exception {
        // The full URL is the server base URL from YFYSDK plus the path, for example base +
        // "/sdk/version".
        String result = U8HttpUtils.httpGet(YFYSDK.getInstance().getU8ServerURL() + path, params);
        LOG.i(TAG, path + " result = " + result);
        // An empty result means the request failed, and the prefix marks an HTTP status other than
        // 200; neither is parsed.
        if (TextUtils.isEmpty(result) || result.startsWith("code_not_200")) {
            return null;
        }
        // A body that is not JSON throws JSONException, which each public caller catches.
        JSONObject json = new JSONObject(result);
        // A missing code reads as 0, so it is treated as a failure.
        if (json.optInt("code") != 200) {
            return null;
        }
        return json;
    }

    private static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        // Every request sends the game code and channel id; a null game code is sent as an empty
        // value by U8HttpUtils.
        params.put("game_code", YFYSDK.getInstance().getGameCode());
        params.put("channel_id", String.valueOf(YFYSDK.getInstance().getChannelId()));
        return params;
    }
}
