/*
 * Reads the display's width and height in pixels from the context's resource display metrics; both
 * methods are static and keep no state.
 */
package com.welbevo.stsdk.widget.popwindow;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DisplayUtils {

    public static int width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
