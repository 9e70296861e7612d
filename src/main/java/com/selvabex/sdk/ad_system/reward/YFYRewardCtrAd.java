/*
 * Picks the rewarded-ad implementation once, in the constructor. It tries the plugin that
 * PluginFactory supplies and falls back to DefaultImplRewardPlugin if that yields null.
 * showRewardAd then delegates to whatever was chosen. Any failure, at construction or during
 * display, becomes an error result delivered to the caller's listener.
 */
package com.selvabex.sdk.ad_system.reward;

import com.proguard.yfy.views.YFYCommonCenterToaster;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAd;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAdListener;
import com.selvabex.sdk.base.PluginFactory;

/**
 * 功能: 激励视频广告控制再封装
 */
public class YFYRewardCtrAd {
    /**
     * This stays null only when plugin setup threw, because a null plugin is replaced by the
     * default one.
     */
    private IRewardAd iRewardAd;

    public YFYRewardCtrAd() {
        try {
            LOG.i("YFY_REWARD_AD","开始实例化激励视频广告插件");
            // The cast is inside the try, so a plugin of the wrong type is handled like any other
            // setup exception.
            iRewardAd = (IRewardAd) PluginFactory.getInstance().initPlugin(10);
            if (iRewardAd == null) {
                LOG.i("YFY_REWARD_AD","广告插件未实现,晨光默认调试插件");
                iRewardAd = new DefaultImplRewardPlugin();
            } else {
                LOG.i("YFY_REWARD_AD","广告插件已经被插件成功实现");
            }
        } catch (Exception ex) {
            // Only logged. The null field is dealt with later, in showRewardAd.
            LOG.d("YFY_REWARD_AD","开始实例化激励视频广告插件异常 Exception:" + ex.getMessage());
        }
    }

    public void showRewardAd(final String capID, final String passParams, final IRewardAdListener iRewardAdListener) {
        try {
            // The null branch runs only after a failed constructor.
            if (iRewardAd != null) {
                iRewardAd.showRewardAd(capID, passParams, iRewardAdListener);
            } else {
                if (iRewardAdListener != null) {
                    iRewardAdListener.onRewardedAdResult(new YFYResultInfo(80005, "Reward Ad Error Reason : iRewardAd IMPL Empty", ""), capID, passParams);
                    // The toast is shown only when a listener is present.
                    YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), "Reward Ad Error Reason : iRewardAd IMPL Empty");
                }
            }
        } catch (Exception ex) {
            // An exception thrown synchronously by the implementation becomes an error result that
            // carries the exception message.
            if (iRewardAdListener != null) {
                String error = "Reward Ad Error Reason : Exception = " + ex.getMessage();
                iRewardAdListener.onRewardedAdResult(new YFYResultInfo(80005, error, ""), capID, passParams);
                YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), error);
            }
        }
    }
}
