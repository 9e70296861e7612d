/*
 * Confirms that the user owns the phone number already on the account. A captcha must pass first.
 * The dialog then asks the server to send an SMS code for the account's passport and runs a
 * 60-second resend countdown on the get-code button. When the code input reports completion, it
 * submits the code to PhoneVerify. On success, with setModifyPwd(true), it opens
 * ModifyPasswordDialog and reports onModifyPwd only after that dialog reports a result; otherwise
 * it reports onBind right away. Detaching from the window stops the countdown and releases the
 * captcha client.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.captcha.GTCaptcha4Client;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.RegularUtil;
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

public class BindDefaultPhoneDialog extends BaseDialog{

    private static final String TAG = "BindDefaultPhoneDialog";

    private Context mContext;

    /**
     * Chooses which success path phoneVerify takes: the password-change dialog or a plain bind
     * callback.
     */
    private boolean isModifyPwd;

    /**
     * initData reads this in onCreate to show the masked phone, so a value set after the dialog is
     * created is not displayed. The network calls read it again later.
     */
    private AccountInfo data;

    private VerCodeInputView et_verify;
    private ImageView findpsd_close;
    private TextView tv_default_phone;
    private TextView tv_get_code;

    /**
     * Holds the countdown subscription so dispose can stop it. It stays null until a send
     * succeeds.
     */
    private Disposable pCodeDisposable;

    ClipboardManager manager;

    private OnBindPhoneListener onBindPhoneListener;

    /**
     * onBind follows a successful verification in bind mode. onModifyPwd follows the password
     * dialog's result in modify mode.
     */
    public interface OnBindPhoneListener {
        void onBind();

        void onModifyPwd();
    }


    public void setData(AccountInfo data) {
        this.data = data;
    }

    public void setOnBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        this.onBindPhoneListener = onBindPhoneListener;
    }


    public void setModifyPwd(boolean modifyPwd) {
        isModifyPwd = modifyPwd;
    }

    public BindDefaultPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_float_bind_default_phone"));

        initView();
        // initData runs after initView because it writes to views that initView looked up.
        initData();
    }

    private void initData() {
        // If data or its phone is missing, the phone TextView keeps whatever text the layout gives
        // it.
        if (data!=null && !TextUtils.isEmpty(data.phone)){
            String maskedPhone = Utils.hidePhone(data.phone);
            // Only the masked form reaches the log.
            LOG.i(TAG, "s = " + maskedPhone);
            tv_default_phone.setText("+" + maskedPhone);
        }

        findpsd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gtValidation();
            }
        });

        //第一次显示时即验证
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // onShow fires on every show, so this flag keeps the automatic captcha to the
                // first one. Later captchas start only from the get-code button.
                if (firstShow) {
                    gtValidation();
                    firstShow = false;
                }
            }
        });
    }

    private boolean firstShow = true;

    /**
     * Kept so onDetachedFromWindow can destroy it. Each gtValidation call replaces it with the
     * newly returned client.
     */
    private GTCaptcha4Client captcha4Client = null;

    private void gtValidation() {
        Activity activity = null;
        // The captcha needs an Activity. With any other Context, gtValidation does nothing, and
        // the get-code button has no effect.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (activity != null) {
            captcha4Client = CaptchaUtils.validation(activity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                @Override
                public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                    // The button is disabled as soon as the captcha passes, so a second send
                    // cannot start while this one is in flight. sendCode turns it back on in its
                    // failure paths.
                    tv_get_code.setEnabled(false);
                    sendCode(lot_number,captcha_output,pass_token,gen_time);
                }

                @Override
                public void onFail(String code, String errorMsg) {
                    //添加统计
                    try {
                        // A throw from the statistics upload is swallowed so it cannot escape the
                        // captcha callback.
                        SDKLogUploadUtils.gtActionFailUploadLog("1", "0", code, errorMsg);
                    } catch (Throwable ignore) {
                    }

                }
            });
        }
    }

    /**
     * Holds the most recent completed input. onComplete writes it and phoneVerify reads it.
     */
    String code = "";

    private void initView() {

        findpsd_close = findViewById(ResourceUtil.getId(getContext(),"findpsd_close"));
        tv_get_code = findViewById(ResourceUtil.getId(getContext(),"tv_get_code"));
        tv_default_phone = findViewById(ResourceUtil.getId(getContext(),"tv_default_phone"));
        et_verify = findViewById(ResourceUtil.getId(getContext(),"et_verify"));

        et_verify.setAutoWidth();

        et_verify.setOnCompleteListener(new VerCodeInputView.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                // Verification starts as soon as the input view reports it is full; no submit
                // button is needed.
                code = content;

                phoneVerify();

            }
        });
    }

    private void registerClipEvents() {
        manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                LOG.i(TAG, "onPrimaryClipChanged");
                if (manager.hasPrimaryClip()
                        && manager.getPrimaryClip().getItemCount() > 0) {
                    CharSequence addedText = manager.getPrimaryClip().getItemAt(0).getText();

                    if (addedText != null) {
                        LOG.i(TAG, "copied text length: " + addedText.length());
                    }
                }
            }
        });
    }

    //绑定已有手机号
    private void phoneVerify() {
        // When data is null, the request goes out with an empty passport.
        String passport = data == null ? "" : data.passport;
        // The checks run in order: an empty code shows the hint string, a code that fails
        // RegularUtil.checkCode shows a fixed message, and only a code that passes both reaches
        // the network.
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext,"login_code_hint"));
            return;
        }

        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, "請輸入正確的驗證碼");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        map.put("code", code);
        HttpService.getInstance()
                .PhoneVerify(map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<>(mContext,
                        IDialog.FORBID_LOADING,
                        new SimpleNetResponseListener<Object>() {
                            @Override
                            public void onSucceed(Object result, String method) {
                                // In modify mode this dialog stays open under the password dialog
                                // and closes only after onResult. In bind mode it is not dismissed
                                // here, so closing it is up to the listener.
                                if (isModifyPwd) {
                                    ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext);
                                    modifyPasswordDialog.setPassport(BindDefaultPhoneDialog.this.data.passport);
                                    modifyPasswordDialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                                        @Override
                                        public void onResult() {
                                            if (onBindPhoneListener != null) {
                                                onBindPhoneListener.onModifyPwd();
                                            }

                                            BindDefaultPhoneDialog.this.dismiss();
                                        }
                                    });
                                    modifyPasswordDialog.show();
                                } else {
                                    if (onBindPhoneListener != null) {
                                        onBindPhoneListener.onBind();
                                    }
                                }
                            }

                            @Override
                            public void onError(String statusCode, int code, String errMsg, String errHint) {
                                // A verification error only shows a toast. The dialog stays open
                                // and the code can be entered again.
                                String onErrorString = Utils.formatOnErrorString(statusCode, code, errMsg);
                                STToast.show(mContext, onErrorString);
                            }
                        }));
    }

    private void sendCode(String lot_number, String captcha_output, String pass_token, String gen_time) {
        try {
            HashMap<String ,Object> params = new HashMap<>();
            // The passport key is left out entirely, rather than sent empty, when data has no
            // passport.
            if (data!=null && !TextUtils.isEmpty(data.passport)) {
                params.put("passport", data.passport);
            }
            params.put("lot_number", lot_number);
            params.put("captcha_output", captcha_output);
            params.put("pass_token", pass_token);
            params.put("gen_time", gen_time);
            params.put("lot_platform", "android");
            // Statistics params are added first, and common params are then built on that result.
            // Each call returns the map that replaces params.
            params = GlobalUtil.buildApiStaticsParams(params);
            params =  GlobalUtil.buildApiCommonParams(params);
            // The request runs on the io scheduler and its result is delivered on the main thread.
            // The true flag delays an error until items already queued have been delivered. Failed
            // attempts are retried by the policy in RetryWhenNetwork.
            HttpService.getInstance().SendCodeNew(params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber<>(mContext,
                            IDialog.FORBID_LOADING,
                            new SimpleNetResponseListener<String>() {
                                @Override
                                public void onSucceed(String response, String method) {
                                    JSONObject json = null;
                                    String status = "";
                                    int code = 0;
                                    String msg = "";
                                    try {
                                        // Bad JSON, or a missing status, code or msg key, sends
                                        // the response to onError with status "N" and code -1,
                                        // which re-enables the button.
                                        json = new JSONObject(response.toString());
                                        status = json.getString("status");
                                        code = json.getInt("code");
                                        msg = json.getString("msg");
                                    } catch (Exception e) {
                                        this.onError("N", -1, e.getMessage(), "Exception");
                                        return;
                                    }

                                    if (status.equals("success")) {
                                        tv_get_code.setEnabled(false);
                                        // interval emits 0, 1, 2, and so on, and take(60) stops
                                        // after 60 values. map turns them into 59 down to 0, so
                                        // the label shows 59 at once and 0 at about 59 seconds.
                                        // onComplete then restores the button's text and enabled
                                        // state.
                                        Observable.interval(0, 1, TimeUnit.SECONDS)
                                                .take(60)
                                                .map(new Function<Long, Long>() {
                                                    @Override
                                                    public Long apply(Long tick) throws Exception {
                                                        return 59 - tick;
                                                    }
                                                })
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<Long>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        // Stored so dispose can cancel the countdown when
                                                        // the dialog leaves the window.
                                                        pCodeDisposable = d;
                                                    }

                                                    @Override
                                                    public void onNext(Long secondsLeft) {
                                                        tv_get_code.setText(secondsLeft + "秒后重試");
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
                                    } else if (code == 2000) {
                                        tv_get_code.setEnabled(true);
                                    } else {
                                        // Any other failure takes the same path as a transport
                                        // error: a toast, a re-enabled button and a log upload.
                                        this.onError("S", code, msg, "Error:" + status);
                                    }
                                }

                                @Override
                                public void onError(String statusCode, int code, String errMsg, String errHint) {
                                    String onErrorString = Utils.formatOnErrorString(statusCode, code, errMsg);
                                    STToast.show(mContext, onErrorString);
                                    // Re-enabling the button lets the user start a new captcha and
                                    // send. The failure is uploaded with the phone and passport
                                    // only when data is present.
                                    tv_get_code.setEnabled(true);
                                    //添加统计
                                    try {
                                        if (data!=null) {
                                            SDKLogUploadUtils.sendPhoneCaptchaFailUploadLog(data.phone, data.passport, statusCode, code, errMsg, errHint);
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                }
                            }));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building params or subscribing also re-enables the button, so the
            // user can try again.
            tv_get_code.setEnabled(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleanup runs in order: countdown, clipboard, captcha. A throw in an earlier step skips
        // the later ones and is swallowed.
        try {
            dispose();
            if (manager != null) {
                manager.addPrimaryClipChangedListener(null);
            }
            // captcha4Client is still null here if gtValidation never built a client.
            CaptchaUtils.destroy(captcha4Client);
        } catch (Throwable ignore) {
        }
    }

    private void dispose() {
        // The null reset makes a second call a no-op. A stopped countdown never completes, so the
        // button is restored here for the next show.
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
            tv_get_code.setEnabled(true);
            tv_get_code.setText("發送驗證碼");
        }
    }
}
