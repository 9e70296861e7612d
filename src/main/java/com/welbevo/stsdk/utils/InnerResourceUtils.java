/*
 * Maps HTTP failures to localized message strings, looked up by resource name through the SDK
 * context. Codes 405 and 429 get their own texts; any other code gets a generic service error.
 * Each lookup yields an empty string if it throws.
 */
package com.welbevo.stsdk.utils;

import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

public class InnerResourceUtils {

    public static String string_405() {
        try {
            return ResourceUtil.getString(STSDK.getInstance().getContext(), "sdk_frequent_operations");
        } catch (Exception e) {
            return "";
        }
    }

    public static String string_429() {
        try {
            return ResourceUtil.getString(STSDK.getInstance().getContext(), "sdk_server_be_queue_status");
        } catch (Exception e) {
            return "";
        }
    }

    public static String string_http_not_200() {
        try {
            return ResourceUtil.getString(STSDK.getInstance().getContext(), "sdk_api_service_exception");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isHttpNot200(String message) {
        // When the generic lookup fails it returns an empty string, so an empty message also
        // matches.
        return TextUtils.equals(message, string_http_not_200());
    }

    public static String string_http_not_200_with_code(int code) {
        if (code == 405) {
            return string_405();
        } else if (code == 429) {
            return string_429();
        } else {
            return string_http_not_200();
        }
    }

    /**
     * For an HttpException, its status code picks the text; any other throwable passes its own
     * message through, which may be null. A null argument throws inside the try, and the
     * NullPointerException's message is returned instead.
     */
    public static String string_http_not_200_with_Exception(Throwable e) {

        try {
            if (e instanceof HttpException) {
                return string_http_not_200_with_code(((HttpException) e).code());
            } else {
                return e.getMessage();
            }
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    public static String string_429_Fixed() {
        // Unlike string_429, this returns a fixed literal with no resource lookup, so it does not
        // depend on the SDK context.
        return "游戏太火爆，服务器忙翻了！";
    }
}
