package com.welbevo.stsdk.pay;

/**
 * Outcome of a Google pay; code is one of the PayCode values (0 success).
 */
public interface GlobalCallback {
    void onCallBack(int code, String msg);
}
