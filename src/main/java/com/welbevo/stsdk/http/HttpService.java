/*
 * Singleton facade whose methods each return the Api call's Observable untouched, so the
 * subscriber decides threading and error handling. RetrofitClient must be built before any call,
 * because its getInstance returns null until then. Two methods copy a plain Map into a HashMap
 * before forwarding.
 */
package com.welbevo.stsdk.http;

import com.welbevo.stsdk.http.interfac.Api;
import com.welbevo.stsdk.http.interfac.BaseBean;
import com.welbevo.stsdk.http.retrofit.RetrofitClient;
import com.welbevo.stsdk.login.bean.PhoneData;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.Coupon;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.verified.bean.VerifiedBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;

/**
 * Passes each call straight to the same-named Api method of the client STSDKApplication built.
 * No schedulers or retries are added here: ConvertSchedulers and the callers add them.
 */
public class HttpService {
    /**
     * volatile makes the double-checked lock below publish a fully constructed instance to other
     * threads.
     */
    private static volatile HttpService sInstance;

    private HttpService() {
    }

    public static HttpService getInstance() {
        // The first check skips locking once the instance exists. The second check stops two
        // threads that both passed the first check from each creating one.
        if (sInstance == null) {
            synchronized (HttpService.class) {
                if (sInstance == null) {
                    sInstance = new HttpService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Taken from the current client each time, so a rebuilt client is used at once.
     */
    private Api api() {
        // A new proxy is made on every call, taken from whatever client was built last.
        return RetrofitClient.getInstance().create(Api.class);
    }

    public Observable<Response<BaseBean<InitInfo>>> Init(HashMap<String, Object> params) {
        return api().Init(params);
    }

    public Observable<Response<BaseBean<User>>> PassLogin(HashMap<String, Object> params) {
        return api().PassLogin(params);
    }

    /**
     * The token goes to Api as its own argument, separate from the params map. The same applies to
     * every method taking wztoken.
     */
    public Observable<Response<BaseBean<User>>> TokenLongin(String wztoken, HashMap<String, Object> params) {
        return api().TokenLongin(wztoken, params);
    }

    /**
     * String results come back as the raw response body, unparsed into BaseBean. It is up to the
     * caller to read them.
     */
    public Observable<String> RegisLoginNew(HashMap<String, Object> params) {
        return api().RegisLoginNew(params);
    }

    public Observable<Response<BaseBean<User>>> EmailLogin(HashMap<String, Object> params) {
        return api().EmailLogin(params);
    }

    public Observable<Response<BaseBean<Object>>> EmailBind(String wztoken, HashMap<String, Object> params) {
        return api().EmailBind(wztoken, params);
    }

    public Observable<String> SendCodeEmail(String wztoken, HashMap<String, Object> params) {
        return api().SendCodeEmail(wztoken, params);
    }

    public Observable<String> ModifyPasswordByEmail(HashMap<String, Object> params) {
        return api().ModifyPasswordByEmail(params);
    }

    public Observable<Response<BaseBean<User>>> AccessTokenFB(HashMap<String, Object> params) {
        return api().AccessTokenFB(params);
    }

    public Observable<Response<BaseBean<User>>> AccessTokenGoogle(HashMap<String, Object> params) {
        return api().AccessTokenGoogle(params);
    }

    public Observable<Response<BaseBean<Object>>> bindFaceBook(String wztoken, HashMap<String, Object> params) {
        return api().bindFaceBook(wztoken, params);
    }

    public Observable<Response<BaseBean<Object>>> bindGoogle(String wztoken, HashMap<String, Object> params) {
        return api().bindGoogle(wztoken, params);
    }

    /**
     * Takes a Map, as YCheckBindView passes one; Api wants a HashMap.
     */
    public Observable<Response<BaseBean<AccountInfo>>> checkBindAccount(Map<String, Object> params) {
        // The copy is taken now, so later changes to the caller's map do not reach the request. A
        // null map makes the HashMap constructor throw.
        return api().checkBindAccount(new HashMap<>(params));
    }

    public Observable<String> SendCodeNew(HashMap<String, Object> params) {
        return api().SendCodeNew(params);
    }

    public Observable<Response<BaseBean<Object>>> PhoneVerify(HashMap<String, Object> params) {
        return api().PhoneVerify(params);
    }

    public Observable<Response<BaseBean<PhoneData>>> bindPhone(String wztoken, HashMap<String, Object> params) {
        return api().bindPhone(wztoken, params);
    }

    /**
     * Takes a Map, as YConfirmPsdView passes one; Api wants a HashMap.
     */
    public Observable<Response<BaseBean<Object>>> ResetPassword(Map<String, Object> params) {
        // Copied in the same way as checkBindAccount, and with the same rule for a null map.
        return api().ResetPassword(new HashMap<>(params));
    }

    public Observable<Response<BaseBean<RealNameInfo>>> CheckIDCard(String passport, Long time) {
        // time is a boxed Long and is passed on as is, null included.
        return api().CheckIDCard(passport, time);
    }

    public Observable<Response<BaseBean<VerifiedBean>>> IdCardAuth(String wztoken, HashMap<String, Object> params) {
        return api().IdCardAuth(wztoken, params);
    }

    /**
     * The order calls take String-valued maps, unlike the Object-valued maps used elsewhere.
     */
    public Observable<Response<BaseBean<PayHtml>>> CreateOrder(HashMap<String, String> params) {
        return api().CreateOrder(params);
    }

    public Observable<String> PayGateway(HashMap<String, String> params) {
        return api().PayGateway(params);
    }

    public Observable<Response<BaseBean<PayComplete>>> CheckOrder(String orderId) {
        // Only the order id is sent, with no token or params.
        return api().CheckOrder(orderId);
    }

    public Observable<Response<BaseBean<List<Coupon>>>> UserCoupon(String wztoken) {
        return api().UserCoupon(wztoken);
    }

    public Observable<String> GooglePayNotify(HashMap<String, Object> params) {
        return api().GooglePayNotify(params);
    }
}
