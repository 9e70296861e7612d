package com.welbevo.stsdk.http.listener;

/**
 * HttpResponseListener for callers that only handle success and error; onComplete does nothing.
 */
public abstract class SimpleNetResponseListener<T> implements HttpResponseListener<T> {

    @Override
    public void onComplete() {
    }
}
