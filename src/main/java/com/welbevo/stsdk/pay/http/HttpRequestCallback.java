package com.welbevo.stsdk.pay.http;

/**
 * Outcome of sending a Google receipt to the server (PayHttpManager).
 */
public interface HttpRequestCallback {
    void onSuccess(String result);

    void onFail(String error);

    /**
     * The server answered 4040: the purchase is consumed and the pay fails.
     */
    void onFail4040(String error);

    /**
     * The check did not finish and may be retried.
     */
    void onRepair(boolean isException, String error);
}
