/*
 * Performs the same transformation as ConvertSchedulers for a Retrofit BaseBean response: IO
 * scheduling, main-thread delivery, retries by RetryWhenNetwork, and errors encoded as a JSON
 * string of code and message for HttpSubscriber to decode. It differs in three ways. The data of a
 * body with code 200 is emitted as is, with no NO_DATA substitute. A body code of 4400 is not
 * prefixed to the message. The error body of a non-2xx response is not logged.
 */
package com.welbevo.stsdk.http.compose;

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

public class InitConvertSchedulers<T> implements ObservableTransformer<Response<BaseBean<T>>, T> {
    @Override
    public ObservableSource<T> apply(Observable<Response<BaseBean<T>>> upstream) {
         // Delivery moves to the main thread with delayError true, and retryWhen, placed last,
         // resubscribes the whole chain on a retry.
         return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<Response<BaseBean<T>>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Response<BaseBean<T>> baseBeanResponse) throws Exception {
                        // isSuccessful means an HTTP code from 200 to 299; the body code then
                        // decides between data and error.
                        if (baseBeanResponse.isSuccessful()) {
                            //http code 200 transformer
                            if (baseBeanResponse.body().getCode() == 200) {
                                // In RxJava 2, Observable.just throws NullPointerException on
                                // null. A body with code 200 and no data therefore ends in an
                                // error instead of an item.
                                return Observable.just(baseBeanResponse.body().getData());
                            } else {
                                // For example, body code 401 with msg "expired" becomes
                                // {"code":401,"message":"expired"}, which HttpSubscriber reports
                                // as type "S".
                                int code = baseBeanResponse.body().getCode();
                                String message = baseBeanResponse.body().getMsg();
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("code", code);
                                    jsonObject.put("message",  message);
                                    return Observable.error(new Throwable(jsonObject.toString()));

                                }catch (Exception ex){
                                    // If building the JSON fails, the fallback uses a parse-error
                                    // code with the localized text. If that also throws, the
                                    // Throwable carries only the raw message.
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
                        } else {
                            // Carries the non-2xx HTTP code with the shared not-200 text, which
                            // HttpSubscriber maps to type "H".
                            int code = baseBeanResponse.code();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", code);
                            jsonObject.put("message", InnerResourceUtils.string_http_not_200());
                            return Observable.error(new Throwable(jsonObject.toString()));
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork());
    }
}
