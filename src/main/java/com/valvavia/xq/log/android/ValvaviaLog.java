/*
 * Collects client log records and ships them in batches. log builds each record from the current
 * config and ids, queues it under a lock and asks for a flush. The flush then merges the queue
 * with the stored backlog, and either posts all of it or stores the tail. Settings and ids are
 * volatile and are read while a record is built, so each record carries the values current at that
 * moment.
 */
package com.valvavia.xq.log.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端日志SDK
 *
 * Each log is a JSON record, stamped with the LogConfig and the current ids, POSTed to {host}/log
 * as {"logs":[...]}. Logs that do not reach the host (no init or host yet, host down, non-2xx
 * answer) are kept in SharedPreferences, the newest MAX_KEPT_LOGS of them, and go out with the
 * next flush. A flush is posted to the main looper and sends on a background thread, reading the
 * host at that moment.
 */
public class ValvaviaLog {
    private static final String TAG = "ValvaviaLog";
    private static final String LOG_PATH = "/log";
    private static final String SP_FILE_NAME = "valvavia_log_sp_file";
    private static final String SP_KEY_UNSENT_LOGS = "sp_key_unsent_logs";
    private static final int MAX_KEPT_LOGS = 100;

    private static final ValvaviaLog instance = new ValvaviaLog();

    private volatile Context context;
    private volatile String host;
    private volatile LogConfig logConfig = new LogConfig();
    private volatile boolean trackLog;
    private volatile String androidId;
    private volatile String accountId;
    private volatile String platId;
    private volatile String accountAreaCode;

    /**
     * Guarded by its own monitor. log adds to it from any thread, and flush drains it on the
     * sender thread.
     */
    private final List<JSONObject> logs = new ArrayList<>();
    /**
     * Flush requests from any thread pass through the main looper, where repeated requests
     * collapse into one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so flushes never overlap and only one flush at a time reads and rewrites
     * the stored backlog.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static ValvaviaLog getInstance() {
        return instance;
    }

    public void init(Context context, String url) {
        // The host is set before init's flush, so that flush already uses the new URL.
        host = url;
        init(context);
    }

    /**
     * Without a URL the host given earlier stays; while there is none, logs are kept.
     */
    public void init(Context context) {
        // Falls back to the given context when there is no application context.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        // Sends logs that were queued before init.
        postFlush();
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    /**
     * Prints each log to logcat as well.
     */
    public void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public void setAndroidID(String androidId) {
        this.androidId = androidId;
    }

    public void setAccountAreaCode(String accountAreaCode) {
        this.accountAreaCode = accountAreaCode;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void loginChannel(String platId) {
        this.platId = platId;
    }

    /**
     * Only the account id is cleared. The channel id stays until logoutChannel.
     */
    public void logout() {
        accountId = null;
    }

    public void logoutChannel() {
        platId = null;
    }

    public void log(String content) {
        log(content, null, null, "info");
    }

    public void log(Throwable throwable) {
        log(Log.getStackTraceString(throwable), null, null, "error");
    }

    public void log(String content, String type, String business, String level) {
        try {
            // The config is read once, so a concurrent setLogConfig cannot mix fields from two
            // configs in one record.
            LogConfig config = logConfig;
            JSONObject record = new JSONObject();
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the record rather than sent as null.
            record.put("time", System.currentTimeMillis());
            record.put("content", content);
            record.put("type", type);
            record.put("business", business);
            record.put("level", level);
            record.put("app_id", config.appId);
            record.put("dev_id", config.devId);
            record.put("sdk_vc", config.sdkVc);
            record.put("pid", config.pid);
            record.put("channel_code", config.channelCode);
            record.put("android_id", androidId);
            record.put("account_id", accountId);
            record.put("plat_id", platId);
            record.put("account_area_code", accountAreaCode);
            if (trackLog) {
                Log.i(TAG, "log " + record);
            }
            synchronized (logs) {
                logs.add(record);
            }
            postFlush();
        } catch (Exception e) {
            Log.e(TAG, "log exception = " + e);
        }
    }

    /**
     * This runs on the main looper and only hands the work to the sender thread, so no network or
     * disk access happens there.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    };

    private void postFlush() {
        // Removing the waiting task first means that, say, ten log calls made before the looper
        // runs leave one flush task.
        handler.removeCallbacks(flushTask);
        handler.post(flushTask);
    }

    /**
     * Runs on the single sender thread only. Before init the logs wait in memory.
     */
    private void flush() {
        Context ctx = context;
        // Logs stay in the memory list until init sets a context.
        if (ctx == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        JSONArray pending;
        try {
            // A missing or unreadable backlog starts empty, so a corrupt stored value is replaced
            // on this flush.
            pending = new JSONArray(sp.getString(SP_KEY_UNSENT_LOGS, "[]"));
        } catch (Exception e) {
            pending = new JSONArray();
        }
        // Memory logs are appended after the stored ones, so the oldest come first. The list is
        // cleared at once, and later logs wait for the next flush.
        synchronized (logs) {
            for (JSONObject record : logs) {
                pending.put(record);
            }
            logs.clear();
        }
        if (pending.length() == 0) {
            return;
        }
        String url = host;
        // With no host the post is skipped and everything goes to the backlog.
        if (!TextUtils.isEmpty(url) && post(url + LOG_PATH, pending)) {
            // pending held the whole backlog, so success clears it.
            sp.edit().remove(SP_KEY_UNSENT_LOGS).apply();
            return;
        }
        JSONArray kept = new JSONArray();
        // Keeps the newest MAX_KEPT_LOGS records. With 130 pending, the loop starts at 30 and
        // keeps indexes 30 to 129, dropping the 30 oldest.
        for (int i = Math.max(0, pending.length() - MAX_KEPT_LOGS); i < pending.length(); i++) {
            kept.put(pending.opt(i));
        }
        sp.edit().putString(SP_KEY_UNSENT_LOGS, kept.toString()).apply();
        Log.i(TAG, "keep " + kept.length() + " unsent logs, host = " + url);
    }

    private boolean post(String url, JSONArray records) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("logs", records);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // While these timeouts run, later flushes wait on the single sender thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            if (trackLog) {
                Log.i(TAG, "post " + records.length() + " logs to " + url + " code = " + code);
            }
            // Only a 2xx answer counts as delivered. A 404 or a 500, for example, leaves the batch
            // for the next flush.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.i(TAG, "post to " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                // The connection is released in every case, including after an exception.
                connection.disconnect();
            }
        }
    }
}
