package com.valvavia.analytics.android.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InnerURLEncoder {

    /**
     * URL-encodes with UTF-8, whatever the platform charset is.
     */
    public static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
