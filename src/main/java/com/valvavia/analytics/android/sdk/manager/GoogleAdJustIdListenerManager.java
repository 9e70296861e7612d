/*
 * Keeps one process-wide list of listeners. Once both AnalyticsStaticConstants.adJustAdId and
 * AnalyticsStaticConstants.googleAdId are non-empty, it passes both ids to each listener in the
 * list. Adding and notifying are separate steps, so a listener added after a notify call hears
 * nothing until notify runs again.
 */
package com.valvavia.analytics.android.sdk.manager;

import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.data.AnalyticsStaticConstants;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdJustIdListenerManager {

    /**
     * Callbacks run in registration order, and the add method refuses an entry that equals one
     * already held.
     */
    private List<IGoogleAdJustAllGetListener> iGoogleAdJustAllGetListeners = new ArrayList<>();

    private GoogleAdJustIdListenerManager() {
    }

    public static GoogleAdJustIdListenerManager getInstance() {
        return GoogleAdJustIdListenerManagerHolder.sInstance;
    }

    /**
     * The holder class creates the single instance lazily, when the JVM first initializes it
     * inside getInstance.
     */
    private static class GoogleAdJustIdListenerManagerHolder {
        private static final GoogleAdJustIdListenerManager sInstance = new GoogleAdJustIdListenerManager();
    }

    public void addOnGoogleAdJustAllGetListener(IGoogleAdJustAllGetListener iGoogleAdJustAllGetListener) {
        try {
            if (iGoogleAdJustAllGetListener != null && !iGoogleAdJustAllGetListeners.contains(iGoogleAdJustAllGetListener)) {
                iGoogleAdJustAllGetListeners.add(iGoogleAdJustAllGetListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyOnGoogleAdJustAllGetListener() {
        try {
            // If either id is still empty, the call does nothing. Callers can therefore call it
            // after each id arrives, and only the call made once both exist reaches the listeners.
            if (!TextUtils.isEmpty(AnalyticsStaticConstants.adJustAdId) && !TextUtils.isEmpty(AnalyticsStaticConstants.googleAdId)) {
                if (iGoogleAdJustAllGetListeners != null) {
                    for (IGoogleAdJustAllGetListener listener : iGoogleAdJustAllGetListeners) {
                        if (listener != null) {
                            listener.onGoogle_Adjust_All_Get(AnalyticsStaticConstants.googleAdId, AnalyticsStaticConstants.adJustAdId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
