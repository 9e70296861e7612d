// Stand-in for the Firebase analytics plugin module (a separate plugin over Firebase Analytics,
// not in this tree): only the purchase report OrderExtManager calls, written to the log instead
// of being sent.
package com.selvabex.sdk.plugin.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseCenter {
    private static final String TAG = "FirebaseCenter";

    public static void postPurchaseEvent(Context context, Bundle params) {
        Log.i(TAG, "purchase " + params);
    }
}
