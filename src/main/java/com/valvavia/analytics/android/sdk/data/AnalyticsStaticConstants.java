package com.valvavia.analytics.android.sdk.data;

/**
 * Ad ids handed to the data SDK (by the Adjust plugin). ValvaviaDataAPI.getGoogleAdId/getAdjustAdId
 * read these, and GoogleAdJustIdListenerManager notifies once both are set.
 */
public class AnalyticsStaticConstants {
    public static volatile String googleAdId;
    public static volatile String adJustAdId;
}
