/*
 * Runs phone verification for an account passed in a Bundle. It shows the masked number, runs a
 * GeeTest captcha, asks the server to send a code, then checks the code the user enters. The
 * captcha starts as soon as the view is built and again from the send button. A captcha success
 * calls sendCode, whose success starts a 60-second countdown on that button. A completed code
 * entry calls phoneVerify, which on server success opens ModifyPasswordDialog for the passport;
 * when that dialog reports a result, the view notifies OnModifyPwdListener and finishes the
 * activity. onDestroy cancels the countdown, closes the dialog and releases the captcha client.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.captcha.GTCaptcha4Client;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.geetest.CaptchaUtils;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.ModifyPasswordDialog;
import com.welbevo.stsdk.widget.edit.VerCodeInputView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YBindDefaultPhoneView extends BaseView {
    private static final String TAG = "YBindPhoneView";

    private TextView tv_default_phone, tv_get_code;
    private ImageView findpsd_close;
    private VerCodeInputView et_verify;
    private Context mContext;
    private Bundle mBundle;
    private View convertView;

    /**
     * Told when the password dialog reports a result, just before the activity finishes.
     */
    private OnModifyPwdListener onModifyPwdListener;
    /**
     * 修改密码（手机验证后输入新密码）
     */
    private ModifyPasswordDialog modifyPasswordDialog;
    /**
     * Subscription of the resend countdown, kept so that dispose can stop it before the view goes
     * away.
     */
    private Disposable pCodeDisposable;
    /**
     * The account read from the Bundle under "userPhone", which may be null. When it is null, no
     * number is shown, phoneVerify sends an empty passport, and sendCode leaves the passport out.
     */
    private AccountInfo data;
    /**
     * Client from the latest captcha run. Each run replaces it, and onDestroy releases only the
     * one held at that time.
     */
    private GTCaptcha4Client captcha4Client = null;

    public YBindDefaultPhoneView(Context context, Bundle mBundle) {
        super(context);
        LOG.i(TAG, "構造函數");
        this.mContext = context;
        this.mBundle = mBundle;
        // data must be set before initData, which reads it.
        data = mBundle.getParcelable("userPhone");
        // initData uses views bound in initViewId, so those views must already be bound when this
        // call is reached.
        initData();
    }

    @Override
    public void init(LayoutInflater inflater) {
        LOG.i(TAG, "init ");
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_bind_default_phone"),
                this);
        initViewId();
    }

    private void initData() {
        // With a phone stored, the label shows "+" followed by whatever Utils.hidePhone returns.
        // With no phone, the label keeps its layout text.
        if (data != null && !TextUtils.isEmpty(data.phone)) {
            //隐藏手机号码
            String maskedPhone = Utils.hidePhone(data.phone);
            LOG.i(TAG, "s = " + maskedPhone);
            tv_default_phone.setText("+" + maskedPhone);
        }

        // The close button casts mContext to Activity and finishes it, so the context must be an
        // Activity.
        findpsd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {         //发送验证码
                gtValidation();
            }
        });

        // The captcha launches right away, so a code request starts without any tap once the
        // captcha passes.
        gtValidation();

    }

    /**
     * 认证初始化
     */
    private void gtValidation() {
        // Prefers the activity held by the base view, else the context if it is an Activity. With
        // neither, nothing happens and no code is requested.
        Activity activity = null;
        if (mBaseActvity != null) {
            activity = mBaseActvity;
        } else if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        if (activity != null) {
            captcha4Client = CaptchaUtils.validation(activity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                @Override
                public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                    // The send button is disabled before the request so repeated taps can't fire a
                    // second send. sendCode re-enables it on failure or when its countdown ends.
                    tv_get_code.setEnabled(false);
                    sendCode(lot_number, captcha_output, pass_token, gen_time);
                }

                @Override
                public void onFail(String errCode, String error) {
                    // Captcha failures are only logged; the button is not disabled here, and a
                    // throw from the upload is swallowed.
                    try {
                        SDKLogUploadUtils.gtActionFailUploadLog("1", "0", errCode, error);
                    } catch (Throwable e) {

                    }
                }
            });
        }
    }

    private void initViewId() {
        findpsd_close = findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        tv_get_code = convertView.findViewById(ResourceUtil.getId(getContext(), "tv_get_code"));
        tv_default_phone = convertView.findViewById(ResourceUtil.getId(getContext(), "tv_default_phone"));
        et_verify = convertView.findViewById(ResourceUtil.getId(getContext(), "et_verify"));
        et_verify.setAutoWidth();
        // Entering the last digit stores the code and runs verification at once.
        et_verify.setOnCompleteListener(new VerCodeInputView.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                code = content;
                phoneVerify();
            }
        });
    }

    /**
     * The latest complete code from the input, empty until the first completion.
     */
    String code = "";

    public void setOnBindPhoneListener(OnModifyPwdListener onModifyPwdListener) {
        this.onModifyPwdListener = onModifyPwdListener;
    }

    private void phoneVerify() {

        // Captured in a local so the success callback, whose own data parameter hides the field,
        // can still use it.
        String passport = data == null ? "" : data.passport;
        // An empty code shows the hint string, and a code failing RegularUtil.checkCode shows an
        // error toast. Neither case sends a request.
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, Utils.formatShowContent("N", "0",
                    ResourceUtil.getString(mContext, "login_code_hint")));
            return;
        }
        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", "請輸入正確的驗證碼"));
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("passport", passport);
        map.put("code", code);
        HttpService.getInstance().PhoneVerify(map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        // A null response body is ignored, and the user stays on this view.
                        if (data == null) {
                            return;
                        }
                        // Each success builds a new dialog, replacing the one in the field that
                        // dispose closes.
                        modifyPasswordDialog = new ModifyPasswordDialog(mContext);
                        modifyPasswordDialog.setPassport(passport);
                        modifyPasswordDialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                            @Override
                            public void onResult() {
                                // The listener is notified before the activity is finished.
                                if (onModifyPwdListener != null) {
                                    onModifyPwdListener.onModify();
                                }
                                ((Activity) mContext).finish();
                            }
                        });
                        modifyPasswordDialog.show();


                    }


                    @Override
                    public void onError(String codeType, int code, String data, String debugErrorMsg) {
                        // A failed check shows only a toast built from the error type, code and
                        // data.
                        String errorMsg = Utils.formatOnErrorString(codeType, code, data);
                        STToast.show(mContext, errorMsg);
                    }
                }));
    }

    /**
     * 发送验证码
     */
    private void sendCode(String lot_number, String captcha_output, String pass_token, String gen_time) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The passport is sent only when present. The four captcha values are sent as
            // received, along with the "android" platform value.
            if (data != null && !TextUtils.isEmpty(data.passport)) {
                map.put("passport", data.passport);
            }
            map.put("lot_number", lot_number);
            map.put("captcha_output", captcha_output);
            map.put("pass_token", pass_token);
            map.put("gen_time", gen_time);
            map.put("lot_platform", "android");
            // Both GlobalUtil builders extend the request map before it is sent.
            HashMap<String, Object> apicommonParams = GlobalUtil.buildApiCommonParams(
                    GlobalUtil.buildApiStaticsParams(map));

            // The request runs on the io scheduler and delivers on the main thread, where the text
            // view updates below must happen. The delayError flag makes errors wait behind results
            // already queued.
            HttpService.getInstance().SendCodeNew(apicommonParams)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            String vtype = "";
                            String message = "";
                            int vcode = 0;

                            try {
                                // The body must carry status, code and msg. A missing key or bad
                                // JSON goes to onError with type "N" and code -1, which shows a
                                // toast and re-enables the button.
                                JSONObject object = new JSONObject(data.toString());
                                vtype = object.getString("status");
                                vcode = object.getInt("code");
                                message = object.getString("msg");
                            } catch (Exception e) {
                                onError("N", -1, e.getMessage(), "Exception");
                                return;
                            }
                            if (vtype.equals("success")) {
                                tv_get_code.setEnabled(false);
                                // interval emits 0, 1, 2 and so on each second, and take(60) stops
                                // after 60 values. Mapping each value n to 59 - n counts 59 down
                                // to 0, so the label reads 59 first and 0 last before onComplete
                                // restores it.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                return 59 - aLong;
                                            }
                                        }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                pCodeDisposable = d;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                tv_get_code.setText(aLong + "秒后重試");
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                tv_get_code.setEnabled(true);
                                                tv_get_code.setText("發送驗證碼");
                                            }
                                        });
                            } else {
                                // When the status is not success and the code is 2000, the button
                                // is just re-enabled with no message. Any other code goes through
                                // onError as type "S".
                                if (vcode == 2000) {
                                    tv_get_code.setEnabled(true);
                                } else {
                                    onError("S", vcode, message, "Error:" + vtype);
                                }
                            }
                        }

                        @Override
                        public void onError(String codeType, int code, String data, String debugErrorMsg) {
                            String errorMsg = Utils.formatOnErrorString(codeType, code, data);
                            STToast.show(mContext, errorMsg);
                            tv_get_code.setEnabled(true);

                            try {
                                // The outer-class qualifier is needed because the callback's data
                                // parameter hides the account field. The failure is logged with
                                // phone and passport, and any upload error is swallowed.
                                if (YBindDefaultPhoneView.this.data != null) {
                                    SDKLogUploadUtils.sendPhoneCaptchaFailUploadLog(YBindDefaultPhoneView.this.data.phone,
                                            YBindDefaultPhoneView.this.data.passport,
                                            codeType, code, data, debugErrorMsg);
                                }
                            } catch (Throwable e) {

                            }
                        }
                    }));
        } catch (Exception e) {
            // A throw while building or sending the request re-enables the button so the user can
            // try again.
            e.printStackTrace();
            tv_get_code.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown is wrapped so that a failure stopping the countdown or releasing the captcha
        // client can't escape onDestroy.
        super.onDestroy();
        try {
            dispose();
            CaptchaUtils.destroy(captcha4Client);
        } catch (Throwable e) {

        }
    }

    private void dispose() {
        // References are cleared after use, so a second call finds nothing to stop.
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
        // The dialog is dismissed only while it is showing, and its reference is cleared only in
        // that case.
        if (modifyPasswordDialog != null && modifyPasswordDialog.isShowing()) {
            modifyPasswordDialog.dismiss();
            modifyPasswordDialog = null;
        }
    }

    /**
     * Fired once the password dialog reports a result, right before the host activity is finished.
     */
    public interface OnModifyPwdListener {
        void onModify();
    }
}
