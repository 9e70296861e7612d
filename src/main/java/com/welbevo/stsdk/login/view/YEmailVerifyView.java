/*
 * Runs an email verification screen for four page types: recovering a password, changing a
 * password, binding an email, and binding an email while setting a password. The page type comes
 * from the launching bundle. It picks the title, which fields must be filled before confirm is
 * enabled, the send-code type, and which request confirm issues. Sending a code and confirming
 * both validate the inputs locally first, then run a GeeTest captcha, and only the captcha's
 * success callback passes its four values into the HTTP request. A successful send starts a
 * 60-second countdown whose subscription is kept so that closing or destroying the view can cancel
 * it and restore the button. A successful confirm sets an activity result and finishes; captcha
 * failures and request errors are reported through SDKLogUploadUtils.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.captcha.GTCaptcha4Client;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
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
import com.welbevo.stsdk.login.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.utils.DeviceUtils;
import com.welbevo.stsdk.utils.ExtSDKTools;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.utils.VisitorTools;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The fields are shared by the click handlers, the text watchers, the network callbacks and
 * teardown, so each handler re-reads the input widgets at the moment it runs rather than caching
 * their values.
 */
public class YEmailVerifyView extends BaseView {
    private static final String TAG = "YEmailVerifyView";
    private View convertView;
    private ClearEditText vCodeEdit;
    private TextView vSendCodeBtn;
    /**
     * Holds the running countdown's subscription, set in onSubscribe. dispose() cancels it and
     * sets it back to null, so a second call finds nothing to cancel.
     */
    private Disposable pCodeDisposable;
    private ClearEditText vEmailInputEdit;
    private ClearEditText vPasswordEdit;
    private ImageView vPasswordControllerImg;
    private Button vConfirmBtn;
    /**
     * Replaced each time a captcha starts. Only the most recent client is handed to
     * CaptchaUtils.destroy in onDestroy.
     */
    private GTCaptcha4Client captcha4Client = null;
    /**
     * The email passed in by the launcher; when it is non-empty it is shown read-only. The
     * handlers below read the input field instead, through local variables of the same name.
     */
    private String email; //邮箱地址
    /**
     * One of the four YEmailVerifyActivity page types. Any other value leaves the title unset,
     * gives an empty send-code type and an empty log tag, and makes the confirm click do nothing.
     */
    private int pageType; //页面类型
    private Context mContext;

    public YEmailVerifyView(Activity context, Bundle bundle) {
        super(context);
        mContext = context;
        // A missing page type falls back to TYPE_FORGET_PSD, and a missing email falls back to "",
        // which counts as no prefilled address.
        pageType = bundle.getInt(YEmailVerifyActivity.EXTRA_BUNDLE_PAGE_TYPE, YEmailVerifyActivity.TYPE_FORGET_PSD);
        email = bundle.getString(YEmailVerifyActivity.EXTRA_BUNDLE_EMAIL_CONTENT, "");
        // initView dereferences convertView, so init must already have inflated the layout into
        // this view by the time this line runs.
        initView();
    }


    @Override
    public void init(LayoutInflater inflater) {
        // Inflates with this view as the root, so convertView is the attached hierarchy that
        // initView searches with findViewById.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_email_verify"), this);
    }

    private void initView() {
        convertView.findViewById(ResourceUtil.getId(getContext(), "iv_email_verify_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing cancels any running countdown and resets the send button before
                // returning RESULT_CANCELED. Disposing does not fire onComplete, so the reset has
                // to be called explicitly here.
                dispose();
                onSendCodeReset();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        TextView tv_title = convertView.findViewById(ResourceUtil.getId(mContext, "tv_verify_email_title"));
        // Modify-password and bind-and-set-password share the same title string.
        if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
            tv_title.setText(ResourceUtil.getString(mContext, "forget_psd_title"));
        } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
            tv_title.setText(ResourceUtil.getString(mContext, "modify_psd"));
        } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
            tv_title.setText(ResourceUtil.getString(mContext, "sdk_bind_email"));
        } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
            tv_title.setText(ResourceUtil.getString(mContext, "modify_psd"));
        }

        vEmailInputEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "et_email_input"));
        //不为空, 直接填充
        if (!TextUtils.isEmpty(email)) {
            vEmailInputEdit.setText(email);
            // Disabling the field and removing its focus makes a prefilled address read-only, so
            // every request sends the address supplied by the launcher.
            vEmailInputEdit.setEnabled(false);
            vEmailInputEdit.setFocusable(false);
            vEmailInputEdit.setFocusableInTouchMode(false);
        }
        // The watcher is added after any prefill, so the setText above fires no callback while
        // vCodeEdit, vPasswordEdit and vConfirmBtn are still unassigned. After initView finishes,
        // user edits trigger it.
        vEmailInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes this watcher and adds it back, which leaves it registered on the field.
                vEmailInputEdit.removeTextChangedListener(this);
                vEmailInputEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher re-reads all three fields rather than using s, so the enabled state
                // reflects the whole form whichever field changed.
                String email = vEmailInputEdit.getText().toString().trim();
                String verifyCode = vCodeEdit.getText().toString().trim();
                String password = vPasswordEdit.getText().toString().trim();

                // Forget-password and bind-and-set-password need email, code and password.
                // Modify-password and bind-only need just email and code. For example, typing a
                // code into a prefilled email on a bind-only page enables confirm with the
                // password still empty.
                if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password));
                } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode));
                } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode));
                } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password));
                }
            }
        });

        vCodeEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "et_verify_code"));
        vCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vCodeEdit.removeTextChangedListener(this);
                vCodeEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same per-page enable rules as the email watcher, so editing the code
                // field updates the button too.
                String email = vEmailInputEdit.getText().toString().trim();
                String verifyCode = vCodeEdit.getText().toString().trim();
                String password = vPasswordEdit.getText().toString().trim();
                if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password));
                } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode));
                } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode));
                } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password));
                }
            }
        });

        vPasswordEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "et_password_input"));
        vPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vPasswordEdit.removeTextChangedListener(this);
                vPasswordEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //点亮
                String email = vEmailInputEdit.getText().toString().trim();
                String verifyCode = vCodeEdit.getText().toString().trim();
                String password = vPasswordEdit.getText().toString().trim();
                // Unlike the other two watchers, this one requires all three fields for every page
                // type. On bind-only pages the password row is hidden at the end of initView.
                vConfirmBtn.setEnabled(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password));
            }
        });

        //密码控制可见
        vPasswordControllerImg = convertView.findViewById(ResourceUtil.getId(getContext(), "iv_password_controller_show"));
        // 设置密码输入框的显示内容为密文模式
        Utils.setPwdVisible(vPasswordEdit, vPasswordControllerImg, false);
        vPasswordControllerImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击改变密码和文本
                Utils.switchPwdVisible(vPasswordEdit, vPasswordControllerImg);
                //密码edit添加光标
                vPasswordEdit.setSelection(vPasswordEdit.getText().length());
            }
        });


        //发送验证码按钮
        vSendCodeBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "tv_send_code_btn"));
        vSendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = vEmailInputEdit.getText().toString().trim();
                // Performs the same empty check and format check as the confirm flows. Each
                // failure shows a toast with the channel code and a fixed suffix and returns
                // before any captcha starts.
                if (email.isEmpty()) {
                    String str = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                    STToast.show(mContext, str);
                    return;
                }
                //检查邮箱
                if (!RegularUtil.checkEmail(email)) {
                    String str = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                    STToast.show(mContext, str);
                    return;
                }
                //进行验证码发送操作
                captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                    // Only a successful captcha leads to sendEmailCode, which receives the four
                    // captcha values unchanged.
                    @Override
                    public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                        //验证成功后发送验证码到邮箱, 倒计时
                        sendEmailCode(lot_number, captcha_output, pass_token, gen_time);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // Maps the page type to a tag from "1" to "4" and logs the captcha failure
                        // with "1" as the first argument; the confirm flows pass "2" instead. An
                        // unknown page type yields an empty tag and nothing is logged. Anything
                        // thrown while logging is swallowed, so this callback cannot crash the
                        // page.
                        try {
                            String pageTag = "";
                            if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
                                pageTag = "1";
                            } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                                pageTag = "2";
                            } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
                                pageTag = "3";
                            } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
                                pageTag = "4";
                            }
                            if (!TextUtils.isEmpty(pageTag)) {
                                SDKLogUploadUtils.gtActionFailUploadLog("1", pageTag, errorCode, errorMsg);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });


        //确认按钮
        vConfirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "button_confirm"));
        vConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.doHuaWeToastCovered(mBaseActvity);

                // Forget-password and modify-password both run the three-field check and then the
                // same password request. A modify page therefore still needs a password at confirm
                // time, even though its button enables without one.
                if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
                    checkInputWithEmail_Code_PassWord(new Email_Code_PassWord_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            //2、修改密码或者找回密码api
                            findOrModifyPasswordApi(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                    checkInputWithEmail_Code_PassWord(new Email_Code_PassWord_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            //2、修改密码或者找回密码api
                            findOrModifyPasswordApi(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
                    // Bind-only skips the password checks. Bind-and-set-password validates the
                    // password first, but both end in bindEmailApi, which sends the password as ""
                    // when it is empty.
                    checkInputWithEmail_Code(new Email_Code_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            //绑定邮箱
                            bindEmailApi(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
                    checkInputWithEmail_Code_PassWord(new Email_Code_PassWord_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            //绑定邮箱
                            bindEmailApi(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                }
            }
        });


        //密码控制是否展示
        if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
            // Only bind-only pages hide the password row; the other three page types keep it
            // visible.
            ViewGroup ll_password_input = convertView.findViewById(ResourceUtil.getId(getContext(), "ll_password_input"));
            ll_password_input.setVisibility(View.GONE);
        }

    }

    //发送验证码
    private void sendEmailCode(String lot_number, String captcha_output,
                               String pass_token, String gen_time) {
        // Any exception while building or subscribing the request leaves the send button enabled,
        // so the user can try again.
        try {
            final HashMap<String, Object> params = new HashMap<>();
            // The email is re-read from the field at send time, not taken from the constructor's
            // email field.
            final String email = vEmailInputEdit.getText().toString().trim();
            params.put("email", email);
            // Tells the server which flow the code is for: "1" for the two password pages and "2"
            // for the two bind pages.
            String type = getSendEmailType();
            params.put("type", type);
            params.put("lot_number", lot_number);
            params.put("captcha_output", captcha_output);
            params.put("pass_token", pass_token);
            params.put("gen_time", gen_time);
            params.put("lot_platform", "android");

            // The request parameters pass through buildApiStaticsParams and then
            // buildApiCommonParams; the resulting map is what gets sent.
            final HashMap<String, Object> attrMap = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(params));
            SharePreferenceManager spManager = SharePreferenceManager.getInstance(mContext);
            String token = spManager.getToken();
            // A missing token is sent as an empty string rather than null.
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            // The request runs on the io scheduler and is observed on the main thread with errors
            // delayed until queued items are delivered. retryWhen hands each error to
            // RetryWhenNetwork, which decides whether the request is resubscribed.
            HttpService.getInstance().SendCodeEmail(token, attrMap)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String datas, String optionType) {
                            String status;
                            int code;
                            String msg;
                            // The body must contain status, code and msg. Malformed JSON or a
                            // missing key is routed to onError as customer code "N" with code -1.
                            try {
                                JSONObject jsonObject = new JSONObject(datas.toString());
                                status = jsonObject.getString("status");
                                code = jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                            } catch (Exception e) {
                                onError("N", -1, e.getMessage(), "Exception");
                                return;
                            }
                            // Only status "success" starts the countdown. Any other status with
                            // code 2000 just re-enables the button with no toast, and every
                            // remaining case goes to onError with customer code "S".
                            if (status.equals("success")) {
                                //发送成功倒计时
                                vSendCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                vSendCodeBtn.setTextColor(Color.parseColor("#666666"));
                                // The button stays disabled for the whole countdown, so no second
                                // request can start until onSendCodeReset runs.
                                vSendCodeBtn.setEnabled(false);
                                //总共倒计时
                                final int countdown = 60;
                                // interval emits 0, 1, 2, … one second apart, starting at once,
                                // and take(60) stops after 60 values. The map turns n into 60 - n
                                // - 1, so the button shows 59 immediately, 58 a second later, and
                                // 0 at about 59 seconds, after which onComplete fires.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(countdown)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                return countdown - aLong - 1;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Kept so that dispose() can stop the countdown when
                                                // the view is closed or destroyed.
                                                pCodeDisposable = d;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                // Fills the seconds into a format template. If
                                                // formatting throws, the number is instead placed in
                                                // front of a second resource string.
                                                try {
                                                    String time = "" + aLong;
                                                    String restTime = String.format(ResourceUtil.getString(mContext, "try_again_in_seconds_match_s"), time);
                                                    vSendCodeBtn.setText(restTime);
                                                } catch (Exception e) {
                                                    String restTime = aLong + ResourceUtil.getString(mContext, "try_again_in_seconds");
                                                    vSendCodeBtn.setText(restTime);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                // Completion after the last tick restores the
                                                // button's label, colour, background and enabled
                                                // state.
                                                onSendCodeReset();
                                            }
                                        });
                            } else if (code == 2000) {
                                vSendCodeBtn.setEnabled(true);
                            } else {
                                onError("S", code, msg, "Error:" + status);
                            }
                        }

                        @Override
                        public void onError(String customerCode, int errorCode, String errorDesc, String debugDesc) {
                            // Shows the formatted error, re-enables sending, and uploads a failure
                            // log with the email and send type captured for this request.
                            String str = Utils.formatOnErrorString(customerCode, errorCode, errorDesc);
                            STToast.show(mContext, str);

                            vSendCodeBtn.setEnabled(true);
                            //错误上传
                            SDKLogUploadUtils.sendCaptchaFailUploadLog(email, type, customerCode, errorCode, errorDesc, debugDesc);
                        }
                    }));
        } catch (Exception e) {
            vSendCodeBtn.setEnabled(true);
        }
    }

    //获取验证码类型
    private String getSendEmailType() {
        // An unrecognised page type produces "", which is still put into the request.
        String type = "";
        if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD || pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
            type = "1";
        } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL || pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
            type = "2";
        }
        return type;
    }


    //校验邮箱、验证码和密码, 通过后进行人机验证
    private void checkInputWithEmail_Code_PassWord(final Email_Code_PassWord_Check code_passWord_check) {
        // Checks run in this order: email present, email format, code present, password present,
        // password strength. The first failure shows its toast and returns, so the captcha starts
        // only once all five pass.
        String email = vEmailInputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            String str = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, str);
            return;
        }
        //检查邮箱
        if (!RegularUtil.checkEmail(email)) {
            String str = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, str);
            return;
        }
        String code = vCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }
        String password = vPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_password_hint"));
            return;
        }
        //密码强度检测
        if (!RegularUtil.checkWeakPsd(password)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "password_regular_tips"));
            return;
        }
        //人机验证, 获取校验参数
        captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
            // A null callback is tolerated: the captcha still runs, but its result is dropped.
            @Override
            public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                if (code_passWord_check != null) {
                    code_passWord_check.onChecked(lot_number, captcha_output, pass_token, gen_time);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Logs the captcha failure with the same page tags as the send flow but with "2"
                // as the first argument. Errors raised while logging are swallowed.
                try {
                    String pageTag = "";
                    if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
                        pageTag = "1";
                    } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                        pageTag = "2";
                    } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
                        pageTag = "3";
                    } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
                        pageTag = "4";
                    }
                    if (!TextUtils.isEmpty(pageTag)) {
                        SDKLogUploadUtils.gtActionFailUploadLog("2", pageTag, errorCode, errorMsg);
                    }
                } catch (Throwable e) {
                }
            }
        });

    }

    //校验邮箱和验证码, 通过后进行人机验证
    private void checkInputWithEmail_Code(final Email_Code_Check email_code_check) {
        // Uses the same order as the password variant without the two password checks. Here the
        // empty-code toast also carries the channel code suffix.
        String email = vEmailInputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            String str = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, str);
            return;
        }
        //检查邮箱
        if (!RegularUtil.checkEmail(email)) {
            String str = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, str);
            return;
        }
        String code = vCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            String str = ResourceUtil.getString(mContext, "login_code_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, str);
            return;
        }
        //人机验证, 获取校验参数
        captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
            @Override
            public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                if (email_code_check != null) {
                    email_code_check.onChecked(lot_number, captcha_output, pass_token, gen_time);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                try {
                    String pageTag = "";
                    if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
                        pageTag = "1";
                    } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                        pageTag = "2";
                    } else if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
                        pageTag = "3";
                    } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
                        pageTag = "4";
                    }
                    if (!TextUtils.isEmpty(pageTag)) {
                        SDKLogUploadUtils.gtActionFailUploadLog("2", pageTag, errorCode, errorMsg);
                    }
                } catch (Throwable e) {
                }
            }
        });

    }

    //1.修改密码
    //2.忘记密码
    private void findOrModifyPasswordApi(String lot_number, String captcha_output,
                                         String pass_token, String gen_time) {
        // Field values are captured into final locals before the request. The password synced on
        // success is therefore the one that was sent, even if the field changes while the request
        // is in flight.
        try {
            final HashMap<String, Object> params = new HashMap<>();
            final String email = vEmailInputEdit.getText().toString().trim();
            final String password = vPasswordEdit.getText().toString().trim();
            final String code = vCodeEdit.getText().toString().trim();
            params.put("email", email);
            params.put("password", password);
            params.put("code", code);
            params.put("lot_number", lot_number);
            params.put("captcha_output", captcha_output);
            params.put("pass_token", pass_token);
            params.put("gen_time", gen_time);
            params.put("lot_platform", "android");

            // No token is passed to ModifyPasswordByEmail, unlike the send-code and bind requests.
            final HashMap<String, Object> attrMap = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(params));
            HttpService.getInstance().ModifyPasswordByEmail(attrMap)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String datas, String optionType) {
                            String status;
                            int code;
                            String msg;
                            try {
                                // Parses the body as sendEmailCode does: malformed JSON or a
                                // missing key goes to onError with "N" and -1.
                                JSONObject jsonObject = new JSONObject(datas);
                                status = jsonObject.getString("status");
                                code = jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                            } catch (Exception e) {
                                onError("N", -1, e.getMessage(), "Exception");
                                return;
                            }
                            if (status.equals("success")) {
                                //同步修改游客密码
                                VisitorTools.syncVisitorModifyLocalPassword(mContext, password);

                                // Both password pages return the email under "modify_email", each
                                // with its own REQUEST_CODE_* as the result code. Only
                                // forget-password shows a success toast, and the page finishes
                                // whichever of the two types it is.
                                Intent intent = new Intent();
                                //忘记密码成功
                                if (pageType == YEmailVerifyActivity.TYPE_FORGET_PSD) {
                                    STToast.show(mContext, ResourceUtil.getString(mContext, "forget_psd_success"));
                                    intent.putExtra("modify_email", email);
                                    setResult(YEmailVerifyActivity.REQUEST_CODE_FORGET_PSD, intent);
                                } else if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                                    intent.putExtra("modify_email", email);
                                    setResult(YEmailVerifyActivity.REQUEST_CODE_MODIFY_PSD, intent);
                                }
                                finish();
                            } else {
                                onError("S", code, msg, "Error:" + status);
                            }
                        }

                        @Override
                        public void onError(String customerCode, int errorCode, String errorDesc, String debugDesc) {
                            // Errors are only shown as a toast; no log is uploaded and the page
                            // stays open for another attempt.
                            String str = Utils.formatOnErrorString(customerCode, errorCode, errorDesc);
                            STToast.show(mContext, str);
                        }
                    }));
        } catch (Exception e) {
            // An exception while building the request is only logged; the user sees no toast.
            LOG.i(TAG, e.getMessage());
        }
    }

    //1.绑定邮箱
    private void bindEmailApi(String lot_number, String captcha_output,
                              String pass_token, String gen_time) {
        try {
            final HashMap<String, Object> params = new HashMap<>();
            final String email = vEmailInputEdit.getText().toString().trim();
            final String password = vPasswordEdit.getText().toString().trim();
            final String code = vCodeEdit.getText().toString().trim();
            params.put("email", email);
            // An empty password field is sent as an empty string rather than left out of the map.
            params.put("password", !TextUtils.isEmpty(password) ? password : "");
            params.put("code", code);
            params.put("lot_number", lot_number);
            params.put("captcha_output", captcha_output);
            params.put("pass_token", pass_token);
            params.put("gen_time", gen_time);
            params.put("lot_platform", "android");

            final HashMap<String, Object> attrMap = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(params));
            SharePreferenceManager spManager = SharePreferenceManager.getInstance(mContext);
            // The token is passed as returned, without the empty-string substitution that
            // sendEmailCode applies.
            String token = spManager.getToken();
            // ConvertSchedulers supplies the threading for this call. Unlike the other two
            // requests, there is no retryWhen here.
            HttpService.getInstance()
                    .EmailBind(token, attrMap)
                    .compose(new ConvertSchedulers<>())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                        @Override
                        public void onSucceed(Object resJo, String optionType) {
                            // Success comes from the subscriber's callback alone, since this
                            // response is not checked for a status field. Any progress dialog is
                            // dismissed before the result is set.
                            dismissProgress();
                            Intent intent = new Intent();
                            if (pageType == YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL) {
                                setResult(YEmailVerifyActivity.REQUEST_CODE_ONLY_BIND_EMAIL, intent);
                            } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD) {
                                setResult(YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_AND_SET_PWD, intent);
                                //同步修改游客密码
                                VisitorTools.syncVisitorModifyLocalPassword(mContext, password);
                            }
                            finish();
                        }

                        @Override
                        public void onError(String customerCode, int errorCode, String errorDesc, String debugDesc) {
                            String str = Utils.formatOnErrorString(customerCode, errorCode, errorDesc);
                            STToast.show(mContext, str);
                            dismissProgress();

                            // When a password was entered, the failure log receives a fixed mask
                            // in its place. With no password, the log variant without a password
                            // argument is used.
                            if (!TextUtils.isEmpty(password)) {
                                // 上传日志中不带明文密码
                                SDKLogUploadUtils.emailEmailBindWithPwdFailUploadLog(email, "******", code, customerCode, errorCode, errorDesc, debugDesc);
                            } else {
                                SDKLogUploadUtils.emailEmailBindFailUploadLog(email, code, customerCode, errorCode, errorDesc, debugDesc);
                            }
                        }
                    }));
        } catch (Exception e) {
            LOG.i(TAG, e.getMessage());
        }
    }

    /**
     * Restores the idle state: enabled, the default label, the theme colour and the
     * bg_verification_code background. The null check lets close and onDestroy call this even if
     * vSendCodeBtn was never assigned.
     */
    private void onSendCodeReset() {
        if (vSendCodeBtn != null) {
            vSendCodeBtn.setEnabled(true);
            vSendCodeBtn.setText(ResourceUtil.getString(mContext, "email_send_code"));
            vSendCodeBtn.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
            vSendCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
        }
    }

    @Override
    public void onDestroy() {
        // After the base teardown, resets the send button, cancels the countdown and releases the
        // last captcha client. Any Throwable is printed rather than rethrown, so destroying the
        // view does not throw.
        super.onDestroy();
        try {
            onSendCodeReset();
            dispose();
            CaptchaUtils.destroy(captcha4Client);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void dispose() {
        // Clearing the field after disposing means a later call, for example onDestroy after the
        // close button, skips straight past.
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }

    /**
     * Receives the four captcha values once the three-field check and the captcha have both
     * passed. The two password pages route it to findOrModifyPasswordApi, and
     * bind-and-set-password routes it to bindEmailApi.
     */
    interface Email_Code_PassWord_Check {
        //校验成功回调
        void onChecked(String lot_number, String captcha_output,
                       String pass_token, String gen_time);
    }
    /**
     * Has the same signature as Email_Code_PassWord_Check but is used only by the bind-only flow,
     * after the email-and-code check.
     */
    interface Email_Code_Check {
        //校验成功回调
        void onChecked(String lot_number, String captcha_output,
                       String pass_token, String gen_time);
    }
}
