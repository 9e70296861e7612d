package com.selvabex.sdk;

/**
 * Game activity callbacks that YFYSDK hands on to the plugins.
 */
public interface IActivityCallback {

    void onCreate();
}
