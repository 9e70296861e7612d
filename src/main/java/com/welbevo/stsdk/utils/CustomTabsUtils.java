package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valvavia.dl.utils.LOG;

/**
 * Opens web links (agreement, privacy, service pages) in the device's browser.
 */
public class CustomTabsUtils {

    private static final String TAG = "CustomTabsUtils";

    /**
     * A failure to open (e.g. no browser installed) is only logged.
     */
    public static void openChromeCustomTab(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A non-Activity context can only start the browser in a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable t) {
            LOG.e(TAG, "open url failed: " + url + " " + t);
        }
    }
}
