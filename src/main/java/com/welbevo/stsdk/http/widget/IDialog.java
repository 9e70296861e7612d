package com.welbevo.stsdk.http.widget;

/**
 * Loading dialog of a request: cancelable, not cancelable, or none.
 */
public enum IDialog {
    NORMAL_LOADING,
    FORBID_LOADING,
    UN_LOADING
}
