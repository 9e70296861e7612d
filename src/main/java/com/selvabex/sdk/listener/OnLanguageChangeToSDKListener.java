package com.selvabex.sdk.listener;

/**
 * 语言变更监听（对渠道等 SDK）
 *
 * noCpListener is true when no CP listener is registered.
 */
public interface OnLanguageChangeToSDKListener {

    void onChange(String languageCode, boolean noCpListener);
}
