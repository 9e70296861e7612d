/*
 * Rewarded-video plugin contract; the listener gets the result along with a capID and passParams.
 */
package com.selvabex.sdk.ad_system.reward.implement;

/**
 * 激励视频广告插件接口
 */
public interface IRewardAd {

    void showRewardAd(String capID, String passParams, IRewardAdListener listener);
}
