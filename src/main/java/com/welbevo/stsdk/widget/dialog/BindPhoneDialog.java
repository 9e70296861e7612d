/*
 * Shows a non-cancelable dialog that binds a phone number to the account, or verifies the
 * account's existing phone by SMS code and then opens ModifyPasswordDialog when a password change
 * is requested. onCreate builds the agreement text spans first and then wires the views. The
 * country picker sets country_code, which every request puts in front of the phone digits. Tapping
 * the code button runs a captcha whose success calls sendCode, and a successful send starts a
 * 60-second countdown held in pCodeDisposable. Detaching from the window cancels that countdown
 * and releases the captcha client.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.geetest.CaptchaUtils;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.bean.PhoneData;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.model.CountryArea;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.popwindow.MenuPopupWindow;
import com.welbevo.stsdk.widget.popwindow.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Keeps its own mContext alongside the Dialog context. Every view and resource is looked up by
 * name through ResourceUtil, so the layout's ids must match these strings.
 */
public class BindPhoneDialog extends BaseDialog {

    private static final String TAG = "BindPhoneDialog";

    private EditText phone_edit, code_edit;

    /**
     * Sends the code. It is disabled while a captcha-backed send or its countdown is running and
     * re-enabled by the error paths or the countdown's end.
     */
    private Button code_btn;

    /**
     * Account whose phone and passport drive the flow. When it is null or its phone is empty, the
     * user must type a number, and that number is validated before a code is sent.
     */
    private AccountInfo data;
    /**
     * When true and data has a phone, confirm runs phoneVerify instead of binding. In password
     * mode a success on either path opens ModifyPasswordDialog.
     */
    private boolean isModifyPwd = false;

    /**
     * Holds the dialing prefix digits without the plus sign, such as 852. They are prepended
     * directly, so 852 and 91234567 become 85291234567.
     */
    private String country_code;

    /**
     * 注册服务协议
     */
    private CheckBox rPactCbx;
    private SpannableStringBuilder rPrivacySsb;
    private AgreementDialog agreementDialog;

    /**
     * Areas shown by the picker. Both the saved position and the popup's chosen position index
     * into this list.
     */
    List<CountryArea> list = new ArrayList<>();

    public BindPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        // mContext is declared in this class, so it must be set here before onCreate resolves
        // resources through it.
        mContext = context;
        // Back presses and outside touches do not close the dialog. Dismissal comes only from the
        // close and back icons or from the success handlers.
        setCancelable(false);
    }

    /**
     * Call before show(), because initView reads this once in onCreate to prefill the masked
     * phone. The send, bind and verify methods read it again when they run.
     */
    public void setData(AccountInfo data) {
        this.data = data;
        LOG.i(TAG, "data " + data);
    }


    private OnBindPhoneListener onBindPhoneListener;

    /**
     * Only the success handlers read this, and each checks it for null first, so it is optional.
     */
    public void setOnBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        this.onBindPhoneListener = onBindPhoneListener;
    }

    /**
     * Read at click and response time rather than in onCreate, so it still takes effect if changed
     * after show().
     */
    public void setModifyPwd(boolean modifyPwd) {
        isModifyPwd = modifyPwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_float_bind_phone"));
        // The spans must exist before initView runs, because initView hands rPrivacySsb to the
        // privacy TextView.
        initPrivacyStringBuilder();
        initView();
    }


    private TextView select_country_code;

    private void initView() {
        rPactCbx = findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        select_country_code = findViewById(ResourceUtil.getId(getContext(), "login_layout_find_psd_select_country_code"));
        Button findpds_confirm_btn = findViewById(ResourceUtil.getId(mContext, "findpds_confirm_btn"));
        phone_edit = findViewById(ResourceUtil.getId(mContext, "login_layout_login_phone_phone_edit"));
        // A known phone is shown only in masked form via Utils.hidePhone, with the cursor at its
        // end. The masked text also counts as non-empty when deciding whether confirm is enabled.
        if (data != null && !TextUtils.isEmpty(data.phone)) {
            String hidePhone = Utils.hidePhone(data.phone);
            phone_edit.setText(hidePhone);
            phone_edit.setSelection(hidePhone.length());
        }
        code_edit = findViewById(ResourceUtil.getId(mContext, "login_layout_login_phone_code_edit"));
        code_btn = findViewById(ResourceUtil.getId(mContext, "login_layout_login_phone_code_btn"));
        code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSendCode();
            }
        });
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phone_edit.getText().toString().trim();
                String code = code_edit.getText().toString().trim();
                // Confirm is enabled only while both fields hold non-blank text. The code field's
                // watcher repeats this check, so an edit in either field updates the button.
                findpds_confirm_btn.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
            }
        });
        code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String phone = phone_edit.getText().toString().trim();
                String code = code_edit.getText().toString().trim();

                findpds_confirm_btn.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
            }
        });

        findpds_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement must be accepted first. If it is not, AgreementDialog is shown,
                // and its confirm ticks the box and then makes the same bindPhone call.
                if (rPactCbx.isChecked()) {
                    bindPhone();
                } else {
                    agreementDialog = new AgreementDialog(getContext());
                    agreementDialog.setListener(new AgreementDialog.Listener() {
                        @Override
                        public void confirm() {
                            rPactCbx.setChecked(true);
                            bindPhone();
                        }
                    });
                    agreementDialog.show();
                }
            }
        });


        // The close and back icons both just dismiss, and nothing is reported to the listener.
        ImageView closeBtn = findViewById(ResourceUtil.getId(mContext, "float_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView backBtn = findViewById(ResourceUtil.getId(mContext, "float_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView pCountryLocation = findViewById(ResourceUtil.getId(getContext(), "login_layout_country_code"));
        // Uses a built-in list of 17 areas when the SDK supplied none. Otherwise the shared
        // SDKMatrix.area list is used directly.
        if (SDKMatrix.area == null || SDKMatrix.area.size() == 0) {
            String areaList = "[{\"name\":\"中國大陸\",\"num\":\"86\"},{\"name\":\"香港\",\"num\":\"852\"},{\"name\":\"台灣\",\"num\":\"886\"},{\"name\":\"澳門\",\"num\":\"853\"},{\"name\":\"Vietnam\",\"num\":\"84\"},{\"name\":\"Timor-Leste\",\"num\":\"670\"},{\"name\":\"Thailand\",\"num\":\"66\"},{\"name\":\"Singapore\",\"num\":\"65\"},{\"name\":\"Philippines\",\"num\":\"63\"},{\"name\":\"Myanmar\",\"num\":\"95\"},{\"name\":\"Malaysia\",\"num\":\"60\"},{\"name\":\"Laos\",\"num\":\"856\"},{\"name\":\"Korea\",\"num\":\"82\"},{\"name\":\"Japan\",\"num\":\"81\"},{\"name\":\"Indonesia\",\"num\":\"62\"},{\"name\":\"Cambodia\",\"num\":\"855\"},{\"name\":\"Brunei\",\"num\":\"673\"}]";
            list = new Gson().fromJson(areaList, new TypeToken<ArrayList<CountryArea>>() {
            }.getType());
        } else {
            list = SDKMatrix.area;
        }
        // The saved position picks the starting area, so it must lie within the list. That area's
        // num becomes country_code, and its name and +num fill the two labels.
        int keyAreaPosition = SharePreferenceManager.getInstance(mContext).getKeyAreaPosition();
        CountryArea countryArea = list.get(keyAreaPosition);
        pCountryLocation.setText(countryArea.name);
        select_country_code.setText("+" + countryArea.num);
        country_code = countryArea.num;
        pCountryLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs an Activity, so mContext is cast. Choosing a row updates
                // country_code and both labels, but the choice is not written back to preferences.
                MenuPopupWindow popupWindow = new MenuPopupWindow((Activity) mContext, list);
                popupWindow.setOnItemClick(position -> {
                    CountryArea chosenArea = list.get(position);
                    select_country_code.setText("+" + chosenArea.num);
                    country_code = chosenArea.num;
                    pCountryLocation.setText(chosenArea.name);
                });
                ViewUtils.showPopupWindow(popupWindow, pCountryLocation, getWindow().getDecorView(), 20, 85);

            }
        });
        // Finds the same checkbox as the field and pre-checks it only when SDKMatrix.agreement
        // equals 1.
        CheckBox rPactCbx = findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        TextView rPrivacyTv = findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_privacy"));
        rPactCbx.setChecked(SDKMatrix.agreement == 1);

        // LinkMovementMethod makes the ClickableSpans respond to taps, and the fully transparent
        // highlight color hides the tap highlight.
        rPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        rPrivacyTv.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        rPrivacyTv.setHighlightColor(Color.parseColor("#00000000"));

    }


    /**
     * Created for each captcha run in handleSendCode and released in onDetachedFromWindow.
     */
    private GTCaptcha4Client captcha4Client = null;

    /**
     * 处理发送验证码
     */
    private void handleSendCode() {
        // The phone format is checked only when the account has no phone. Otherwise the field
        // holds the masked number, which is not validated.
        if (data == null || TextUtils.isEmpty(data.phone)) {
            String phone = phone_edit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
                return;
            }
            if (!RegularUtil.checkPhone(phone)) {
                String formatShowContent = Utils.formatShowContent("N", "0", "您输入的手机号错误");
                STToast.show(mContext, formatShowContent);
                return;
            }
        }


        // The captcha needs an Activity. With any other Context nothing happens and no code is
        // sent.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        if (activity != null) {
            captcha4Client = CaptchaUtils.validation(activity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                @Override
                public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                    // The button is disabled once sendCode has started, and sendCode's error paths
                    // re-enable it.
                    sendCode(lot_number, captcha_output, pass_token, gen_time);
                    code_btn.setEnabled(false);
                }

                @Override
                public void onFail(String code, String error) {
                    try {
                        // A captcha failure is only logged, and the button stays enabled so the
                        // user can try again. Any error from the upload itself is swallowed.
                        SDKLogUploadUtils.gtActionFailUploadLog("2", "0", code, error);
                    } catch (Throwable e) {
                    }
                }
            });
        }

    }


    private void bindPhone() {
        // An existing phone during a password change goes to phoneVerify instead of binding. Every
        // other case validates and binds the typed number.
        if (data != null && !TextUtils.isEmpty(data.phone) && isModifyPwd) {
            phoneVerify();
            return;
        }
        String phone = phone_edit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_phone_hint"));
            return;
        }
        if (!RegularUtil.checkPhone(phone)) {
            String formatShowContent = Utils.formatShowContent("N", "0", "您输入的手机号错误");
            STToast.show(mContext, formatShowContent);
            return;
        }
        String code = code_edit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }
        // After the empty check, RegularUtil.checkCode decides whether the format is valid. A
        // failure shows a fixed message and sends nothing.
        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, "請輸入正確的驗證碼");
            return;
        }
        // The body carries country_code on its own, the phone with the prefix attached (86 and
        // 13800000000 give 8613800000000), and the typed code. The stored token goes to bindPhone
        // alongside the map.
        HashMap map = new HashMap<>();
        map.put("country_code", country_code);
        map.put("phone", country_code + phone);
        map.put("code", code);

        String token = SharePreferenceManager.getInstance(mContext).getToken();

        HttpService.getInstance()
                .bindPhone(token, map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<PhoneData>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<PhoneData>() {
                    @Override
                    public void onSucceed(PhoneData result, String method) {
                        // The listener hears onBind first. In password mode ModifyPasswordDialog
                        // then opens, and this dialog closes only after that dialog's onResult,
                        // which also fires onModifyPwd.
                        if (onBindPhoneListener != null) {
                            onBindPhoneListener.onBind();
                        }
                        if (isModifyPwd) {
                            ModifyPasswordDialog dialog = new ModifyPasswordDialog(mContext);
                            dialog.setPassport(data.passport);
                            dialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                                @Override
                                public void onResult() {
                                    if (onBindPhoneListener != null) {
                                        onBindPhoneListener.onModifyPwd();
                                    }
                                    dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(String status, int code, String msg, String error) {
                        String formatShowContent = Utils.formatOnErrorString(status, code, msg);
                        STToast.show(mContext, formatShowContent);
                    }
                }));
    }

    private void phoneVerify() {
        // Verification identifies the account by passport rather than by the typed phone. An empty
        // passport is sent when data is null.
        String passport = data == null ? "" : data.passport;
        String code = code_edit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }
        if (!RegularUtil.checkCode(code)) {
            STToast.show(mContext, "請輸入正確的驗證碼");
            return;
        }


        HashMap<String, Object> map = new HashMap<>();
        map.put("country_code", country_code);
        map.put("passport", passport);
        map.put("code", code);
        HttpService.getInstance()
                .PhoneVerify(map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<Object>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object result, String method) {
                        // Stops the resend countdown before moving on, so its timer no longer
                        // updates code_btn.
                        dispose();
                        if (isModifyPwd) {
                            ModifyPasswordDialog dialog = new ModifyPasswordDialog(mContext);
                            dialog.setPassport(data.passport);
                            dialog.setOnModifyPasswordListener(new ModifyPasswordDialog.OnModifyPasswordListener() {
                                @Override
                                public void onResult() {
                                    if (onBindPhoneListener != null) {
                                        onBindPhoneListener.onModifyPwd();
                                    }
                                    dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            if (onBindPhoneListener != null) {
                                onBindPhoneListener.onBind();
                            }
                        }
                    }

                    @Override
                    public void onError(String status, int code, String msg, String error) {
                        String formatShowContent = Utils.formatOnErrorString(status, code, msg);
                        STToast.show(mContext, formatShowContent);
                    }
                }));

    }

    /**
     * 初始化隐私字符 StringBuilder
     *
     */
    private void initPrivacyStringBuilder() {
        // Builds the agreement sentence once from the login_register_read string. The two links
        // are the runs starting at the first and the last 《 bracket.
        rPrivacySsb = new SpannableStringBuilder();

        String text = ResourceUtil.getString(mContext, "login_register_read");
        rPrivacySsb.append(text);

        // Each span covers six characters starting at its opening bracket. For example, a bracket
        // at index 5 gives a span from 5 to 11, end exclusive. If the text has only one bracket,
        // both spans start there.
        int agreementStart = text.indexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Utils.isFastClick drops rapid repeat taps. An empty agreement URL makes the tap
                // do nothing.
                if (Utils.isFastClick()) return;

                String agreement = SDKMatrix.configUrl.getAgreement();
                if (!TextUtils.isEmpty(agreement)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, agreement);
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text takes the theme color with no underline, replacing the default link
                // styling. The privacy span below does the same.
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementStart + 6, 0);


        int privacyStart = text.lastIndexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) return;
                // Works like the agreement link but opens the privacy URL from
                // SDKMatrix.configUrl.
                String privacy = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacy)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, privacy);
                }


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, privacyStart, privacyStart + 6, 0);

    }

    /**
     * Set in the constructor. Resource lookups, toasts, the popup and the captcha's Activity cast
     * all use it.
     */
    private Context mContext;

    /**
     * Runs only after a passed captcha and sends the captcha results together with the prefixed
     * phone and the passport. Any exception while building the request re-enables the button.
     */
    private void sendCode(String lot_number, String captcha_output, String pass_token, String gen_time) {
        try {
            HashMap staticsMap = new HashMap<>();
            String phone = phone_edit.getText().toString().trim();
            staticsMap.put("phone", country_code + phone);
            staticsMap.put("passport", data == null ? "" : data.passport);
            staticsMap.put("lot_number", lot_number);
            staticsMap.put("captcha_output", captcha_output);
            staticsMap.put("pass_token", pass_token);
            staticsMap.put("gen_time", gen_time);
            staticsMap.put("lot_platform", "android");
            // The raw map goes through GlobalUtil's statics builder and then its common-parameter
            // builder, and that result is what SendCodeNew receives.
            HashMap<String, Object> optionsMap = GlobalUtil.buildApiStaticsParams(staticsMap);
            HashMap<String, Object> map = GlobalUtil.buildApiCommonParams(optionsMap);
            HttpService.getInstance()
                    .SendCodeNew(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber<String>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String response, String method) {

                            String status;
                            int code;
                            String msg;
                            try {
                                // The response string is parsed by hand. A missing status, code or
                                // msg sends it to onError with status N and code -1.
                                JSONObject json = new JSONObject(response.toString());
                                status = json.getString("status");
                                code = json.getInt("code");
                                msg = json.getString("msg");

                            } catch (Exception e) {
                                onError("N", -1, e.getMessage(), "Exception");
                                return;
                            }

                            // On success the button turns grey and the countdown starts. Code 2000
                            // only re-enables the button without a message, and any other code is
                            // reported with status S.
                            if (status.equals("success")) {
                                code_btn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                code_btn.setTextColor(Color.parseColor("#666666"));
                                code_btn.setEnabled(false);
                                // interval(0, 1s) fires at once and then every second. take(60)
                                // keeps ticks 0 to 59, which map to 59 down to 0, so the label
                                // counts from 59 to 0 before onComplete restores the button.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long t) throws Exception {

                                                return 59 - t;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                // Runs after the last tick. It re-enables the button
                                                // and restores its default text, theme color and
                                                // background.
                                                code_btn.setEnabled(true);
                                                code_btn.setText("發送驗證碼");
                                                code_btn.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                                                code_btn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
                                            }

                                            @Override
                                            public void onNext(Long secondsLeft) {
                                                code_btn.setText(secondsLeft + "秒後重試");
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Kept so that dispose() can stop the countdown
                                                // early.
                                                pCodeDisposable = d;
                                            }
                                        });
                            } else {
                                if (code == 2000) {
                                    code_btn.setEnabled(true);
                                } else {
                                    onError("S", code, msg, "Error:" + status);
                                }

                            }
                        }

                        @Override
                        public void onError(String status, int code, String msg, String error) {
                            String formatShowContent = Utils.formatOnErrorString(status, code, msg);
                            STToast.show(mContext, formatShowContent);
                            code_btn.setEnabled(true);
                            try {
                                if (data != null) {
                                    SDKLogUploadUtils.sendPhoneCaptchaFailUploadLog(country_code + phone, data.passport, status, code, msg, error);
                                }
                            } catch (Throwable err) {
                            }
                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
            code_btn.setEnabled(true);
        }
    }

    private Disposable pCodeDisposable;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            LOG.i(TAG, "onDetachedFromWindow");
            dispose();
            CaptchaUtils.destroy(captcha4Client);
        } catch (Throwable e) {
        }
    }

    /**
     * Repeat calls do nothing, because the field is cleared after disposing and an already
     * disposed handle is skipped.
     */
    private void dispose() {
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }

    /**
     * onBind follows every successful bind and any verify outside password mode. onModifyPwd
     * follows ModifyPasswordDialog's onResult.
     */
    public interface OnBindPhoneListener {
        void onBind();

        void onModifyPwd();
    }

}
