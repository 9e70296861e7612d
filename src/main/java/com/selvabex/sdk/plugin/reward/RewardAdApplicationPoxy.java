/*
 * Hooks the reward-ad plugin into the application lifecycle: when the application is created, it
 * starts AdMobCtr initialization with the SDK's application object. The other lifecycle callbacks
 * do nothing.
 */
package com.selvabex.sdk.plugin.reward;

import android.content.Context;
import android.content.res.Configuration;

import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.reward.admob.AdMobCtr;

public class RewardAdApplicationPoxy implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        AdMobCtr.getInstance().init(YFYSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }
}
