/*
 * Serves as the retryWhen handler for both transformers. It retries connection and timeout
 * failures with a growing delay, and turns the final failure into a Throwable whose message
 * HttpSubscriber.onError recognises. zipWith pairs each upstream error with an attempt number from
 * 1 to count + 1. flatMap then returns either a timer, which makes RxJava resubscribe, or an
 * error, which ends the stream. The error texts come from the same string resources HttpSubscriber
 * compares against, with English fallbacks when no text can be looked up.
 */
package com.welbevo.stsdk.http.compose;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class RetryWhenNetwork implements Function<Observable<? extends Throwable>, Observable<?>> {
    /**
     * With the defaults there are up to two retries: the first after 3000 ms, each later one 3000
     * ms longer.
     */
    private int count = 2;
    private long delay = 3000;
    private long increaseDelay = 3000;
    public RetryWhenNetwork() {
    }
    public RetryWhenNetwork(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
        return observable
                .zipWith(
                        Observable.range(1, count + 1), new BiFunction<Throwable, Integer, Wrapper>() {
                            @Override
                            public Wrapper apply(Throwable throwable, Integer attempt) throws Exception {
                                return new Wrapper(throwable, attempt);
                            }
                        }).flatMap(new Function<Wrapper, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Wrapper wrapper) throws Exception {
                        // On the final attempt the error is mapped to a user message and not
                        // retried. ConnectException is not listed here, so on this path it passes
                        // through as is.
                        if (wrapper.index > count) {
                            if(wrapper.throwable instanceof SocketTimeoutException || wrapper.throwable instanceof TimeoutException){
                                return Observable.error(new Throwable(getErrorMsg("sdk_net_connect_timeout", "Request Time Out")));
                            }else if(wrapper.throwable instanceof UnknownHostException){
                                // While the network is available, an UnknownHostException skips
                                // this return and later falls through to the original error at the
                                // end of the method.
                                if(!Utils.isNetworkAvailable(STSDK.getInstance().getContext())){
                                    return Observable.error(new Throwable(getErrorMsg("sdk_net_work_error", "NetWork Error")));
                                }
                            }else if(wrapper.throwable instanceof JsonSyntaxException ||
                                    wrapper.throwable instanceof IllegalStateException ||
                                    wrapper.throwable instanceof MalformedJsonException ||
                                    wrapper.throwable instanceof EOFException){
                                return Observable.error(new Throwable(getErrorMsg("sdk_api_data_parse_error", "Data Parse Error")));
                            }else if(wrapper.throwable instanceof HttpException){
                                try {
                                    HttpException httpException = (HttpException) wrapper.throwable;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("code", httpException.code());
                                    jsonObject.put("message", InnerResourceUtils.string_http_not_200());
                                    return Observable.error(new Throwable(jsonObject.toString()));
                                }catch (Throwable throwable){
                                    return Observable.error(wrapper.throwable);
                                }
                            }else{
                                return Observable.error(wrapper.throwable);
                            }
                        }


                        // Only ConnectException, SocketTimeoutException and TimeoutException are
                        // retried. The timer waits delay + (index - 1) * increaseDelay, which with
                        // the defaults is 3000 ms on attempt 1 and 6000 ms on attempt 2.
                        if (wrapper.throwable instanceof ConnectException
                                || wrapper.throwable instanceof SocketTimeoutException
                                || wrapper.throwable instanceof TimeoutException) {
                            if(wrapper.index < count + 1) {
                                Log.e("NET", "RetryWhenNetwork：重新連接中" + wrapper.index);
                                return Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                            }
                        }

                        Log.e("NET","RetryWhenNetwork：拋出異常 -> "+wrapper.throwable);

                        // Reached by an error that is not retried. The mapping repeats the
                        // final-attempt one, so the subscriber sees the same texts whether the
                        // failure came at once or after retries.
                        if(wrapper.throwable instanceof UnknownHostException){
                            if(!Utils.isNetworkAvailable(STSDK.getInstance().getContext())){
                                return Observable.error(new Throwable(getErrorMsg("sdk_net_work_error", "NetWork Error")));
                            }
                        }else if(wrapper.throwable instanceof SocketTimeoutException){
                            return Observable.error(new Throwable(getErrorMsg("sdk_net_connect_timeout", "Request Time Out")));
                        }else if(wrapper.throwable instanceof JsonSyntaxException ||
                                wrapper.throwable instanceof IllegalStateException ||
                                wrapper.throwable instanceof MalformedJsonException ||
                                wrapper.throwable instanceof EOFException){
                            return Observable.error(new Throwable(getErrorMsg("sdk_api_data_parse_error", "Data Parse Error")));
                        }else if(wrapper.throwable instanceof HttpException){
                            // HttpException carries the HTTP status. It is reshaped into the same
                            // {"code","message"} JSON the transformers build, so HttpSubscriber
                            // reports it as type "H".
                            try {
                                HttpException httpException = (HttpException) wrapper.throwable;
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", httpException.code());
                                jsonObject.put("message", InnerResourceUtils.string_http_not_200());
                                return Observable.error(new Throwable(jsonObject.toString()));
                            }catch (Throwable throwable){
                                return Observable.error(wrapper.throwable);
                            }
                        }else{
                            return Observable.error(wrapper.throwable);
                        }
                        // Only an UnknownHostException while the network is available gets here.
                        // It passes through unchanged, and HttpSubscriber then falls back to its
                        // generic network error for that message.
                        return Observable.error(wrapper.throwable);
                    }
                });
    }
    /**
     * Pairs an error with its 1-based attempt number for the flatMap.
     */
    private class Wrapper {
        private int index;
        private Throwable throwable;
        Wrapper(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }

    /**
     * Returns defaultStr when there is no context or the lookup throws. Otherwise it returns the
     * localized text, which is what HttpSubscriber compares against.
     */
    private String getErrorMsg(String resID, String defaultStr){
        String errorMsg = defaultStr;
        try {
            Activity activity = STSDK.getInstance().getContext();
            if(activity != null){
                errorMsg = ResourceUtil.getString(activity, resID);
            }
        }catch (Throwable ex){
        }
        return errorMsg;
    }
}
