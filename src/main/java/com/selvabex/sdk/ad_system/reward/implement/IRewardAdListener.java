/*
 * Single callback for a rewarded-video result, with a capID and passParams next to the
 * YFYResultInfo.
 */
package com.selvabex.sdk.ad_system.reward.implement;

import com.selvabex.sdk.YFYResultInfo;

/**
 * 激励视频广告结果回调，code 200 为发放奖励
 */
public interface IRewardAdListener {

    void onRewardedAdResult(YFYResultInfo resultInfo, String capID, String passParams);
}
