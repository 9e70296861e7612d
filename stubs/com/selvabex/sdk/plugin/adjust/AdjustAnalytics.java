// Stand-in for the Adjust attribution plugin module (a separate plugin over the Adjust
// ad-attribution service, not in this tree): only the purchase report OrderExtManager calls,
// written to the log instead of being sent.
package com.selvabex.sdk.plugin.adjust;

import android.util.Log;

public class AdjustAnalytics {
    private static final String TAG = "AdjustAnalytics";

    public static void purchase(String transactionId, String price, String currency) {
        Log.i(TAG, "purchase transactionId=" + transactionId + " price=" + price + " currency=" + currency);
    }
}
