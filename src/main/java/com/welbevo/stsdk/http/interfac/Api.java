/*
 * Declares the Retrofit service for the SDK's init, login, registration, binding, real-name,
 * payment and download calls, each bound to a path constant from ServerUrl. Every method returns
 * an RxJava Observable, so no request is sent until something subscribes to it. Most calls wrap
 * the reply as Response<BaseBean<T>>, which lets the caller check the HTTP status before reading
 * the typed data. The String-returning calls hand back the raw body for the caller to parse. Calls
 * that act on a signed-in account send its session token in the wztoken header, and other
 * parameters go either as a query map or as a request body.
 */
package com.welbevo.stsdk.http.interfac;

import com.welbevo.stsdk.login.bean.PhoneData;
import com.welbevo.stsdk.login.bean.VerifyStartBean;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.Coupon;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.verified.bean.VerifiedBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @Description: 请求接口
 */
public interface Api {

    /**
     * GET sends every map entry as a query parameter, so each value is turned into text in the
     * URL; the reply is read as InitInfo from the init config path.
     */
    @GET(ServerUrl.Init)
    Observable<Response<BaseBean<InitInfo>>> Init(@QueryMap HashMap<String, Object> params);

    /**
     * Bound to the PassLongin constant; the method name and the constant name are spelled
     * differently, so search for both when tracing this endpoint.
     */
    @POST(ServerUrl.PassLongin)
    Observable<Response<BaseBean<User>>> PassLogin(@Body HashMap<String, Object> params);

    /**
     * @Deprecated 此方法已弃用
     */
    @Deprecated
    @POST(ServerUrl.QuickLongin)
    Observable<Response<BaseBean<User>>> QuickLogin(@Body HashMap<String, Object> params);

    /**
     * 注册
     */
    @POST(ServerUrl.RegisLogin)
    Observable<String> RegisLogin(@Body HashMap<String, Object> params);


    /**
     * Reads the reply as the same User type as the password, phone and token logins, so one
     * success path can handle any of them.
     */
    @POST(ServerUrl.EmailLogin)
    Observable<Response<BaseBean<User>>> EmailLogin(@Body HashMap<String, Object> params);

    /**
     * Needs the token of the account being bound; the data is typed Object, so no typed payload
     * comes back and success is judged from the response wrapper.
     */
    @POST(ServerUrl.EmailBind)
    Observable<Response<BaseBean<Object>>> EmailBind(@Header("wztoken") String wztoken, @Body HashMap<String, Object> params);


    /**
     * Unlike most calls, the body map is typed String to String, so amounts and ids must be
     * converted to text before building it; the reply is read as PayHtml.
     */
    @POST(ServerUrl.CreateOrder)
    Observable<Response<BaseBean<PayHtml>>> CreateOrder(@Body HashMap<String, String> params);

    /**
     * 支付
     */
    @POST(ServerUrl.PayGateway)
    Observable<String> PayGateway(@Body HashMap<String, String> params);

    /**
     * SDK调用查询订单接口获取支付结果
     */
    @POST(ServerUrl.CheckOrder)
    Observable<Response<BaseBean<PayComplete>>> CheckOrder(@Query("order_id") String orderId);

    /**
     * 用户优惠券
     */
    @GET(ServerUrl.UserCoupon)
    Observable<Response<BaseBean<List<Coupon>>>> UserCoupon(@Header("wztoken") String wztoken);

    /**
     * 下载文件
     */
    @GET
    @Streaming
    Observable<Response<ResponseBody>> downLoad(@Url String url);

    /**
     * 实名制接口
     */
    @POST(ServerUrl.IdCardAuth)
    Observable<Response<BaseBean<VerifiedBean>>> IdCardAuth(@Header("wztoken") String wztoken, @Body HashMap<String, Object> params);

    /**
     * 查询验证码返回的手机号码是否被绑定
     */
    @POST(ServerUrl.ResetCodeCheckAccountGet)
    Observable<Response<BaseBean<AccountInfo>>> checkBindAccount(@Body HashMap<String, Object> params);

    /**
     * 查询验证码方式
     */
    @GET(ServerUrl.SendCodeNew)
    Observable<String> SendCodeNew(@QueryMap HashMap<String, Object> params);

    /**
     * 校验手机绑定
     */
    @GET(ServerUrl.phoneVerify)
    Observable<Response<BaseBean<Object>>> PhoneVerify(@QueryMap HashMap<String, Object> params);

    /**
     * 获取短信验证码
     */
    @GET(ServerUrl.SendCode)
    Observable<String> SendCode(@QueryMap HashMap<String, Object> params);

    /**
     * 注册（新接口）
     */
    @POST(ServerUrl.RegisLoginNew)
    Observable<String> RegisLoginNew(@Body HashMap<String, Object> params);


    /**
     * 重置密码
     */
    @POST(ServerUrl.resetPassword)
    Observable<Response<BaseBean<Object>>> ResetPassword(@QueryMap HashMap<String, Object> params);


    /**
     * 根据邮箱修改密码
     */
    @POST(ServerUrl.modifyPasswordByEmail)
    Observable<String> ModifyPasswordByEmail(@QueryMap HashMap<String, Object> params);


    /**
     * 获取验证码信息
     */
    @POST(ServerUrl.VerifyStart)
    Observable<Response<BaseBean<VerifyStartBean>>> VerifyStart(@Query("client_type") String clientType, @Query("dev_id") String devId);

    /**
     * 给facebook token加密
     */
    @POST(ServerUrl.AccessTokenFB)
    Observable<Response<BaseBean<User>>> AccessTokenFB(@Body HashMap<String, Object> params);


    /**
     * 给google token加密
     */
    @POST(ServerUrl.AccessTokenGoogle)
    Observable<Response<BaseBean<User>>> AccessTokenGoogle(@Body HashMap<String, Object> params);

    /**
     * 绑定facebook
     */
    @POST(ServerUrl.FaceBookBind)
    Observable<Response<BaseBean<Object>>> bindFaceBook(@Header("wztoken") String wztoken, @Body HashMap<String, Object> params);


    /**
     * 绑定google
     */
    @POST(ServerUrl.GoogleBind)
    Observable<Response<BaseBean<Object>>> bindGoogle(@Header("wztoken") String wztoken, @Body HashMap<String, Object> params);


    /**
     * Sends the email code for a bind, so it carries the token of the account being bound; the
     * reply is an unparsed String.
     */
    @POST(ServerUrl.SendCodeEmail)
    Observable<String> SendCodeEmail(@Header("wztoken") String wztoken, @Body HashMap<String, Object> params);

    /**
     * 检查身份证
     */
    @GET(ServerUrl.CheckIDCard)
    Observable<Response<BaseBean<RealNameInfo>>> CheckIDCard(@Query("passport") String passport, @Query("time") Long time);

    /**
     * Posts to the Google pay notify path; only the raw String reply comes back, so the caller
     * decides how to read success from it.
     */
    @POST(ServerUrl.GooglePayNotify)
    Observable<String> GooglePayNotify(@Body HashMap<String, Object> params);

    /**
     * Used to check a stored token before a token login: the token goes in the wztoken header and
     * the other parameters in the query string, and the reply is read as a User like the other
     * logins.
     */
    @GET(ServerUrl.TokenLongin)
    Observable<Response<BaseBean<User>>> TokenLongin(@Header("wztoken") String wztoken, @QueryMap HashMap<String, Object> params);

    //手机号和验证码登录
    @POST(ServerUrl.PhoneLogin)
    Observable<Response<BaseBean<User>>> PhoneLogin(@Body HashMap<String, Object> params);


    //绑定手机号
    @POST(ServerUrl.PhoneBind)
    Observable<Response<BaseBean<PhoneData>>> bindPhone(@Header("wztoken") String wztoken, @Body HashMap<String, Object> params);

}
