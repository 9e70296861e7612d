package com.welbevo.stsdk.base.util;

import android.content.Context;

import com.welbevo.stsdk.opensdk.view.FloatViewV2;

public class STTools {

    /**
     * Same conversion as FloatViewV2.dip2px, which it uses.
     */
    public static int dip2px(Context context, float dipValue) {
        return FloatViewV2.dip2px(context, dipValue);
    }
}
