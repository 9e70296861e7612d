// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here):
// a plain rewarded ad. load gives an ad for a well-formed ad unit id ("ca-app-pub-<digits>/<digits>")
// and error 1 (invalid request) for any other id. show opens a full-screen dialog: its button
// grants the reward and closes the ad; closing it with Back closes it without a reward. An ad is
// shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private static final String AD_UNIT_ID_PATTERN = "ca-app-pub-\\d+/\\d+";

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * This stub checks only the form of the id and ignores context and request, unlike Google
     * Mobile Ads, which fetches an ad over the network and can fail for lack of a fill.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && adUnitId.matches(AD_UNIT_ID_PATTERN)) {
                    callback.onAdLoaded(new RewardedAd(adUnitId));
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId, AdError.DOMAIN));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * The reward comes at once from a button on a plain dialog, unlike Google Mobile Ads, which
     * plays the ad's content and grants the reward only after it is watched.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown || activity == null || activity.isFinishing()) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 3,
                        shown ? "The ad has already been shown." : "The activity is not available.", AdError.DOMAIN));
            }
            return;
        }
        shown = true;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText("Rewarded ad " + adUnitId);
        Button rewardButton = new Button(activity);
        rewardButton.setText("Claim reward");
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem());
                }
                dialog.dismiss();
            }
        });
        layout.addView(text);
        layout.addView(rewardButton);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
        }
    }
}
