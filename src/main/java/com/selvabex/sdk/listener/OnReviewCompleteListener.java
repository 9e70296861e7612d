/*
 * Callback interface with no arguments, run when a review has finished.
 */
package com.selvabex.sdk.listener;

/**
 * 评价完成监听
 */
public interface OnReviewCompleteListener {

    void onComplete();
}
