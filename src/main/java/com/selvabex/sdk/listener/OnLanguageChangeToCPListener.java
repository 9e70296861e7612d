/*
 * Callback interface that gives the game the new language code.
 */
package com.selvabex.sdk.listener;

/**
 * 语言变更监听（对 CP）
 */
public interface OnLanguageChangeToCPListener {

    void onChange(String languageCode);
}
