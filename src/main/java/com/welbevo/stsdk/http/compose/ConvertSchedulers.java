/*
 * Turns a Retrofit response wrapped in BaseBean into a stream of just its data. The request runs
 * on the IO scheduler, results are delivered on the Android main thread, and failures are retried
 * by RetryWhenNetwork. An HTTP 2xx response whose body code is 200 emits the data. Any other
 * outcome becomes an error whose message is a JSON string with code and message, which
 * HttpSubscriber.onError decodes. These plain Throwables are none of the types RetryWhenNetwork
 * retries or remaps, so they reach the subscriber unchanged.
 */
package com.welbevo.stsdk.http.compose;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.interfac.BaseBean;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.utils.InnerResourceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import retrofit2.Response;

public class ConvertSchedulers<T> implements ObservableTransformer<Response<BaseBean<T>>, T> {
    private static final String TAG = "ConvertSchedulers";
    @Override
    public ObservableSource<T> apply(Observable<Response<BaseBean<T>>> upstream) {
        // subscribeOn and unsubscribeOn put the request and its disposal on the IO scheduler.
        // observeOn with delayError true moves delivery to the main thread. retryWhen, placed
        // last, resubscribes this whole chain when it decides to retry.
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<Response<BaseBean<T>>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Response<BaseBean<T>> baseBeanResponse) throws Exception {
                        // isSuccessful covers HTTP codes 200 to 299; the body's own code is
                        // checked separately.
                        if(baseBeanResponse.isSuccessful()) {
                            BaseBean<T> body = baseBeanResponse.body();
                            int bodyCode = body.getCode();
                            LOG.i(TAG, "bodyCode = " + bodyCode);
                            if(bodyCode == 200){
                                // RxJava 2 rejects null items, so a 200 body without data emits
                                // HttpSubscriber.NO_DATA, which reaches the listener as null.
                                return Observable.just(body.getData() != null ? body.getData() : (T) HttpSubscriber.NO_DATA);
                            }else {
                                // The HTTP code is only logged; the error carries the body code.
                                int code = baseBeanResponse.code();
                                LOG.i(TAG, "code = " + code);
                                String message = body.getMsg();
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("code", bodyCode);
                                    // code 4400 is prefixed to the message
                                    if(bodyCode == 4400) {
                                        // The code and message are joined with no separator, so
                                        // body code 4400 with message "busy" gives "4400busy".
                                        jsonObject.put("message", bodyCode+message);
                                    }else{
                                        jsonObject.put("message",  message);
                                    }
                                    return Observable.error(new Throwable(jsonObject.toString()));

                                }catch (Exception ex){
                                    // If building the JSON fails, the fallback uses a parse-error
                                    // code with the localized parse-error text. If even that
                                    // throws, the Throwable carries only the raw message.
                                    try{
                                        JSONObject jsonObjectEx = new JSONObject();
                                        jsonObjectEx.put("code", STSDKCode.CODE_DATA_PARSING_ERROR);
                                        jsonObjectEx.put("message", ResourceUtil.getString(STSDK.getInstance().getContext(), "sdk_api_data_parse_error"));
                                        return Observable.error(new Throwable(jsonObjectEx.toString()));
                                    }catch (Throwable throwable){
                                        return Observable.error(new Throwable(message));
                                    }
                                }
                            }
                        }else{
                            int code = baseBeanResponse.code();
                            LOG.i(TAG, "code = " + code);
                            // Reading errorBody consumes it, and here it is read only for this log
                            // line.
                            LOG.i(TAG, "string = " + baseBeanResponse.errorBody().string());
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", code);
                            // HttpSubscriber recognises this text and reports the failure as type
                            // "H" with the HTTP code.
                            jsonObject.put("message", InnerResourceUtils.string_http_not_200());
                            return Observable.error(new Throwable(jsonObject.toString()));
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork());
    }
}
