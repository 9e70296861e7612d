/*
 * Small array helpers.
 */
package com.selvabex.sdk.utils;

import android.text.TextUtils;

/**
 * 数组工具
 */
public class Arrays {

    /**
     * 数组中是否包含该值
     */
    public static boolean contain(String[] arr, String value) {
        // A null array contains nothing.
        if (arr == null) {
            return false;
        }
        for (String item : arr) {
            // TextUtils.equals is null-safe, so a null value matches a null element; for example,
            // contain({"a", null}, null) is true.
            if (TextUtils.equals(item, value)) {
                return true;
            }
        }
        return false;
    }
}
