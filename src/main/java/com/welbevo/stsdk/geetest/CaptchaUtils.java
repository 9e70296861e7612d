/*
 * Runs a GeeTest v4 captcha for an activity and reports the outcome through
 * OnGeeTestValidationSuccess. validation gets a client from init, attaches success, failure and
 * web-view listeners, and starts verification. It returns the client so the caller can later pass
 * it to destroy. init reads the captcha id from a string resource and the language from
 * LocaleUtils. It returns null for a null activity or on any error, and then no verification
 * starts.
 */
package com.welbevo.stsdk.geetest;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CaptchaUtils {
    private static final String TAG = "CaptchaUtils";

    /**
     * Returns null when init fails; the listeners and verifyWithCaptcha are wired only when a
     * client exists.
     */
    public static GTCaptcha4Client validation(Activity activity,OnGeeTestValidationSuccess onGeeTestValidationSuccess){
        GTCaptcha4Client gtCaptcha4Client = init(activity);
        if(gtCaptcha4Client != null){
            gtCaptcha4Client.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                @Override
                public void onSuccess(boolean isSuccess, String resultStr) {
                    LOG.i(TAG, "gtCaptcha4Client onSuccess status = " + isSuccess +
                             " response = " + resultStr + " isMainThread = " + (Looper.getMainLooper() == Looper.myLooper()));
                    // A result with isSuccess false is only logged, and neither callback runs.
                    if(isSuccess){
                        try {
                            // optString gives an empty string for any absent field, so a partial
                            // result still reaches onSuccess. Only text that is not JSON lands in
                            // the catch and shows a toast.
                            JSONObject jsonObject = new JSONObject(resultStr);
                            String lot_number = jsonObject.optString("lot_number");
                            String captcha_output = jsonObject.optString("captcha_output");
                            String pass_token = jsonObject.optString("pass_token");
                            String gen_time = jsonObject.optString("gen_time");

                            if(onGeeTestValidationSuccess != null){
                                onGeeTestValidationSuccess.onSuccess(lot_number,captcha_output,pass_token,gen_time);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            STToast.show(STSDK.getInstance().getContext(),"Validation Error GTCaptcha4Client ParseJsonError Exception = " + e.getMessage());
                        }

                    }
                }
            }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                @Override
                public void onFailure(String error) {
                    try {
                        JSONObject jsonObject = new JSONObject(error);
                        String code = jsonObject.optString("code");
                        String desc = jsonObject.optString("desc");
                        // Failure code -14460 is dropped silently, with no toast and no onFail.
                        // Every other code shows its code and desc in a toast, then calls onFail.
                        // If error is not JSON, the exception is printed and nothing else happens.
                        if(!TextUtils.equals("-14460",code)) {
                            STToast.show(STSDK.getInstance().getContext(), "JiYan:(code: " + code + " desc : " + desc );
                            if(onGeeTestValidationSuccess != null){
                                onGeeTestValidationSuccess.onFail(code,desc);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
                @Override
                public void onWebViewShow() {
                    LOG.i(TAG, "gtCaptcha4Client onWebViewShow isMainThread = " + (Looper.getMainLooper() == Looper.myLooper()));
                }
            }).verifyWithCaptcha();
        }

        return gtCaptcha4Client;
    }

    /**
     * Accepts null and swallows anything destroy throws, so cleanup code can call it
     * unconditionally.
     */
    public static void destroy(GTCaptcha4Client gtCaptcha4Client){
        if(gtCaptcha4Client != null){
            try {
                gtCaptcha4Client.destroy();
            }catch (Throwable ex){
            }
        }
    }


    private static GTCaptcha4Client init(Activity activity) {
        if(activity != null) {
            try{
                // Debug is off, the timeout is 10000 ms, and a touch outside the dialog does not
                // cancel it.
                GTCaptcha4Config.Builder builder = new GTCaptcha4Config.Builder()
                        .setDebug(false).setTimeOut(10000).setCanceledOnTouchOutside(false);
                String gtLang = LocaleUtils.getInstance().getGTLang();
                LOG.i(TAG,  "gtLang = " + gtLang);
                // An empty language leaves the builder's default language in place.
                if(!TextUtils.isEmpty(gtLang)){
                    builder.setLanguage(gtLang);
                }
                // The captcha id is looked up by the resource name "gt_captcha_id".
                String captchaId = ResourceUtil.getString(activity, "gt_captcha_id");

                Map<String, Object> map = new HashMap<>();
                map.put("displayMode", 1);
                map.put("protocol", "https://");
                // Eight hex digits are read as ARGB, so alpha 00 makes the background fully
                // transparent.
                map.put("bgColor", "#00000000");
                builder.setParams(map);
                GTCaptcha4Config config = builder.build();

                // Any Throwable from building the config or the client is swallowed, and the
                // method falls through to return null.
                return GTCaptcha4Client.getClient(activity).init(captchaId,config);
            }catch (Throwable ex){
            }
        }

        return null;
    }


    /**
     * onSuccess receives the four fields read from the success JSON, in that order. onFail
     * receives the code and desc of any failure other than -14460.
     */
    public interface OnGeeTestValidationSuccess {
        void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time);
        void onFail(String code, String desc);
    }

}
