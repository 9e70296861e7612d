/*
 * Callback that receives the Google ad id and the Adjust ad id together.
 */
package com.valvavia.analytics.android.sdk.manager;

public interface IGoogleAdJustAllGetListener {
    void onGoogle_Adjust_All_Get(String googleAdId, String adjustAdId);
}
