/*
 * Simulates a rewarded video ad. showRewardAd puts a DefaultMockRewardView inside a dialog that
 * cannot be cancelled, and links the view's click callbacks to the caller's IRewardAdListener. The
 * view counts down on the main thread. When the countdown ends, a close icon appears, and closing
 * through it reports success. Tapping the footer at any time closes the dialog and reports
 * failure. The private OnDefaultMockViewClickListener interface is the only channel from the view
 * back to the dialog and the caller.
 */
package com.selvabex.sdk.ad_system.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.proguard.yfy.views.YFYCommonCenterToaster;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAd;
import com.selvabex.sdk.ad_system.reward.implement.IRewardAdListener;
import com.selvabex.sdk.utils.ResourceUtils;

/**
 * 功能: 默认实现层样例
 * 说明：如果广告插件未实现，走默认逻辑
 */
public class DefaultImplRewardPlugin implements IRewardAd {
    /**
     * Returns right after showing the dialog. The result reaches iRewardAdListener later, from a
     * click handler, and only if one of the two close paths is tapped.
     */
    @Override
    public void showRewardAd(String capID, final String passParams, final IRewardAdListener iRewardAdListener) {
        final DefaultMockRewardView defaultMockRewardView = new DefaultMockRewardView(YFYSDK.getInstance().getContext());
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // the close icon and the footer are the only ways out.
        final AlertDialog alertDialog = new AlertDialog.Builder(YFYSDK.getInstance().getContext(), AlertDialog.THEME_HOLO_LIGHT)
                .setCancelable(false).setView(defaultMockRewardView).create();
        // Both view paths call onAdClosed first and then the result callback, so the dialog is
        // already dismissed when the listener is told the outcome.
        defaultMockRewardView.setOnDefaultMockViewClickListener(new OnDefaultMockViewClickListener() {
            @Override
            public void onAdClosed() {
                alertDialog.dismiss();
            }

            @Override
            public void onSuccess() {
                if (iRewardAdListener != null) {
                    // Reached only after the countdown has set onUserEarnedReward and the user has
                    // tapped the close icon.
                    iRewardAdListener.onRewardedAdResult(new YFYResultInfo(200, "success", ""), capID, passParams);
                }
            }

            @Override
            public void onError() {
                if (iRewardAdListener != null) {
                    // Failure reports the same error code that YFYRewardCtrAd uses, so callers see
                    // one code for any unfinished simulated ad.
                    iRewardAdListener.onRewardedAdResult(new YFYResultInfo(80005, "模拟广告播放失败", ""), capID, passParams);
                }
                LOG.d("YFY_REWARD_AD", "模拟回调激励视频错误" + " failReason = " + "模拟广告播放失败");
                YFYCommonCenterToaster.show(YFYSDK.getInstance().getContext(), "模拟广告播放失败");
            }
        });
        alertDialog.show();
    }

    /**
     * Inner (non-static) class, so its instance can reach the enclosing plugin. The constructor
     * builds three parts top to bottom: a header with the countdown text and close icon, a central
     * label, and a tappable grey footer. The last step schedules the first tick.
     */
    private class DefaultMockRewardView extends LinearLayout {
        /**
         * Number of ticks run so far. The displayed remaining time is MOCK_TOTAL_TICK_COUNT minus
         * this value.
         */
        private int currentTick = 0;
        /**
         * Delay in milliseconds between ticks.
         */
        private final static int MOCK_TOTAL_TICK_STEP = 1000;// 每秒1次
        private final static int MOCK_TOTAL_TICK_COUNT = 5;
        /**
         * Bound to the main looper because the runnable updates views, and views may only be
         * touched on the UI thread.
         */
        private Handler mockHandler = new Handler(Looper.getMainLooper());
        /**
         * Each run advances the tick and either reposts itself one second later or ends the
         * countdown. From 0 the runs go 1→4s, 2→3s, 3→2s, 4→1s, and the fifth run ends it, so the
         * reward unlocks about five seconds after construction.
         */
        private Runnable mockRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    currentTick++;
                    if (currentTick < MOCK_TOTAL_TICK_COUNT) {
                        countdownTextView.setText(ResourceUtils.getString(getContext(), "yfy_mock_reward_count_down") + ":" +
                                (MOCK_TOTAL_TICK_COUNT - currentTick) + "s");
                        // Reposting is what keeps the countdown going. The run at the final tick
                        // does not repost, so the loop stops there.
                        mockHandler.postDelayed(this, MOCK_TOTAL_TICK_STEP);
                    } else {
                        // This flag gates success. The close icon's handler only calls onSuccess
                        // when it is true.
                        onUserEarnedReward = true;
                        mockHandler.removeCallbacks(this);
                        // The close icon starts GONE. Making it visible here means no success path
                        // exists before the countdown finishes.
                        closeImageView.setVisibility(VISIBLE);
                        countdownTextView.setText(ResourceUtils.getString(getContext(), "yfy_mock_reward_user_earned"));
                    }
                } catch (Exception ex) {
                    // An exception stops the countdown, because nothing is reposted after it. The
                    // close icon then stays hidden.
                    ex.printStackTrace();
                }
            }
        };
        private OnDefaultMockViewClickListener onDefaultMockViewClickListener;

        public void setOnDefaultMockViewClickListener(OnDefaultMockViewClickListener onDefaultMockViewClickListener) {
            this.onDefaultMockViewClickListener = onDefaultMockViewClickListener;
        }

        private TextView countdownTextView;
        private ImageView closeImageView;
        /**
         * Defaults to false. It is written only by the final tick and read only by the close
         * icon's click handler.
         */
        private boolean onUserEarnedReward;

        public DefaultMockRewardView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.BLACK);
            {
                LinearLayout headerLayout = new LinearLayout(context);
                headerLayout.setOrientation(HORIZONTAL);
                headerLayout.setGravity(Gravity.CENTER);
                {
                    countdownTextView = new TextView(context);
                    countdownTextView.setGravity(Gravity.CENTER);
                    countdownTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    countdownTextView.setTextColor(Color.WHITE);
                    // Initial text shows the full count (5s), since currentTick is still 0 when
                    // the constructor runs.
                    countdownTextView.setText(ResourceUtils.getString(context, "yfy_mock_reward_count_down") + ":" +
                            (MOCK_TOTAL_TICK_COUNT - currentTick) + "s");
                    headerLayout.addView(countdownTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                    closeImageView = new ImageView(context);
                    closeImageView.setVisibility(GONE);
                    closeImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onDefaultMockViewClickListener != null) {
                                onDefaultMockViewClickListener.onAdClosed();
                            }
                            // A tap can only happen once the icon is visible, and that already
                            // implies the reward was earned. The check is kept next to the
                            // visibility rule.
                            if (onUserEarnedReward) {
                                if (onDefaultMockViewClickListener != null) {
                                    onDefaultMockViewClickListener.onSuccess();
                                }
                            }
                        }
                    });
                    closeImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                    // Icon size is 25dp, converted to pixels so it looks the same on screens of
                    // any density.
                    headerLayout.addView(closeImageView, new LayoutParams(SDKTools.convertDipOrPx(getContext(), 25), SDKTools.convertDipOrPx(getContext(), 25)));
                }
                LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The header is right-aligned in the vertical parent layout, with a 5dp margin on
                // the top and right.
                headerLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                headerLayoutParams.rightMargin = SDKTools.convertDipOrPx(getContext(), 5);
                headerLayoutParams.topMargin = SDKTools.convertDipOrPx(getContext(), 5);
                addView(headerLayout, headerLayoutParams);
            }
            {
                TextView playTextView = new TextView(context);
                playTextView.setGravity(Gravity.CENTER);
                playTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                playTextView.setTextColor(Color.WHITE);
                playTextView.setText(ResourceUtils.getString(context, "yfy_mock_reward_video_play"));
                // 80dp of top and bottom padding gives the dialog its height, because the central
                // label is the only tall child.
                playTextView.setPadding(0, SDKTools.convertDipOrPx(getContext(), 80), 0, SDKTools.convertDipOrPx(getContext(), 80));
                addView(playTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            {
                LinearLayout footerLayout = new LinearLayout(context);
                footerLayout.setBackgroundColor(Color.GRAY);
                footerLayout.setPadding(SDKTools.convertDipOrPx(getContext(), 10), SDKTools.convertDipOrPx(getContext(), 5), SDKTools.convertDipOrPx(getContext(), 10), SDKTools.convertDipOrPx(getContext(), 5));
                {
                    TextView tipsTextView = new TextView(context);
                    tipsTextView.setGravity(Gravity.CENTER);
                    tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tipsTextView.setTextColor(Color.WHITE);
                    tipsTextView.setText(ResourceUtils.getString(context, "yfy_mock_reward_fail"));
                    LayoutParams tipTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    tipTextViewParams.gravity = Gravity.CENTER;
                    footerLayout.addView(tipsTextView, tipTextViewParams);
                }
                LayoutParams footerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                footerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                footerLayoutParams.bottomMargin = SDKTools.convertDipOrPx(getContext(), 5);
                addView(footerLayout, footerLayoutParams);
                // The footer can be tapped from the start, so failure can be reported before the
                // countdown ends. It always closes first and then reports the error.
                footerLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDefaultMockViewClickListener != null) {
                            onDefaultMockViewClickListener.onAdClosed();
                        }
                        if (onDefaultMockViewClickListener != null) {
                            onDefaultMockViewClickListener.onError();
                        }
                    }
                });
            }
            // 模拟激励
            mockHandler.postDelayed(mockRunnable, MOCK_TOTAL_TICK_STEP);
        }
    }

    /**
     * Callbacks from the view to showRewardAd. onAdClosed dismisses the dialog. onSuccess and
     * onError forward the outcome to the caller's listener.
     */
    private interface OnDefaultMockViewClickListener {
        void onSuccess();

        void onError();

        void onAdClosed();
    }
}
