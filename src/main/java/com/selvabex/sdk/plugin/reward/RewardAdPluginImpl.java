/*
 * Implements the reward-ad interface by passing every show request, with its ad ID, pass-through
 * parameters and listener, unchanged to the AdMobCtr singleton.
 */
package com.selvabex.sdk.plugin.reward;

import com.selvabex.sdk.ad_system.reward.implement.IRewardAd;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAdListener;
import com.selvabex.sdk.plugin.reward.admob.AdMobCtr;

public class RewardAdPluginImpl implements IRewardAd {
    @Override
    public void showRewardAd(String capID, String passParams, IRewardAdListener listener) {
        AdMobCtr.getInstance().showRewardAd(capID, passParams, listener);
    }
}
