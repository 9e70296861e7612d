package com.welbevo.stsdk.base.presenter;

/**
 * Presenter of a view; BaseView calls onDestory when its screen closes.
 */
public interface BasePresenter {
    void onDestory();
}
