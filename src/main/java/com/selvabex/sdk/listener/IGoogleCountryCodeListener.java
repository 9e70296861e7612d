/*
 * Callback interface that hands over the region code of the Google account.
 */
package com.selvabex.sdk.listener;

/**
 * Google 账号地区监听
 */
public interface IGoogleCountryCodeListener {

    void onListener(String googleCountryCode);
}
