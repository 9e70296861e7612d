/*
 * Sends a purchase receipt to the SDK backend for server checking and turns the reply into calls
 * on an HttpRequestCallback. doPostPaySuccY packs the purchase identifiers into a map and passes
 * it to doPostPay. doPostPay adds one JSON string of device, app and locale fields, uploads a
 * start log, and posts the map through HttpService on an IO thread, with replies delivered on the
 * main thread. Each outcome reaches the callback as onSuccess, onFail, onFail4040 or onRepair; the
 * isHistory flag only chooses which failure log is uploaded. getLang and doTimeZone are standalone
 * locale helpers.
 */
package com.welbevo.stsdk.pay.http;

import android.app.Activity;
import android.os.Build;
import android.os.LocaleList;

import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.STDeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PayHttpManager {
    private static final String TAG = PayHttpManager.class.getCanonicalName();

    public static String doTimeZone() {
        return GlobalUtil.getCurrentTimeZone();
    }

    /**
     * Builds a "language-country" tag from the first user locale on API 24 and above, and from the
     * JVM default locale below that; for example, English in the United States gives "en-US", and
     * a locale with no country gives "en-".
     */
    public static String getLang() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        SDKLog.d(TAG, locale.getLanguage() + "-" + locale.getCountry());

        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 订单验证接口
     *
     * @param uid                          渠道的用户ID
     * @param token                        支付凭证
     * @param order_id                     厂商服务器生成的订单号
     * @param googleOrderId                谷歌后台生成的订单号
     */
    public static void doPostPaySuccY(String uid, String token, String googleOrderId, String order_id, String productId, String package_name, HttpRequestCallback payHttpRequestCallback, boolean isHistory) {
        // Arguments bind by position, so googleOrderId must be the third argument and order_id the
        // fourth, whatever order the Javadoc above lists them in.
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("token", token);
            map.put("uid", uid);
            map.put("google_order_id", googleOrderId);
            map.put("order_id", order_id);
            map.put("product_id", productId);
            map.put("package_name", package_name);
            // doPostPay catches its own exceptions and reports them through onRepair, so the catch
            // below only sees failures raised before that call, and it reports them through
            // onFail.
            doPostPay(map, payHttpRequestCallback, isHistory);
        } catch (Exception e) {
            SDKLog.i("doPostNewPaySuccY", e.getMessage());
            if (payHttpRequestCallback != null) {
                payHttpRequestCallback.onFail(e.getMessage());
            }
        }
    }


    /**
     * Adds bc_payment_info to the caller's own map, so the object that is logged and posted is the
     * caller's map with that extra key.
     */
    public static void doPostPay(HashMap<String, Object> map, HttpRequestCallback payHttpRequestCallback, boolean isHistory) {
        try {
            String osVer = DeviceUtil.getSystemVersionCode();
            Activity activity = STSDK.getInstance().getContext();
            String devId = DeviceUtil.getUniquePsuedoID(activity);
            String app_code = Constants.getGameId();
            String pid = Constants.getPid();

            // All these fields travel as one JSON string under bc_payment_info rather than as
            // separate map entries; os_type is fixed at "3", and area_code carries the same
            // country code as country_code.
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("os_type", "3");
            paymentInfo.put("os_ver", osVer);
            paymentInfo.put("dev_id", devId);
            paymentInfo.put("dev_type", Constants.getDeviceType());
            paymentInfo.put("app_code", app_code);
            paymentInfo.put("pid", pid);
            paymentInfo.put("country_code", LocaleUtils.getInstance().getCountryCode());
            paymentInfo.put("language_code", LocaleUtils.getInstance().getLanguageCode());
            paymentInfo.put("time_zone", LocaleUtils.getInstance().GmtOffset());
            paymentInfo.put("account_area_code", Constants.accountAreaCode);
            paymentInfo.put("os", STDeviceUtils.getOsField());
            paymentInfo.put("app_version", STDeviceUtils.getAppVersionField(activity));
            paymentInfo.put("area_code",LocaleUtils.getInstance().getCountryCode());

            map.put("bc_payment_info", paymentInfo.toString());

            // Every log upload sits in a catch-all block, so a logging failure never changes which
            // callback method is called.
            try {
                SDKLogUploadUtils.googlePayReceiptStartUploadLog(map + "");
            } catch (Throwable e) {
            }

            HttpSubscriber subscriber = new HttpSubscriber(new SimpleNetResponseListener<String>() {
                @Override
                public void onSucceed(String result, String codeType) {
                    String status;
                    int code;
                    String msg;

                    // A body that is not JSON ends here with onRepair(true, ...), and no failure
                    // log is uploaded for it.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        status = jsonObject.optString("status");
                        code = jsonObject.optInt("code");
                        msg = jsonObject.optString("msg");
                    } catch (Exception e) {
                        SDKLog.i("doPostNewPaySuccY json", e.getMessage());
                        if (payHttpRequestCallback != null) {
                            payHttpRequestCallback.onRepair(true, e.getMessage());
                        }
                        return;
                    }

                    // optString returns "" and optInt returns 0 for missing keys, so a reply
                    // without a status takes the failure branch and, with code 0, ends in onFail.
                    if (status.equals("success")) {
                        if (payHttpRequestCallback != null) {
                            payHttpRequestCallback.onSuccess(msg);
                        }
                        try {
                            SDKLogUploadUtils.googlePayReceiptSuccessUploadLog(result + "");
                        } catch (Throwable e) {
                        }
                    } else {
                        // "S" marks the failure as coming from the server reply, while onError
                        // passes on the transport's own codeType.
                        try {
                            if (!isHistory) {
                                SDKLogUploadUtils.googlePayReceiptFailUploadLog("S", code, msg, result + "");
                            } else {
                                SDKLogUploadUtils.googlePayReceiptFailHistoryUploadLog("S", code, msg, result + "");
                            }
                        } catch (Throwable e) {
                        }

                        // Server codes route differently: 5000 gives onRepair(false, msg), 4040
                        // gives onFail4040(msg), and every other non-success code gives
                        // onFail(msg).
                        if (code == 5000) {
                            if (payHttpRequestCallback != null) {
                                payHttpRequestCallback.onRepair(false, msg);
                            }
                        } else if (code == 4040) {
                            if (payHttpRequestCallback != null) {
                                payHttpRequestCallback.onFail4040(msg);
                            }
                        } else {
                            if (payHttpRequestCallback != null) {
                                payHttpRequestCallback.onFail(msg);
                            }
                        }
                    }

                }

                @Override
                public void onError(String codeType, int responseCode, String errorMsg, String responseMsg) {
                    try {
                        SDKLog.i("doPostPay onError", " codeType = " + codeType + " code = " + responseCode + " errorMsg = " + errorMsg + " debugErrorMsg = " + responseMsg);
                    } catch (Throwable e) {
                    }
                    try {
                        if (!isHistory) {
                            SDKLogUploadUtils.googlePayReceiptFailUploadLog(codeType, responseCode, errorMsg, responseMsg);
                        } else {
                            SDKLogUploadUtils.googlePayReceiptFailHistoryUploadLog(codeType, responseCode, errorMsg, responseMsg);
                        }
                    } catch (Throwable e) {
                    }

                    if (payHttpRequestCallback != null) {
                        payHttpRequestCallback.onRepair(true, errorMsg);
                    }
                }

            });
            // The request runs on the IO scheduler and results come back on the Android main
            // thread; the true flag delays an error until items already queued are delivered, and
            // RetryWhenNetwork decides whether to resubscribe after an error.
            HttpService.getInstance().GooglePayNotify(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(subscriber);
        } catch (Exception e) {
            // Failures while building the payload, such as a missing context or a JSON error,
            // report onRepair(true, ...) before anything is subscribed.
            SDKLog.i("doPostNewPaySuccY", e.getMessage());
            if (payHttpRequestCallback != null) {
                payHttpRequestCallback.onRepair(true, e.getMessage());
            }
        }
    }


}
