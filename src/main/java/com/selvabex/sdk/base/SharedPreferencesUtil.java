/*
 * Singleton over one private SharedPreferences file holding two kinds of notice data. One is a
 * single filter-time string. The other is, per pop scene, a map of read notices stored as a JSON
 * object under the prefix plus the scene name. Writes use apply, so they are asynchronous, and
 * each read rebuilds the map from its JSON.
 */
package com.selvabex.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 公告相关的本地存储：今日不再弹出的日期，以及每个弹出场景的已读公告。
 */
public class SharedPreferencesUtil {

    private static final String SP_FILE_NAME = "yfy_notice_sp";
    private static final String KEY_FILTER_TIME = "notice_filter_time";
    private static final String KEY_HAVE_READ = "notice_have_read_";

    private static SharedPreferencesUtil instance;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        // Holds the application context rather than the caller's Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public void setFilterTime(String time) {
        sp.edit().putString(KEY_FILTER_TIME, time).apply();
    }

    public String getFilterTime() {
        return sp.getString(KEY_FILTER_TIME, null);
    }

    public void deleteFilterTime() {
        sp.edit().remove(KEY_FILTER_TIME).apply();
    }

    /**
     * 某个弹出场景的已读公告，没有记录时返回空 Map
     */
    public LinkedHashMap<String, String> getHaveRead(String popScene) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            // Example: scene "login" reads key notice_have_read_login, and a stored {"7":"x"}
            // yields a map with 7 mapped to x.
            String json = sp.getString(KEY_HAVE_READ + popScene, null);
            if (json != null) {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.getString(key));
                }
            }
        } catch (Exception e) {
            // Malformed JSON is printed and returns the entries read before the failure, usually
            // none; the result is never null.
            e.printStackTrace();
        }
        return map;
    }

    public void setHavaRead(LinkedHashMap<String, String> haveRead, String popScene) {
        // Overwrites the scene's whole record with the given map rather than merging it into the
        // stored one.
        sp.edit().putString(KEY_HAVE_READ + popScene, new JSONObject(haveRead).toString()).apply();
    }
}
