/*
 * Loads, caches and plays rewarded video ads through the Mobile Ads SDK, and reports each outcome
 * to the caller's listener. init must run first: on a single background thread it reads the ad
 * unit ID list from the app's assets and starts the SDK, which sets isInitCompleted once ready;
 * init also sets a login listener that can preload every configured ID. Preloaded ads sit in
 * cacheRewardedAdMap, one per ID. showRewardAd plays a cached ad when it finds one and otherwise
 * loads one live and plays it; each play removes that ID's entry and queues a fresh preload. Loads
 * and plays run on the UI thread of the SDK's current activity.
 */
package com.selvabex.sdk.plugin.reward.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.proguard.yfy.views.YFYCommonCenterToaster;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAdListener;
import com.selvabex.sdk.base.DefaultU8SDKListener;
import com.selvabex.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 激励视频广告管理类
 **/
public class AdMobCtr {
    private static final String TAG = "YFY_REWARD_AD";
    /**
     * Network timeout in milliseconds, applied to every ad request, both preload and live, so 15
     * seconds.
     */
    private static final int HTTP_TIME_OUT = 15000;
    /**
     * Result code sent to the listener only when a reward was earned before the ad was closed.
     */
    private static final int RESULT_CODE_SUCCESS = 200;
    /**
     * Single result code for every failure path: missing config, incomplete init, load, show or
     * early close. Only the message text tells them apart.
     */
    private static final int RESULT_CODE_AD_ERROR = 80005;
    /**
     * SDK parameter key; when it is present and true, a successful login preloads all configured
     * ad IDs.
     */
    private static final String PRELOAD_REWARD_AD_AFTER_LOGIN ="PRELOAD_REWARD_AD_AFTER_LOGIN" ;
    /**
     * Ad unit IDs read from assets during init and reassigned from the background thread, so the
     * list stays empty until that work finishes. Its order decides which cached ad plays for an
     * empty ID, and its size bounds the random pick.
     */
    private List<String> configAdUnitIdList = new ArrayList<>();
    /**
     * 激励视频广告缓存，每个广告ID只保留一份广告缓存,ConcurrentHashMap保证线程安全
     */
    private ConcurrentHashMap<String, RewardedAd> cacheRewardedAdMap = new ConcurrentHashMap<>();
    /**
     * Set only by the Mobile Ads initialization callback. While it is false, preloads return
     * silently and live loads fail with an error result.
     */
    private boolean isInitCompleted;

    private AdMobCtr() {
    }

    public static AdMobCtr getInstance() {
        return AdMobCtrHolder.sInstance;
    }

    /**
     * Holder class: the JVM initializes it once, on the first getInstance call, so every caller
     * gets the same instance.
     */
    private static class AdMobCtrHolder {
        private static final AdMobCtr sInstance = new AdMobCtr();
    }

    /**
     * 初始化，需在子线程中调用SDK初始化，防止ANR
     */
    public void init(final Context context) {
        // Parsing the asset list and starting the ad SDK both happen off the caller's thread. The
        // login listener below is set at once, before this work completes.
        SingleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LOG.i(TAG, "准备初始化广告SDK");
                configAdUnitIdList = AdMobUtils.parseAssetsToAdUnitIdList(context);
                LOG.i(TAG, "配置中的广告ID列表 configAdUnitIdList = " + configAdUnitIdList);
                // Initialize the Google Mobile Ads SDK on a background thread.
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        //广告SDK初始化完成，允许广告加载和显示
                        isInitCompleted = true;
                    }
                });
            }
        });

        // On each successful auth result, the configured IDs may be preloaded, gated by the SDK
        // parameter and by haveCached.
        YFYSDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
            // Per-listener flag; once it is true, later successful logins skip the preload loop.
            private boolean haveCached = false;
            @Override
            public void onAuthResult(UToken uToken) {
                // Defaults to false, so a missing key or any error while reading the params turns
                // preloading off.
                boolean preloadRewardAdAfterLogin = false;
                try{
                   SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
                   if(sdkParams.contains(PRELOAD_REWARD_AD_AFTER_LOGIN)){
                       preloadRewardAdAfterLogin =sdkParams.getBoolean(PRELOAD_REWARD_AD_AFTER_LOGIN);
                   }
               }catch (Throwable throwable){
                   throwable.printStackTrace();
               }
                if(preloadRewardAdAfterLogin){
                    LOG.i(TAG, "云飞扬登录成功，且开启了预加载配置 preloadRewardAdAfterLogin is TRUE");
                   //登录成功回调
                    if (uToken != null && uToken.isSuc()) {
                        if (!haveCached){
                            LOG.i(TAG, "准备预加载配置中的广告");
                            if (configAdUnitIdList!=null&&configAdUnitIdList.size()>0){
                                for (String capID : configAdUnitIdList) {
                                    // Each call returns at once while init is incomplete, so these
                                    // loads are dropped rather than queued.
                                    loadRewardAd(capID);
                                }
                            }
                            // Left unset while init or the ID list is not ready, as the loads were
                            // then dropped; a later login preloads again.
                            haveCached = isInitCompleted && configAdUnitIdList != null;
                        }else {
                            LOG.i(TAG, "之前登陆成功已经缓存过一次了，不用缓存了");
                        }
                    }
                }else {
                    LOG.i(TAG, "云飞扬登录成功，但未开启了预加载配置 preloadRewardAdAfterLogin is FALSE");
                }
            }
        });
    }

    /**
     * 加载激励视频广告
     */
    private void loadRewardAd(String capID) {
        // Background preload for one ID. It needs completed init (otherwise it skips quietly) and
        // a live, non-finishing activity. The load is posted to that activity's UI thread and, on
        // success, stored under capID, replacing any ad already cached there. A failure is only
        // logged and leaves the cache as it was, so the next show for that ID loads live.
        if (!isInitCompleted) {
            //广告SDK未初始化
            LOG.i(TAG, "广告SDK未初始化完成，请稍后再试");
            return;
        }
        try {
            Activity activity = YFYSDK.getInstance().getContext();
            // With no activity, or one that is finishing, nothing is loaded and no error is
            // reported.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LOG.i(TAG, "开始预加载广告 capID = " + capID);
                            AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(HTTP_TIME_OUT).build();
                            RewardedAd.load(activity, capID,
                                    adRequest, new RewardedAdLoadCallback() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            LOG.i(TAG, "广告预加载失败 capID = " + capID + " loadAdError = " + loadAdError);
                                        }

                                        @Override
                                        public void onAdLoaded(RewardedAd ad) {
                                            LOG.i(TAG, "广告预加载成功，并加入Map缓存 capID = " + capID);
                                            // put replaces any earlier entry, so the map holds at
                                            // most one ad per ID.
                                            cacheRewardedAdMap.put(capID, ad);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示激励视频
     *
     * @param capID      广告ID，为空时从配置中选取
     * @param passParams SDK透传参数（广告调用时，透传发放奖励通知用）
     * @param listener   广告回调
     */
    public void showRewardAd(String capID, String passParams, IRewardAdListener listener) {
        // Chooses between a cached play and a live load. Trace: the cache holds A and B and the
        // config lists [B, A]; an empty capID plays B, removes it and reloads it. A capID of "A"
        // that is cached plays A. A capID of "C" that is not cached, or any ID while the cache is
        // empty, leads to a live load of C. An empty capID with no cached configured ID loads a
        // random configured ID live; if the config is also empty, the call fails with 80005.
        try {
            // Every call is logged remotely before any check, so attempts are counted even when
            // they fail.
            StLogUtils.uploadLog("[YFY SDK][广告]播放方法被调用,capID="+capID+",passParams="+passParams,"yfy_ad_cp_play");
            // An empty cache skips both cached paths and goes straight to the live load.
            if (0 != cacheRewardedAdMap.size()) {
                if (TextUtils.isEmpty(capID)) {
                    String realTimeCapID = "";
                    RewardedAd rewardedAd = null;
                    // Walks the config list in order rather than the map, so only configured IDs
                    // are picked and the first configured ID with a cached ad wins.
                    for (String localCapID : configAdUnitIdList) {
                        if (cacheRewardedAdMap.containsKey(localCapID) && cacheRewardedAdMap.get(localCapID) != null) {
                            realTimeCapID = localCapID;
                            rewardedAd = cacheRewardedAdMap.get(realTimeCapID);
                            //找到第一条缓存广告就退出循环
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(realTimeCapID) && rewardedAd != null) {
                        //显示缓存中的广告
                        showRewardAd(rewardedAd, capID, passParams, listener);
                        //先播放，再移除清缓存,然后再预加载缓存
                        cacheRewardedAdMap.remove(realTimeCapID);
                        // The play is posted to the UI thread, so this removal runs before the ad
                        // appears. The reload's put comes later, in its own callback, so the
                        // removal cannot discard the fresh ad.
                        loadRewardAd(realTimeCapID);//异步加载缓存，存入map
                        LOG.i(TAG, "传入的广告ID是空的，根据配置列表取出缓存中的第一条进行播放，并重新缓存该广告，传入的广告ID capID = " + capID + " 透传参数 passParams = " + passParams);
                        return;
                    }
                }
                // Also reached when capID was empty and no configured ID was cached; the empty
                // check then fails here and control moves on to the live load.
                if (!TextUtils.isEmpty(capID) && cacheRewardedAdMap.containsKey(capID) && cacheRewardedAdMap.get(capID) != null) {
                    RewardedAd rewardedAd = cacheRewardedAdMap.get(capID);
                    showRewardAd(rewardedAd, capID, passParams, listener);
                    //先播放，再移除清缓存,然后再预加载缓存
                    cacheRewardedAdMap.remove(capID);
                    LOG.i(TAG, "通过广告ID，查询到缓存中有该广告的缓存，取出缓存进行播放，并重新缓存该广告，传入的广告ID capID = " + capID + " 透传参数 passParams = " + passParams);
                    loadRewardAd(capID);//异步加载缓存，存入map
                    return;
                }
            }
            // capID stays the ID to load unless it is empty.
            String realTimeCapID = capID;
            //为空直接中断处理，或者随机取本地配置中的广告
            if (TextUtils.isEmpty(capID)) {
                if (configAdUnitIdList != null && configAdUnitIdList.size() > 0) {
                    // Uniform pick over the list: with three IDs, nextInt(3) yields 0, 1 or 2.
                    int randomPos = new Random().nextInt(configAdUnitIdList.size());
                    realTimeCapID = configAdUnitIdList.get(randomPos);
                } else {
                    // With no ID available, the listener gets 80005, a toast is shown and the
                    // failure is logged; no load is attempted.
                    String errorMsg = "Ad Load Error(capID Params Empty And Config Empty)";
                    if (listener != null) {
                        listener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                    }
                    YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
                    adFailUploadLog(capID, passParams, errorMsg);
                    return;
                }
            }
            //没有缓存实时加载
            LOG.i(TAG, "缓存中没有对应的广告缓存，进行实时加载,传入的广告ID realTimeCapID = " + realTimeCapID + " 透传参数 passParams = " + passParams);
            // Nothing cached for this ID: load it now and play it once ready.
            loadRewardAndShow(realTimeCapID, passParams, listener);
        } catch (Exception e) {
            // Any exception thrown during the selection above becomes the same 80005 result, toast
            // and log, instead of reaching the caller.
            String errorMsg = "Ad Load Error(Exception1>" + e.getMessage() + " )";
            if (listener != null) {
                listener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
            }
            YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
            adFailUploadLog(capID, passParams, errorMsg);
        }
    }

    /**
     * 加载视频广告并且播放
     */
    private void loadRewardAndShow(String capID, String passParams, IRewardAdListener iRewardAdListener) {
        // Live load and play. Unlike a preload, incomplete init is reported to the listener, shown
        // in a toast and logged.
        if (!isInitCompleted) {
            String errorMsg = "Ad Load Error : Ad SDK Not Init Completed";
            if (iRewardAdListener != null) {
                iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
            }
            YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
            adFailUploadLog(capID, passParams, errorMsg);
            return;
        }
        try {
            Activity activity = YFYSDK.getInstance().getContext();
            // The load starts on the activity's UI thread; with no usable activity, the caller
            // gets an error result instead.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    try {
                        // A progress dialog covers the wait. Every outcome below dismisses it:
                        // load success, load failure, and an exception while starting the load.
                        BlackProgressDialog.showDialog(activity);
                        LOG.i(TAG, "开始实时加载广告 capID = " + capID);
                        AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(HTTP_TIME_OUT).build();
                        RewardedAd.load(activity, capID, adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                BlackProgressDialog.dismissDialog();
                                String errorDetail = "";
                                try {
                                    // Builds a short detail from the error's JSON. For example,
                                    // Code 3, Message "x" and Cause "null" give "code:3 msg:x"; a
                                    // missing Code becomes -1, and a literal "null" cause is
                                    // dropped. If this reading throws, the error's toString is
                                    // used.
                                    JSONObject jsonObject = loadAdError.zzb();
                                    int code = jsonObject.optInt("Code", -1);
                                    String errorMessage = jsonObject.optString("Message", "");
                                    String cause = jsonObject.optString("Cause", "null");
                                    errorDetail = "code:" + code + (!TextUtils.isEmpty(errorMessage) ? " msg:" + errorMessage : "") + (!TextUtils.isEmpty(cause) && !TextUtils.equals("null", cause) ? " cause:" + cause : "");
                                } catch (Exception ex) {
                                    if (loadAdError != null) {
                                        errorDetail = loadAdError.toString();
                                    }
                                }
                                String errorMsg = "Ad Load Failed,Please Try Again Later(" + errorDetail + ")";
                                if (iRewardAdListener != null) {
                                    iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                                }
                                YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
                                adFailUploadLog(capID, passParams, errorMsg);

                            }

                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                BlackProgressDialog.dismissDialog();
                                LOG.i(TAG, "广告加载成功，进行直接播放 ，传入的广告ID capID = " + capID + " 透传参数 passParams = " + passParams);
                                // Plays the fresh ad, then drops any cached ad for this ID and
                                // queues a preload, so after a live play the cache ends up holding
                                // a newly loaded ad for the ID.
                                showRewardAd(ad, capID, passParams, iRewardAdListener);
                                //显示后清空该广告ID的缓存
                                cacheRewardedAdMap.remove(capID);
                                //缓存到map
                                loadRewardAd(capID);//异步加载缓存，存入map
                            }
                        });
                    } catch (Exception e) {
                        BlackProgressDialog.dismissDialog();
                        // Reports exceptions raised while starting the load on the UI thread. The
                        // outer catch only covers posting the task, not running it.
                        String errorMsg = "Ad Load Error(Exception2>" + e.getMessage() + " )";
                        if (iRewardAdListener != null) {
                            iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                        }
                        YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
                        adFailUploadLog(capID, passParams, errorMsg);
                    }
                });
            } else {
                String errorMsg = "Ad Load Failed(Activity Is Empty Or Is Finish)";
                if (iRewardAdListener != null) {
                    iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                }
                YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
                adFailUploadLog(capID, passParams, errorMsg);
            }
        } catch (Exception e) {
            String errorMsg = "Ad Load Failed(Exception3>" + e.getMessage() + " )";
            if (iRewardAdListener != null) {
                iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
            }
            YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
            adFailUploadLog(capID, passParams, errorMsg);
        }
    }

    /**
     * 游戏展示广告 展示完成调用进行奖励发放
     */
    private void showRewardAd(RewardedAd rewardedAd, String capID, String passParams, IRewardAdListener iRewardAdListener) {
        // Plays a loaded ad and reports the outcome only when the play ends. The listener gets 200
        // only if onUserEarnedReward has fired by dismissal. An early close yields 80005, as do a
        // show failure, a null ad or no usable activity. Nothing is reported when the show starts.
        try {
            LOG.i(TAG, "准备对加载好的广告对象进行播放");
            Activity activity = YFYSDK.getInstance().getContext();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedAd != null) {
                            // A fresh flag for each play, written by the reward callback and read
                            // at dismissal, so one play's reward never counts for another.
                            final AtomicBoolean isOnUserEarnedReward = new AtomicBoolean(false);
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    LOG.i(TAG, "showRewardAd onAdClicked 广告被点击");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    LOG.i(TAG, "showRewardAd onAdDismissedFullScreenContent 广告被关闭");
                                    // Success is decided only at dismissal, from whether the
                                    // reward callback has set the flag by then.
                                    if (isOnUserEarnedReward.get()) {
                                        //分发奖励
                                        if (iRewardAdListener != null) {
                                            iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_SUCCESS, "success", ""), capID, passParams);
                                        }
                                        StLogUtils.uploadLog("[YFY SDK][广告]发放奖励,capID="+capID+",passParams="+passParams,"yfy_ad_reward");
                                    } else {
                                        //用户没有拿到奖励前关闭广告
                                        String errorMsg = "User Earned Reward Failed : Closed Early, Rewards Have Not Been Distributed Yet";
                                        if (iRewardAdListener != null) {
                                            iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                                        }
                                        // An early close is logged as a failure but, unlike the
                                        // other failure paths, shows no toast.
                                        adFailUploadLog(capID, passParams, errorMsg);
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    String errorMsg = "Ad Show Failed:(" + adError + ")";
                                    if (iRewardAdListener != null) {
                                        iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                                    }
                                    YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
                                    adFailUploadLog(capID, passParams, errorMsg);
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    LOG.i(TAG, "showRewardAd onAdImpression 广告曝光");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                }
                            });

                            // The content callback is attached before show so it is in place for
                            // every event of this play. The reward listener only sets the flag and
                            // leaves all reporting to the dismissal callback.
                            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    // Handle the reward.
                                    isOnUserEarnedReward.set(true);
                                }
                            });
                            // Logged once show has been requested, not when the ad actually
                            // appears on screen.
                            StLogUtils.uploadLog("[YFY SDK][广告]开始播放,capID="+capID+",passParams="+passParams,"yfy_ad_start_pay");
                        } else {
                            String errorMsg = "Ad Show Failed(rewardedAd NULL)";
                            if (iRewardAdListener != null) {
                                iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                            }
                            YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
                            adFailUploadLog(capID, passParams, errorMsg);
                        }
                    }
                });
            } else {
                String errorMsg = "Ad Show Failed(Activity Is Empty Or Is Finish)";
                if (iRewardAdListener != null) {
                    iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
                }
                YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
                adFailUploadLog(capID, passParams, errorMsg);
            }
        } catch (Exception e) {
            // Exceptions while getting the activity or posting the play end here with the same
            // 80005 result, toast and log.
            String errorMsg = "Ad Show Failed(Exception4>" + e.getMessage() + " )";
            if (iRewardAdListener != null) {
                iRewardAdListener.onRewardedAdResult(new YFYResultInfo(RESULT_CODE_AD_ERROR, errorMsg, ""), capID, passParams);
            }
            YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), errorMsg);
            adFailUploadLog(capID, passParams, errorMsg);
        }
    }

    /**
     * 广告失败上传日志统计
     */
    private static void adFailUploadLog(String capID,String passParams, String errorDetail) {
        // Shared failure log: every error path in this class sends its ID, pass-through params and
        // message here under one event tag.
        StLogUtils.uploadLogError("[YFY SDK][广告]广告失败,capID="+capID+",passParams="+passParams+",errorDetail="+errorDetail,"yfy_ad_fail");
    }
}
