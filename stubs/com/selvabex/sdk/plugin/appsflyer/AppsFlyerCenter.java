// Stand-in for the AppsFlyer attribution plugin module (a separate plugin over the AppsFlyer
// ad-attribution service, not in this tree): only the purchase report OrderExtManager calls,
// written to the log instead of being sent.
package com.selvabex.sdk.plugin.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerCenter {
    private static final String TAG = "AppsFlyerCenter";

    public static void purchaseEvent(Context context, String currency, String productId, String orderId, String price) {
        Log.i(TAG, "purchase currency=" + currency + " productId=" + productId + " orderId=" + orderId + " price=" + price);
    }
}
