package com.welbevo.stsdk.http.listener;

/**
 * Result of one request, as HttpSubscriber reports it. errorType is "N" (network or parse), "S"
 * (server code) or "H" (HTTP status).
 */
public interface HttpResponseListener<T> {
    void onSucceed(T data, String method);

    void onError(String errorType, int code, String errorMsg, String debugErrorMsg);

    void onComplete();
}
