package com.selvabex.sdk;

import com.welbevo.stsdk.extra.ExtSDKParams;

import java.util.Map;

/**
 * YFY SDK 参数，读取自 assets 中的参数文件。与 ExtSDKParams 同一套取值方法，
 * 未配置的参数返回 null。
 */
public class SDKParams extends ExtSDKParams {

    public SDKParams(Map<String, String> map) {
        super(map);
    }
}
