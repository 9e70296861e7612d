/*
 * Static helpers: a network-connectivity check and a dp-to-pixel conversion.
 */
package com.selvabex.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * SDK 通用工具
 */
public class SDKTools {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * dp 转 px
     */
    public static int convertDipOrPx(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero by the sign of dip: with density 1.5, 3 dp gives
        // (int)(4.5+0.5)=5 and -3 dp gives (int)(-4.5-0.5)=-5.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }
}
