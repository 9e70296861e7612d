package com.selvabex.sdk;

import com.selvabex.sdk.verify.UToken;

/**
 * SDK listener registered through YFYSDK.setSDKListener.
 */
public interface IYFYSDKListener {

    /**
     * Called after the channel login with the user's token.
     */
    void onAuthResult(UToken uToken);
}
