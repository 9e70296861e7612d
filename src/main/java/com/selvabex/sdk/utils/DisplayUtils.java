/*
 * Converts dp to pixels using the system display density.
 */
package com.selvabex.sdk.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸工具，按系统屏幕密度换算
 */
public class DisplayUtils {

    public static int dp2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
