/*
 * App-store review plugin: a support check and an open call that reports to a listener.
 */
package com.selvabex.sdk;

import com.selvabex.sdk.listener.OnReviewCompleteListener;

/**
 * 应用商店评价插件接口
 */
public interface IAppReview {

    boolean isSupportReview();

    void openReview(OnReviewCompleteListener onReviewCompleteListener);
}
