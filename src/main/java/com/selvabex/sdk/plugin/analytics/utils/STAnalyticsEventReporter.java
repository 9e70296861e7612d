/*
 * Routes click events from a host SDK listener to the analytics API, holding them back until the
 * analytics singleton is the real implementation. init registers a listener whose click callback
 * calls reportClickEvent. That method sends at once when isInitialized sees a non-empty
 * implementation; otherwise it buffers the event and starts a polling task. The task runs every
 * second and either flushes the buffer once the real implementation appears, or after more than 10
 * seconds clears it and sets gaveUp so later clicks are dropped. Adding to the buffer, flushing it
 * and clearing it on timeout all happen under the pendingEvents monitor.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.app.Activity;
import android.view.View;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.analytics.android.sdk.ValvaviaDataAPIEmptyImplementation;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.base.Constants;
import com.selvabex.sdk.extra.ExtraInnerYFYSDK;
import com.selvabex.sdk.listener.IAnalyticsDataReportListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Forwards click events to ValvaviaDataAPI. While sharedInstance() still returns the empty
 * implementation, events are buffered and replayed once the real one appears, or dropped after
 * about 10 seconds.
 */
public class STAnalyticsEventReporter {

    /**
     * Created lazily in getInstance; volatile so the double-checked lock publishes a fully built
     * object to other threads.
     */
    private static volatile STAnalyticsEventReporter instance;

    /**
     * Clicks waiting for the real implementation; every read or write of the list happens inside
     * synchronized (pendingEvents).
     */
    private final List<PendingEvent> pendingEvents = new ArrayList<>();

    /**
     * Works as a latch: once true it is never reset, so isInitialized stops calling sharedInstance
     * after the first success.
     */
    private boolean initialized = false;
    /**
     * Set by the first buffered click, so later calls to startInitWatcher return without creating
     * another executor.
     */
    private boolean watcherStarted = false;
    /**
     * Set only on timeout, and never cleared; after that, any click that finds the SDK still
     * uninitialized is discarded.
     */
    private boolean gaveUp = false;

    private STAnalyticsEventReporter() {

    }

    public static STAnalyticsEventReporter getInstance() {
        if (instance == null) {
            synchronized (STAnalyticsEventReporter.class) {
                if (instance == null) {
                    instance = new STAnalyticsEventReporter();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Below version code 4110 no listener is registered, and any throwable from registration
        // is swallowed, so events then arrive only through direct calls to reportClickEvent.
        if (Constants.VERSION_CODE >= 4110) {
            try {
                ExtraInnerYFYSDK.getInstance().addAnalyticsDataReportListener(new IAnalyticsDataReportListener() {
                    @Override
                    public void onClickEvent(Activity activity, View clickView, final String category, final String action, final String label, final String value, final Map<Object, Object> extra) {
                        LOG.i("STAnalyticsEventReporter", "观察期接收到 点击事件 activity = " + activity + " clickView = " + clickView + " category = " + category + " action = " + action + " label = " + label + " value = " + value + " extra = " + extra);
                        // The extra map is only logged; it is not passed on or buffered.
                        reportClickEvent(activity, clickView, category, action, label, value);
                    }

                    // Custom events reach the listener but are not forwarded anywhere.
                    @Override
                    public void onCustomEvent(String eventName, JSONObject args, Map<Object, Object> extra) {
                    }
                });
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Takes one of three paths: send now, drop after a timeout, or buffer and start the watcher.
     * The whole body sits in a catch-all, so any failure loses the event silently.
     */
    public void reportClickEvent(Activity activity,
                                 View clickView, final String category, final String action,
                                 final String label, final String value) {
        try {
            if (isInitialized()) {
                LOG.i("STAnalyticsEventReporter", "EventReporter: SDK 点击上报==" + "  activity = " + activity + " clickView = " + clickView + " category = " + category + " action = " + action + " label = " + label + " value = " + value);
                ValvaviaDataAPI.sharedInstance().onEvent(activity, clickView, category, action, label, value);
            } else {
                // A quick check without the lock; the second gaveUp check under the lock covers a
                // timeout that lands between the two.
                if (gaveUp) {
                    LOG.i("STAnalyticsEventReporter", "EventReporter: SDK 未初始化且已超时，事件丢弃 activity = " + activity + " clickView = " + clickView + " category = " + category + " action = " + action + " label = " + label + " value = " + value);
                    return;
                }
                synchronized (pendingEvents) {
                    // Checked again under the lock, as a flush or clear since the checks above
                    // would leave this event buffered for good.
                    if (initialized) {
                        ValvaviaDataAPI.sharedInstance().onEvent(activity, clickView, category, action, label, value);
                        return;
                    }
                    if (gaveUp) {
                        return;
                    }
                    pendingEvents.add(new PendingEvent(activity, clickView,
                            category, action, label, value));
                }
                // Called after the lock is released; only the first call creates an executor.
                startInitWatcher();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Queries sharedInstance only while the flag is false. For example, the first call sees the
     * empty implementation and returns false; a later call, made after the SDK is set up, returns
     * true, and every call after that returns true without asking again.
     */
    private boolean isInitialized() {
        if (!initialized) {
            initialized = !(ValvaviaDataAPI.sharedInstance() instanceof ValvaviaDataAPIEmptyImplementation);
        }
        return initialized;
    }

    private void startInitWatcher() {
        if (watcherStarted) {
            return;
        }
        watcherStarted = true;

        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // Captured once, so the 10-second window counts from the first buffered click, not from
        // each later click.
        final long startTime = System.currentTimeMillis();
        // Initial delay 0 runs the first check at once; the next run starts 1 second after the
        // previous one finishes.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInitialized()) {
                        onSdkInitialized();
                        // Stops further polling after the flush; the executor is referenced only
                        // inside this task, so shutdown here and on timeout are the only ways it
                        // ends.
                        scheduler.shutdown();
                    } else {
                        long elapsed = System.currentTimeMillis() - startTime;
                        // For example, checks at about 0, 1, … 10 seconds all see the empty
                        // implementation; the check at about 11 seconds finds elapsed above 10000,
                        // so it gives up and drops the buffer.
                        if (elapsed > 10000) {
                            // Set with the clear under the lock, so later clicks return early
                            // rather than refill a buffer no one will flush.
                            synchronized (pendingEvents) {
                                pendingEvents.clear();
                                gaveUp = true;
                            }
                            scheduler.shutdown();
                            LOG.i("STAnalyticsEventReporter", " 等待10000ms后, Analytics SDK 仍未初始化完成，丢弃事件缓存(初始化超时)");
                        } else {
                            LOG.i("STAnalyticsEventReporter", "Analytics SDK 未初始化完成，等待中...");
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void onSdkInitialized() {
        // Sets the latch before flushing, so a click that takes the lock after the flush sends
        // directly instead of adding to a buffer that is already empty.
        initialized = true;
        flushPendingEvents();
    }

    private void flushPendingEvents() {
        try {
            LOG.i("STAnalyticsEventReporter", "Analytics SDK 初始化完成，刷新PendingEvents...");
            synchronized (pendingEvents) {
                // Events whose Activity or View has been garbage-collected are still sent, with
                // null in their place.
                for (PendingEvent event : pendingEvents) {
                    Activity activity = event.getActivity();
                    View clickView = event.getView();
                    ValvaviaDataAPI.sharedInstance().onEvent(activity, clickView,
                            event.category, event.action, event.label, event.value);
                }
                // Cleared inside the same lock as the sends, so no click can be added between
                // sending and clearing.
                pendingEvents.clear();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Snapshot of one click. The Activity and View are held weakly so a buffered event does not
     * keep a finished screen in memory; the strings are held strongly.
     */
    private static class PendingEvent {
        WeakReference<Activity> activityRef;
        WeakReference<View> viewRef;
        String category;
        String action;
        String label;
        String value;

        PendingEvent(Activity activity, View view, String category, String action, String label, String value) {
            // A null argument is stored as a null reference, and the getters then return null.
            this.activityRef = activity == null ? null : new WeakReference<>(activity);
            this.viewRef = view == null ? null : new WeakReference<>(view);
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }

        Activity getActivity() {
            return activityRef == null ? null : activityRef.get();
        }

        View getView() {
            return viewRef == null ? null : viewRef.get();
        }
    }
}
