// Stand-in for the GeeTest captcha v4 Android SDK (com.geetest.captcha): the captcha is a
// verification service that runs GeeTest's page against GeeTest's servers, which cannot be had
// here. Only the members CaptchaUtils calls. It shows no page: verifyWithCaptcha answers success
// on the main thread with a fresh lot_number, pass_token and gen_time, and a captcha_output that
// is the SHA-256 hex of "captchaId:lot_number:gen_time".
package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class GTCaptcha4Client {
    private String captchaId;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;
    private boolean destroyed;

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        onFailureListener = listener;
        return this;
    }

    /**
     * No page is shown, so this listener is never called.
     */
    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        return this;
    }

    public void verifyWithCaptcha() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || onSuccessListener == null) {
                    return;
                }
                try {
                    String lotNumber = UUID.randomUUID().toString().replace("-", "");
                    String genTime = String.valueOf(System.currentTimeMillis() / 1000);
                    JSONObject result = new JSONObject();
                    result.put("lot_number", lotNumber);
                    result.put("captcha_output", sha256(captchaId + ":" + lotNumber + ":" + genTime));
                    result.put("pass_token", UUID.randomUUID().toString().replace("-", ""));
                    result.put("gen_time", genTime);
                    onSuccessListener.onSuccess(true, result.toString());
                } catch (Exception e) {
                    if (onFailureListener != null) {
                        onFailureListener.onFailure("{\"code\":\"-1\",\"desc\":" + JSONObject.quote(String.valueOf(e)) + "}");
                    }
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        onSuccessListener = null;
        onFailureListener = null;
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }
}
