package com.welbevo.stsdk.base.util;

import com.welbevo.stsdk.utils.GlobalUtil;

import java.util.Map;
import java.util.TreeMap;

public class ApiUtil {

    /**
     * Signs request parameters: the entries sorted by key are joined as "key=value" with "&",
     * the secret is appended directly, and the result is the lowercase hex MD5 of that text.
     * For example {b=2, a=1} with secret "s" signs "a=1&b=2s".
     */
    public static String buildMd5Sign(Map<String, Object> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(secret);
        return GlobalUtil.getMD5(sb.toString());
    }
}
