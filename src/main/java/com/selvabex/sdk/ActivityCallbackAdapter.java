package com.selvabex.sdk;

/**
 * Empty implementation of IActivityCallback, so a plugin overrides only what it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate() {

    }
}
