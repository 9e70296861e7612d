package com.selvabex.sdk.base;

import com.selvabex.sdk.IYFYSDKListener;
import com.selvabex.sdk.verify.UToken;

/**
 * Empty SDK listener, so a plugin overrides only the callbacks it needs.
 */
public class DefaultU8SDKListener implements IYFYSDKListener {

    @Override
    public void onAuthResult(UToken uToken) {

    }
}
