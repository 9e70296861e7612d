/*
 * Collects analytics events on the app side and sends them to a configured host. Static setters
 * fill the shared settings, and init builds the single real instance. Each event passes through
 * track, which stamps it with those settings and queues it, then postFlush, which merges requests
 * on the main looper, then flush on a single sender thread, which combines stored and queued
 * events, posts them in batches and passes any unsent tail to keep. The Activity lifecycle
 * callback and the heartbeat runnable feed app_start and app_heart into the same path.
 */
package com.valvavia.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.valvavia.analytics.android.sdk.data.AnalyticsStaticConstants;
import com.valvavia.analytics.android.sdk.util.AnalyticsAutoExtendUtils;
import com.valvavia.analytics.android.sdk.util.HarmonyUtils;
import com.valvavia.analytics.android.sdk.util.MSharedPreferenceHelper;
import com.valvavia.analytics.android.sdk.util.StPendingEventStore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据部SDK
 *
 * Each event is a JSON object that is POSTed, in batches of at most the flush size, to
 * {host}/track as {"debug":bool,"events":[...]}. Events that do not reach the host (no host yet,
 * host down, non-2xx answer) are kept, in StPendingEventStore when the cache is open, else in
 * memory, and go out with the next flush.
 *
 * Settings are static: callers set them on the empty implementation that sharedInstance() returns
 * before init(), and the real instance uses them. A flush is posted to the main looper and sends
 * on a background thread, reading the host at that moment.
 */
public class ValvaviaDataAPI {
    private static final String TAG = "ValvaviaDataAPI";
    private static final String TRACK_PATH = "/track";
    /**
     * The heartbeat period: 60 × 1000 = 60000 ms, so one app_heart is sent per minute.
     */
    private static final long APP_HEART_INTERVAL = 60 * 1000;
    /**
     * Goes into each event as os_type; 2 is used instead when HarmonyUtils detects Harmony.
     */
    private static final int OS_TYPE_ANDROID = 1;
    private static final int OS_TYPE_HARMONY = 2;

    /**
     * The application context that the disk store needs; set by init and by setOpenCache, so the
     * cache can be set up before init.
     */
    private static volatile Context sContext;
    private static volatile String sHost;
    private static volatile boolean sDebug;
    private static volatile boolean sLog;
    private static volatile boolean sOpenCache;
    /**
     * The maximum number of events per POST; flush treats 0 or a negative value as 1.
     */
    private static volatile int sFlushBulkSize = 100;
    private static volatile String sAndroidId;
    private static volatile String sDevId;
    private static volatile String sPid;
    private static volatile String sChannel;
    private static volatile String sBusinessId;
    private static volatile String sLoginId;
    private static volatile JSONObject sAppHeartProperties;
    private static volatile Application sLifecycleApplication;

    private static final ValvaviaDataAPI sEmptyInstance = new ValvaviaDataAPIEmptyImplementation();
    /**
     * Volatile, so sharedInstance's unlocked read sees a fully set up instance, including osType
     * and osVersion.
     */
    private static volatile ValvaviaDataAPI sInstance;

    /**
     * One id per instance, and only one instance is ever built, so every event of this process has
     * the same session_id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Guarded by synchronizing on the list itself: track can run on any caller thread while flush
     * drains the list on the sender thread.
     */
    private final List<JSONObject> events = new ArrayList<>();
    /**
     * Main-looper handler; both the flush merging and the heartbeat loop run through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so flushes run one after another and never overlap.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    // Numbers stay longs when the auto_extend merge goes through Gson.
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private int osType;
    private String osVersion;

    /**
     * Package-private: instances come only from init and from the empty implementation in this
     * package.
     */
    ValvaviaDataAPI() {
    }

    /**
     * The empty implementation until init(Context) has run.
     */
    public static ValvaviaDataAPI sharedInstance() {
        // The volatile field is read once into a local, so the null check and the return use the
        // same value.
        ValvaviaDataAPI instance = sInstance;
        return instance != null ? instance : sEmptyInstance;
    }

    /**
     * Creates the real instance once, and flushes the events kept from an earlier run.
     */
    public static void init(Context context) {
        // Runs on every call, so a repeated init still updates the stored context before the
        // one-time check.
        sContext = appContext(context);
        // Registered before the instance exists; the callback reads sInstance only when an
        // Activity starts later.
        registerAppStart(sContext);
        synchronized (ValvaviaDataAPI.class) {
            // A second init returns here and does not flush again.
            if (sInstance != null) {
                return;
            }
            ValvaviaDataAPI instance = new ValvaviaDataAPI();
            boolean harmony = HarmonyUtils.isHarmonyOs();
            instance.osType = harmony ? OS_TYPE_HARMONY : OS_TYPE_ANDROID;
            // For example, on Harmony the event gets os_type 2 with the Harmony version; otherwise
            // it gets 1 with the Android release string.
            instance.osVersion = harmony ? HarmonyUtils.getHarmonyVersion() : Build.VERSION.RELEASE;
            sInstance = instance;
        }
        SALog.i(TAG, "init host = " + sHost);
        // This flush is posted, not run inline; with the cache open, it sends events that an
        // earlier process saved to disk.
        sInstance.postFlush();
    }

    /**
     * Tracks "app_start" each time the app comes to the foreground (its first Activity starts). An
     * init after that moment misses it; its caller then sends it with sendAppStartManual().
     */
    private static void registerAppStart(Context context) {
        // Only an Application can register lifecycle callbacks; the identity check stops a
        // repeated init from registering a second counter.
        if (!(context instanceof Application) || context == sLifecycleApplication) {
            return;
        }
        sLifecycleApplication = (Application) context;
        sLifecycleApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Changed only in lifecycle callbacks on the main thread, so it needs no lock.
            private int startedActivities;

            @Override
            public void onActivityStarted(Activity activity) {
                ValvaviaDataAPI instance = sInstance;
                // Only the step from 0 to 1 started Activities tracks an event: starting A tracks
                // app_start, starting B then does not, and once both stop, the next start tracks
                // app_start again.
                if (startedActivities++ == 0 && instance != null) {
                    instance.track("app_start", null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at 0, because an Activity started before registration can still report a
                // stop, which would otherwise push the count below 0 and skip the next app_start.
                startedActivities = Math.max(0, startedActivities - 1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The Application has no application context yet while it is being attached.
     */
    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public void setDebug(boolean debug) {
        sDebug = debug;
    }

    public void setHost(String host) {
        // Read at the start of each flush; until it is set, events are kept and go out with the
        // first flush after it.
        sHost = host;
    }

    /**
     * The URL-encoded extend fields go into every event's properties as "extend_fields", through
     * the auto_extend merge.
     */
    public void setExtend_Fields(Context context, String extendFields) {
        // The context is not passed on; the value travels as a one-entry map into the auto_extend
        // data that track merges into properties.
        AnalyticsAutoExtendUtils.updateAutoExtend(Collections.<String, Object>singletonMap("extend_fields", extendFields));
    }

    public void setAndroidId(String androidId) {
        sAndroidId = androidId;
    }

    /**
     * Kept under "key_dev_id", so later starts reuse the same id.
     */
    public void setDev_ID(Context context, String devId) {
        sDevId = devId;
        MSharedPreferenceHelper.getInstance(context).putStr("key_dev_id", devId);
    }

    public void enableLog(boolean enable) {
        sLog = enable;
    }

    public void setPID(String pid) {
        sPid = pid;
    }

    public void setOpenCache(Context context, boolean openCache) {
        sContext = appContext(context);
        // Takes effect at the next flush or keep; events already held in memory stay there until
        // they are sent.
        sOpenCache = openCache;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        sFlushBulkSize = flushBulkSize;
    }

    public void setChannel(String channel) {
        sChannel = channel;
    }

    public void setBusinessID(String businessId) {
        sBusinessId = businessId;
    }

    /**
     * Properties of every later heartbeat; null clears them.
     */
    public void setAppHeartEventProperties(JSONObject properties) {
        sAppHeartProperties = properties;
    }

    public String getGoogleAdId() {
        // Read from the shared constants each time an event is tracked, so a later value shows up
        // in later events.
        return AnalyticsStaticConstants.googleAdId;
    }

    public String getAdjustAdId() {
        return AnalyticsStaticConstants.adJustAdId;
    }

    /**
     * Sends "app_heart" now and then every APP_HEART_INTERVAL ms; calling it again restarts the
     * cycle rather than adding a second one.
     */
    public void startAppHeart() {
        // Removing a pending run first keeps only one heartbeat loop alive.
        handler.removeCallbacks(appHeartTask);
        handler.post(appHeartTask);
    }

    private final Runnable appHeartTask = new Runnable() {
        @Override
        public void run() {
            // The properties are read at each beat, so setAppHeartEventProperties changes the next
            // heartbeat sent.
            track("app_heart", sAppHeartProperties);
            // The task schedules itself again on the main looper, so the loop runs until
            // removeCallbacks stops it.
            handler.postDelayed(this, APP_HEART_INTERVAL);
        }
    };

    public void login(String loginId) {
        // The id is set before tracking, so the login event already carries it.
        sLoginId = loginId;
        track("login", null);
    }

    /**
     * The logout event still carries the login id it ends.
     */
    public void logout() {
        track("logout", null);
        sLoginId = null;
    }

    public void sendAppStartManual() {
        // For use when init ran after the app was already in the foreground, so the lifecycle
        // callback missed the first start.
        track("app_start", null);
    }

    public void onEvent(Activity activity, View view, String category, String action, String label, String value) {
        try {
            JSONObject properties = new JSONObject();
            // org.json drops a key whose value is null, so a null activity or view simply leaves
            // out "screen" or "element".
            properties.put("category", category);
            properties.put("action", action);
            properties.put("label", label);
            properties.put("value", value);
            properties.put("screen", activity == null ? null : activity.getClass().getName());
            properties.put("element", view == null ? null : view.getClass().getName());
            track("click", properties);
        } catch (Exception e) {
            // A failure here is only logged; no click event is queued.
            SALog.e(TAG + " onEvent exception = " + e);
        }
    }

    private void track(String eventName, JSONObject properties) {
        try {
            // Every event carries the current static settings; null ones such as login_id before
            // login are left out, because org.json's put with null removes the key.
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("session_id", sessionId);
            event.put("dev_id", sDevId);
            event.put("android_id", sAndroidId);
            event.put("pid", sPid);
            event.put("channel", sChannel);
            event.put("login_id", sLoginId);
            event.put("business_id", sBusinessId);
            event.put("google_ad_id", getGoogleAdId());
            event.put("adjust_ad_id", getAdjustAdId());
            event.put("os_type", osType);
            event.put("os_version", osVersion);
            // The caller's properties, or null, are merged with the auto_extend fields; the result
            // goes through Gson to JSON text and back into a JSONObject, with numbers kept as
            // longs.
            Object merged = AnalyticsAutoExtendUtils.appendAutoExtend(gson, properties == null ? null : properties.toString());
            event.put("properties", new JSONObject(gson.toJson(merged)));
            if (sLog) {
                SALog.i(TAG, "track " + event);
            }
            // The lock is shared with flush and keep, so an event added during a send is neither
            // lost nor sent twice.
            synchronized (events) {
                events.add(event);
            }
            // Every track asks for a flush; postFlush merges several requests into one.
            postFlush();
        } catch (Exception e) {
            // An event that fails to build is logged and dropped; it is not queued.
            SALog.e(TAG + " track " + eventName + " exception = " + e);
        }
    }

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // This runs on the main thread only to hand the work over; the network I/O happens on
            // the sender thread.
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    };

    private void postFlush() {
        // Removing before posting means that several tracks in one main-loop turn lead to a single
        // flush.
        handler.removeCallbacks(flushTask);
        handler.post(flushTask);
    }

    /**
     * Runs on the single sender thread only, so the disk store is never read and written at once.
     * Kept events go first, then the new ones, in order.
     */
    private void flush() {
        List<JSONObject> pending = new ArrayList<>();
        // Events saved by earlier flushes or processes are read first, so they go out before newer
        // ones.
        if (sOpenCache && sContext != null) {
            for (JSONObject item : StPendingEventStore.pollAll(sContext)) {
                try {
                    pending.add(new JSONObject(item.getString("data")));
                } catch (Exception e) {
                    // An item whose "data" text cannot be parsed is logged and left out of this
                    // send.
                    SALog.e(TAG + " drop unreadable kept event = " + item);
                }
            }
        }
        // The queue is moved and cleared under the lock; events tracked after this point wait for
        // the flush that their own track posts.
        synchronized (events) {
            pending.addAll(events);
            events.clear();
        }
        if (pending.isEmpty()) {
            return;
        }
        // The host is read once, so all batches of this flush go to the same host even if setHost
        // changes it meanwhile.
        String host = sHost;
        // A size below 1 would make start += bulkSize loop forever, so it is raised to 1.
        int bulkSize = Math.max(1, sFlushBulkSize);
        // For example, 250 events with a size of 100 go out as 0–99, 100–199 and 200–249; if the
        // second batch fails, events 100–249 are kept and the third is not tried.
        for (int start = 0; start < pending.size(); start += bulkSize) {
            List<JSONObject> batch = pending.subList(start, Math.min(pending.size(), start + bulkSize));
            // With no host, nothing is posted and the whole list, from index 0, is kept.
            if (TextUtils.isEmpty(host) || !post(host + TRACK_PATH, batch)) {
                // Batches that were already posted are not kept again; only the failed batch and
                // everything after it are.
                keep(pending.subList(start, pending.size()));
                return;
            }
        }
    }

    private void keep(List<JSONObject> unsent) {
        SALog.i(TAG, "keep " + unsent.size() + " unsent events, host = " + sHost);
        if (sOpenCache && sContext != null) {
            for (JSONObject event : unsent) {
                // Each event is stored as its JSON text together with its name, os type and
                // session id; flush parses that text back from the stored item's "data" field.
                StPendingEventStore.save(sContext, event.toString(), event.optString("event"),
                        event.optInt("os_type"), event.optString("session_id"));
            }
        } else {
            synchronized (events) {
                // Inserting at index 0 puts the unsent events ahead of any tracked during the
                // post, so time order is kept.
                events.addAll(0, unsent);
            }
        }
    }

    private boolean post(String url, List<JSONObject> batch) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            // The debug flag is sent with every batch in the body, not per event.
            body.put("debug", sDebug);
            body.put("events", new JSONArray(batch));
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            if (sLog) {
                SALog.i(TAG, "post " + batch.size() + " events to " + url + " code = " + code);
            }
            // Any 2xx answer, such as 200 or 204, counts as sent; 3xx, 4xx and 5xx answers make
            // flush keep the batch.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            SALog.i(TAG, "post to " + url + " failed: " + e);
            // Timeouts after 15 seconds, I/O errors and JSON errors all return false, so the batch
            // is kept, not lost.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
