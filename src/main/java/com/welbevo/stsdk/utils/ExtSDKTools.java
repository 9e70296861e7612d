package com.welbevo.stsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.extra.ExtSDKParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK params file in assets, the same file the YFY framework reads, and keeps the
 * channel code that error texts carry.
 */
public class ExtSDKTools {
    private static final String TAG = "ExtSDKTools";
    private static final String SDK_PARAMS_FILE = "yfy_sdk_params.properties";
    // The key the YFY framework reads as its current channel.
    private static final String KEY_CHANNEL_CODE = "YFY_CHANNEL";

    private static String sChannelCode = "";

    /**
     * A missing file or key throws or leaves the channel code as it was; STSDK.init swallows it.
     */
    public static void readYFYSDKParams(Context context) throws Exception {
        Properties properties = new Properties();
        InputStream in = context.getAssets().open(SDK_PARAMS_FILE);
        try {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        Map<String, String> map = new HashMap<String, String>();
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name).trim());
        }
        ExtSDKParams params = new ExtSDKParams(map);
        String channelCode = params.getString(KEY_CHANNEL_CODE);
        if (!TextUtils.isEmpty(channelCode)) {
            sChannelCode = channelCode;
        }
        LOG.i(TAG, "readYFYSDKParams channelCode = " + sChannelCode);
    }

    public static String getChannelCode() {
        return sChannelCode;
    }
}
