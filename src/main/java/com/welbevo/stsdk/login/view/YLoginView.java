/*
 * Runs the SDK's sign-in screen. On construction it either retries a saved token through
 * tokenLogin or builds the account, registration, visitor, email-code, Facebook and Google panels.
 * Each successful path writes the account into the DataHelperUtil store and then goes through
 * appGetUserInfo. That method saves the token and login type the constructor reads next time,
 * reports success to STSDK and closes the view. dbList, reloaded by refreshLayout, feeds the
 * quick-account list, while isQuickLogin, isEditAccount and dbUserBean decide whether the login
 * button sends the typed password or the selected row's token. Views must be bound by init before
 * any of the init* setup methods run.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginListener;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.welbevo.stsdk.base.util.LocaleUtils;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.findpsd.activity.YCheckBindActivity;
import com.welbevo.stsdk.geetest.CaptchaUtils;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.adapter.QuickSpinnerAdapter;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.DeviceUtils;
import com.welbevo.stsdk.utils.ExtSDKTools;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.STDeviceUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.AgreementDialog;
import com.welbevo.stsdk.widget.edit.ClearEditText;
import com.selvabex.sdk.YGamesSDK;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YLoginView extends BaseView {
    private static final String TAG = "YLoginView";
    private final Context mContext;
    /**
     * Read from manifest meta-data in the constructor and handed to ThirdLoginHelper.init;
     * GOOGLE_CLIENT_TOKEN is also passed again on every Google sign-in attempt.
     */
    private String FB_APP_ID;
    private String FB_CLIENT_TOKEN;
    private String GOOGLE_CLIENT_TOKEN;
    /**
     * Filled once by initParameter and copied into every login request body, so later changes in
     * Constants are not seen by this view; third-party requests send a different os_type value
     * instead of this field.
     */
    private String gm, ch, os_ver, os_type, dev_id, app_code, imei, oaid, pid, tmp_id;
    /**
     * Rows loaded by refreshLayout, with the first row duplicated at index 0; the same list
     * reference is handed to the adapter, so positions from list clicks index straight into it.
     */
    private List<DBUserBean> dbList = new ArrayList<>();

    /**
     * Lazily created by initDataHelp and closed and nulled in onDestroy, which is why every
     * success callback calls initDataHelp before touching it.
     */
    private DataHelperUtil dataHelperUtil;

    // common
    private ImageView closeImg;
    private LinearLayout layout, loginLayout;
    private ImageView login_image;
    private TextView visitorQuickImg, googleQuickImg, faceBookQuickImg, emailQuickImg;
    /**
     * Holds only the subscription of whichever countdown started last; each new countdown
     * overwrites it and dispose() cancels just that one.
     */
    private Disposable pCodeDisposable;
    // user
    private ClearEditText uUserEdit, uPsdEdit;
    private ImageView uPsdShowImg, uUserShowImg;
    private Button uLoginBtn;
    private TextView uRegText, uFindPsdText;
    private ListView login_layout_quick_spinner_listView;
    /**
     * Created once in initUserClick; its change callback is also reused by processExtraData and by
     * tokenLogin's error path to reload and reselect rows.
     */
    private QuickSpinnerAdapter quickSpinnerAdapter;
    // reg
    private LinearLayout rLoginLayout;
    private TextView registerTitleTv;
    private ClearEditText rUserEdit, rPsdEdit;
    private ImageView rPsdShowImage;
    private CheckBox rPactCbx;
    private TextView rPrivacyPactText;
    /**
     * One spannable shared by the account register row and the email register row, built once by
     * initPrivacyStringBuilder.
     */
    private SpannableStringBuilder rPrivacySsb;

    private Button rRegBtn;
    private View convertView;
    /**
     * Client of the most recent captcha validation, replaced on each call and released through
     * CaptchaUtils.destroy in onDestroy.
     */
    private GTCaptcha4Client captcha4Client = null;
    LinearLayout login_layout_login_up_email_ll, login_layout_login_up_facebook_ll, login_layout_login_up_google_ll, login_layout_login_up_visitor_ll;
    View divider_3;
    ViewGroup email_login_way_content_ll, account_login_way_content_rl;
    /**
     * Set as soon as Google returns a token; startTimer's completion retries Google sign-in only
     * while this is still false.
     */
    private boolean hasGoogleResult = false;
    /**
     * Row picked in the quick list; it is set in handleSelectedAccount before isEditAccount can
     * become false, so the login button's token branch always has a row.
     */
    DBUserBean dbUserBean = null;
    /**
     * Flipped by each switchQuickLogin call; true means the quick list is collapsed with the down
     * arrow shown.
     */
    private boolean isQuickLogin = false;
    /**
     * True while credentials are being typed (a field has focus or no rows exist); the login
     * button then sends a password login instead of replaying the selected row's token.
     */
    private boolean isEditAccount = true;
    /**
     * Keeps refreshLayout from duplicating the first row more than once per load; the adapter's
     * change callback resets it before each reload so the duplicate is re-added to the fresh list.
     */
    private boolean hasAdd = false;

    private AgreementDialog agreementDialog;

    /**
     * The order matters: ThirdLoginHelper gets its ids and listener before any button can start a
     * sign-in, and request fields, privacy text and the store helper are ready before either
     * branch below uses them.
     */
    public YLoginView(Context context) {
        super(context);
        mContext = context;
        // 初始化 FB
        FB_APP_ID = DeviceUtil.getMeteData(context, "com.facebook.sdk.ApplicationId");
        FB_CLIENT_TOKEN = DeviceUtil.getMeteData(context, "com.facebook.sdk.ClientToken");
        GOOGLE_CLIENT_TOKEN = DeviceUtil.getMeteData(context, "GOOGLE_CLIENT_TOKEN");
        // Only the app id is logged in full; both tokens are logged as either empty or masked.
        Log.e(TAG, "FB_APP_ID = " + FB_APP_ID);
        Log.e(TAG, "FB_CLIENT_COKEN = " + (TextUtils.isEmpty(FB_CLIENT_TOKEN) ? "empty" : "***"));
        Log.e(TAG, "GOOGLE_CLIENT_TOKEN = " + (TextUtils.isEmpty(GOOGLE_CLIENT_TOKEN) ? "empty" : "***"));
        ThirdLoginHelper.getInstance().init(FB_APP_ID, FB_CLIENT_TOKEN, GOOGLE_CLIENT_TOKEN);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());

        initParameter();
        initPrivacyStringBuilder();

        initDataHelp();

        // A stored token plus login type marks an earlier session, which is replayed through
        // tokenLogin right away. In that case the panels are only built later, from tokenLogin's
        // error path, if the token is rejected.
        String token = SharePreferenceManager.getInstance(context).getToken();
        String loginType = SharePreferenceManager.getInstance(context).getLoginType();

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(loginType)) {
            String tokenShowPassport = SharePreferenceManager.getInstance(context).getTokenShowPassport();
            tokenLogin(token, loginType, SharePreferenceManager.getInstance(context).getLoginAccountEmail(), tokenShowPassport);
        } else {
            // initView must run before initUserClick because its refreshLayout call loads dbList,
            // which the adapter is then created with and refreshSpinnerState selects from.
            initView();
            initCommonClick();
            initUserClick();
            initRegClick();
            initListener();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Whenever the view starts with an Activity context, the Google helper held by
        // ThirdLoginHelper is logged out first.
        if (mContext instanceof Activity) {
            ThirdLoginHelper.getInstance().getGgLogin().logout((Activity) mContext);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The global default passport is cleared before the intent's extras are applied.
        SDKMatrix.passport = ""; //清除掉默认的passport
        LOG.i(TAG, "onNewIntent");
        processExtraData(intent);
    }


    /**
     * A "passport" extra is routed into the adapter's change callback with isDelete false, so the
     * typed account is kept while the list is reloaded and a row is reselected.
     * quickSpinnerAdapter must already exist, which initUserClick ensures.
     */
    private void processExtraData(Intent intent) {

        LOG.i(TAG, "processExtraData()");
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            String passport = bundle.getString("passport");
            LOG.i(TAG, "onNewIntent passport = " + passport);
            quickSpinnerAdapter.getOnDataChangeListener().onChange(passport, false);
        }
    }

    /**
     * Sets the login button from any prefilled text, then attaches four watchers. Each watcher of
     * a pair recomputes the same rule, so editing either field enables its button only when both
     * trimmed fields are non-empty. Example: account "abc" with password "   " trims the password
     * to empty, so the button stays disabled.
     */
    private void initListener() {
        String accountInput = uUserEdit.getText().toString().trim();
        String passwordInput = uPsdEdit.getText().toString().trim();
        uLoginBtn.setEnabled(!(TextUtils.isEmpty(accountInput)) && !(TextUtils.isEmpty(passwordInput)));

        //注册界面监听
        rUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When Utils.checkNewNumber rejects the change, the registration name is rewritten
                // in lower case. The watcher is detached around setText because setText would
                // otherwise call back into this same onTextChanged.
                if (!Utils.checkNewNumber(s, before)) {
                    rUserEdit.removeTextChangedListener(this);
                    rUserEdit.setText(s.toString().toLowerCase());//设置成改变后的字符串

                    // setText moves the cursor to the start, so it is put back at the end of the
                    // rewritten text.
                    rUserEdit.setSelection(s.toString().length());//设置光标位置
                    rUserEdit.addTextChangedListener(this);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = rUserEdit.getText().toString().trim();
                String inputPwd = rPsdEdit.getText().toString().trim();
                rRegBtn.setEnabled(!(TextUtils.isEmpty(input)) && !(TextUtils.isEmpty(inputPwd)));
            }
        });
        rPsdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For the register password only the cursor is moved to the end; the typed text is
                // left as it is.
                if (!Utils.checkNewNumber(s, before)) {
                    rPsdEdit.removeTextChangedListener(this);
                    rPsdEdit.setSelection(s.toString().length());//设置光标位置
                    rPsdEdit.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = rUserEdit.getText().toString().trim();
                String inputPwd = rPsdEdit.getText().toString().trim();
                rRegBtn.setEnabled(!(TextUtils.isEmpty(input)) && !(TextUtils.isEmpty(inputPwd)));
            }
        });

        //登录界面 帐号 面板监听
        uUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same handling as the register password: on a rejected change only the cursor
                // position is reset.
                if (!Utils.checkNewNumber(charSequence, before)) {
                    uUserEdit.removeTextChangedListener(this);
                    uUserEdit.setSelection(charSequence.toString().length());//设置光标位置
                    uUserEdit.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = uUserEdit.getText().toString().trim();
                String inputPwd = uPsdEdit.getText().toString().trim();
                uLoginBtn.setEnabled(!(TextUtils.isEmpty(input)) && !(TextUtils.isEmpty(inputPwd)));

            }
        });
        uPsdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login password follows the same rule; the text itself is never rewritten here.
                if (!Utils.checkNewNumber(s, before)) {
                    uPsdEdit.removeTextChangedListener(this);
                    uPsdEdit.setSelection(s.toString().length());//设置光标位置
                    uPsdEdit.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = uUserEdit.getText().toString().trim();
                String inputPwd = uPsdEdit.getText().toString().trim();
                uLoginBtn.setEnabled(!(TextUtils.isEmpty(input)) && !(TextUtils.isEmpty(inputPwd)));
            }
        });
    }

    /**
     * Inflating with this view as root attaches the layout and returns this view, so convertView
     * and this resolve the same ids. All ids are looked up by name at runtime through
     * ResourceUtil, so layout names and these strings must match.
     */
    @Override
    public void init(LayoutInflater inflater) {
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_login"), this);
        initViewId();
    }

    private void initViewId() {
        layout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout"));

        divider_3 = convertView.findViewById(ResourceUtil.getId(getContext(), "divider_3"));
        login_layout_login_up_email_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_email_ll"));
        login_layout_login_up_facebook_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_facebook_ll"));
        login_layout_login_up_google_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_google_ll"));
        login_layout_login_up_visitor_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_visitor_ll"));

        emailQuickImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_email"));
        faceBookQuickImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_facebook"));
        googleQuickImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_google"));
        visitorQuickImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_visitor"));

        loginLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login"));
        login_image = convertView.findViewById(ResourceUtil.getId(getContext(), "login_image"));
        uUserEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_user_edit"));
        uPsdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_edit"));
        uUserShowImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_account_img"));
        // Looked up on this view rather than convertView; since convertView is this view, the
        // result is the same.
        login_layout_quick_spinner_listView = findViewById(ResourceUtil.getId(getContext(), "login_layout_quick_spinner_listView"));

        uPsdShowImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_img"));
        uRegText = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_reg_text"));
        uFindPsdText = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_find_text"));
        uLoginBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_login_btn"));

        closeImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));

        account_login_way_content_rl = convertView.findViewById(ResourceUtil.getId(getContext(), "account_login_way_content_rl"));
        email_login_way_content_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "email_login_way_content_ll"));
        // reg
        rLoginLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register"));
        registerTitleTv = convertView.findViewById(ResourceUtil.getId(getContext(), "ygames_register_title_tv"));
        rUserEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_user_edit"));
        rPsdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_edit"));
        rPsdShowImage = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_img"));
        rPactCbx = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        rPrivacyPactText = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_privacy"));
        rRegBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_login_btn"));
    }

    /**
     * Captures identifiers once for all later requests; oaid falls back to an empty string so the
     * request map never carries null for it.
     */
    private void initParameter() {
        gm = Constants.getGameId();
        ch = Constants.getChanelId();
        os_type = "3";
        os_ver = DeviceUtil.getSystemVersionCode();

        dev_id = DeviceUtil.getUniquePsuedoID(mContext);
        app_code = Constants.getGameId();
        imei = DeviceUtil.getImei(mContext);
        if (Constants.oaid != null) {
            oaid = Constants.oaid;
        } else {
            oaid = "";
        }
        pid = Constants.getPid();
        tmp_id = Constants.getTmpId();
    }


    /**
     * Builds two clickable ranges, each six characters long, starting at the first and at the last
     * '《' in the resource text. The text must contain that bracket with at least six characters
     * from it to the end. With only one bracket in the text, both ranges cover the same
     * characters.
     */
    private void initPrivacyStringBuilder() {
        rPrivacySsb = new SpannableStringBuilder();
        String content = ResourceUtil.getString(mContext, "login_register_read");
        rPrivacySsb.append(content);
        int startAgreement = content.indexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // isFastClick drops repeated taps; an empty URL from SDKMatrix.configUrl makes the
                // tap do nothing.
                if (Utils.isFastClick()) return;
                String agreementUrl = SDKMatrix.configUrl.getAgreement();
                if (!TextUtils.isEmpty(agreementUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, agreementUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both links take the y_color_theme colour on every draw.
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false); //不显示下划线
            }

        }, startAgreement, startAgreement + 6, 0);

        // lastIndexOf picks the second bracket, so the second link opens the privacy URL rather
        // than the agreement.
        int startPrivacy = content.lastIndexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) return;
                String privacyUrl = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacyUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, privacyUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false); //不显示下划线

            }

        }, startPrivacy, startPrivacy + 6, 0);

    }

    /**
     * Creates the helper only when missing, but calls isAuthorize on every call, including calls
     * from each success path.
     */
    private void initDataHelp() {
        if (dataHelperUtil == null) {
            dataHelperUtil = new DataHelperUtil(mContext);
        }
        dataHelperUtil.isAuthorize();
    }

    /**
     * 初始化页面
     */
    private void initView() {


        // layout turns VISIBLE here; tokenLogin's error path checks this state to decide whether
        // the panels still need building.
        layout.setVisibility(View.VISIBLE);
        // Loads stored accounts into dbList before the adapter exists; at this point the adapter
        // branch in refreshLayout is skipped.
        refreshLayout();
        //email
        if (SDKMatrix.isEmailBindMode()) {
            emailQuickImg.setVisibility(VISIBLE);
            login_layout_login_up_email_ll.setVisibility(VISIBLE);
        } else {
            emailQuickImg.setVisibility(GONE);
            login_layout_login_up_email_ll.setVisibility(GONE);
        }
        //facebook
        if (SDKMatrix.login == null || !TextUtils.equals(SDKMatrix.login.getAllow_facebook(), "1")) {
            faceBookQuickImg.setVisibility(GONE);
            login_layout_login_up_facebook_ll.setVisibility(GONE);
        } else {
            faceBookQuickImg.setVisibility(VISIBLE);
            login_layout_login_up_facebook_ll.setVisibility(VISIBLE);
        }
        //google
        if (SDKMatrix.login == null || !TextUtils.equals(SDKMatrix.login.getAllow_google(), "1")) {
            googleQuickImg.setVisibility(GONE);
            login_layout_login_up_google_ll.setVisibility(GONE);
        } else {
            googleQuickImg.setVisibility(VISIBLE);
            login_layout_login_up_google_ll.setVisibility(VISIBLE);
        }
        //visitor
        if (SDKMatrix.login == null || !TextUtils.equals(SDKMatrix.login.getAllow_quick(), "1")) {
            visitorQuickImg.setVisibility(GONE);
            login_layout_login_up_visitor_ll.setVisibility(GONE);
        } else {
            visitorQuickImg.setVisibility(VISIBLE);
            login_layout_login_up_visitor_ll.setVisibility(VISIBLE);
        }
        //register
        if (SDKMatrix.login == null || !TextUtils.equals(SDKMatrix.login.getAllow_register(), "1")) {
            uRegText.setVisibility(GONE);
            divider_3.setVisibility(GONE);
        } else {
            uRegText.setVisibility(VISIBLE);
            divider_3.setVisibility(VISIBLE);
        }
        // The agreement box starts ticked only when SDKMatrix.agreement is 1; otherwise
        // registration shows AgreementDialog first.
        rPactCbx.setChecked(SDKMatrix.agreement == 1);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // render but do nothing.
        rPrivacyPactText.setMovementMethod(LinkMovementMethod.getInstance());
        rPrivacyPactText.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        // A fully transparent highlight keeps a tapped link from being tinted.
        rPrivacyPactText.setHighlightColor(Color.parseColor("#00000000"));

        //email
        initEmailLoginViews();
    }

    /**
     * These views are looked up locally and captured by the listeners below rather than kept in
     * fields, so they are reachable only through those closures.
     */
    private void initEmailLoginViews() {
        //email
        TextView login_layout_email_register_pact_privacy = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_email_register_pact_privacy"));
        login_layout_email_register_pact_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        login_layout_email_register_pact_privacy.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        login_layout_email_register_pact_privacy.setHighlightColor(Color.parseColor("#00000000"));

        CheckBox login_layout_email_register_pact_cbx = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_email_register_pact_cbx"));
        login_layout_email_register_pact_cbx.setChecked(SDKMatrix.agreement == 1);
        ClearEditText login_layout_email_edit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_email_edit"));
        ClearEditText reg_code_edit = convertView.findViewById(ResourceUtil.getId(getContext(), "reg_code_edit"));
        Button emailLoginBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_email_login_btn"));

        login_layout_email_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                login_layout_email_edit.removeTextChangedListener(this);
                login_layout_email_edit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same enable rule as the account panel: the email login button needs both a
                // trimmed email and a trimmed code.
                String email = login_layout_email_edit.getText().toString().trim();
                String code = reg_code_edit.getText().toString().trim();
                emailLoginBtn.setEnabled(!(TextUtils.isEmpty(email)) && !(TextUtils.isEmpty(code)));
            }
        });

        reg_code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                reg_code_edit.removeTextChangedListener(this);
                reg_code_edit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed from both fields, so typing in either one updates the button.
                String input = login_layout_email_edit.getText().toString().trim();
                String inputPwd = reg_code_edit.getText().toString().trim();
                emailLoginBtn.setEnabled(!(TextUtils.isEmpty(input)) && !(TextUtils.isEmpty(inputPwd)));
            }
        });


        TextView rSendCodeBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "register_send_code_btn"));
        rSendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = login_layout_email_edit.getText().toString().trim();
                // An empty email or a bad format each shows a hint tagged with the channel code
                // and type N, and no captcha is started.
                if (email.isEmpty()) {
                    String str = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                    STToast.show(mContext, str);
                    return;
                } else if (!RegularUtil.checkEmail(email)) {
                    String str = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                    STToast.show(mContext, str);
                    return;
                }
                // The captcha must pass before any request is sent; its four outputs are forwarded
                // to registerSendEmailCode, and a captcha failure is only logged.
                captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                    @Override
                    public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                        registerSendEmailCode(lot_number, captcha_output, pass_token, gen_time, login_layout_email_edit, rSendCodeBtn);
                    }

                    @Override
                    public void onFail(String error_code, String error_msg) {
                        registerGTActionFailUpload(error_code, error_msg);
                    }
                });

            }
        });


        emailLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                emailLogin(login_layout_email_edit, reg_code_edit, login_layout_email_register_pact_cbx);

            }
        });

    }

    /**
     * Log upload errors are swallowed so a captcha failure never surfaces beyond the captcha
     * itself.
     */
    private void registerGTActionFailUpload(String error_code, String errMsg) {
        try {
            SDKLogUploadUtils.gtActionFailUploadLog("1", "5", error_code, errMsg);
        } catch (Throwable e) {
        }
    }


    /**
     * Sends the captcha results and email with the stored token, or an empty string when none is
     * stored. On success the button is locked for a sixty-step countdown. Any exception while
     * building or subscribing only re-enables the button.
     */
    private void registerSendEmailCode(String lot_number, String captcha_output, String pass_token, String gen_time, ClearEditText le_et, TextView btn) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            String email = le_et.getText().toString().trim();
            params.put("email", email);
            params.put("type", "5");

            params.put("lot_number", lot_number);
            params.put("captcha_output", captcha_output);
            params.put("pass_token", pass_token);
            params.put("gen_time", gen_time);
            params.put("lot_platform", "android");

            // The request fields are passed through the statics builder first and then the common
            // builder, and the result of the second call is what gets sent.
            HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(params);
            HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(staticsParams);

            String token = SharePreferenceManager.getInstance(mContext).getToken();
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            // Work runs on the io scheduler, and results are delivered on the main thread with
            // delayError true, so an error is delivered after any items already queued.
            // RetryWhenNetwork decides whether to resubscribe.
            HttpService.getInstance().SendCodeEmail(token, commonParams)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String method) {
                            String status;
                            int code;
                            String msg;
                            try {
                                // A reply that cannot be parsed is routed into this listener's own
                                // onError as type N with status -1. That shows a toast, re-enables
                                // the button and uploads the failure log.
                                JSONObject jsonObject = new JSONObject(data.toString());
                                status = jsonObject.getString("status");//获取success
                                code = jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                            } catch (Exception ep) {
                                onError("N", -1, ep.getMessage(), "Exception");
                                return;
                            }
                            if (status.equals("success")) {

                                // The button is greyed and disabled before the countdown starts,
                                // so it cannot be tapped again while the timer runs.
                                btn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                btn.setTextColor(Color.parseColor("#666666"));
                                btn.setEnabled(false);
                                // Ticks every second starting at once. take(60) lets aLong run 0
                                // to 59, and the map turns it into 59 down to 0. The button
                                // therefore shows 59 immediately and 0 about 59 seconds later,
                                // then onComplete restores it.
                                Observable.interval(0, 1, TimeUnit.SECONDS).take(60).map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                return 59 - aLong;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Replaces any earlier countdown subscription, so
                                                // only this one is cancelled by onDestroy.
                                                pCodeDisposable = d;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                try {
                                                    String format = "" + aLong;
                                                    // The resource is formatted with the seconds as a
                                                    // string argument; if formatting throws, the number
                                                    // is prefixed to a plain suffix text instead.
                                                    String content = String.format(ResourceUtil.getString(mContext, "try_again_in_seconds_match_s"), format);
                                                    btn.setText(content);
                                                } catch (Exception e) {
                                                    btn.setText(aLong + ResourceUtil.getString(mContext, "try_again_in_seconds"));
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                // Restores the enabled state, label, theme colour
                                                // and background that were changed when the code was
                                                // sent.
                                                btn.setEnabled(true);
                                                btn.setText(ResourceUtil.getString(mContext, "email_send_code"));
                                                btn.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                                                btn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
                                            }
                                        });
                            } else {
                                // A non-success reply with code 2000 only re-enables the button,
                                // with no toast and no log; every other code goes through onError
                                // as type S.
                                if (code == 2000) {
                                    btn.setEnabled(true);
                                } else {
                                    onError("S", code, msg, "Error:" + status);
                                }
                            }
                        }

                        @Override
                        public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                            String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                            STToast.show(mContext, errMsg);
                            btn.setEnabled(true);
                            // The email and the fixed type value are passed on so the failed send
                            // can be logged.
                            registerSendEmailCodeFailUploadLog(email, "5", error_type, status, msg, debugErrorMsg);
                        }
                    }));

        } catch (Exception e) {
            btn.setEnabled(true);
        }
    }

    private void registerSendEmailCodeFailUploadLog(String email, String type, String error_type, int status, String msg, String debugErrorMsg) {
        SDKLogUploadUtils.sendCaptchaFailUploadLog(email, type, error_type, status, msg, debugErrorMsg);
    }

    /**
     * Checks run in order: empty email, email format, empty code, agreement, then captcha. An
     * unticked agreement opens AgreementDialog, whose confirm ticks the box and reruns this whole
     * method, so every check repeats. Any throwable is swallowed without feedback.
     */
    private void emailLogin(ClearEditText le_et, ClearEditText code_et, CheckBox agree_cbx) {
        try {
            DeviceUtils.doHuaWeToastCovered(mBaseActvity);
            String email = le_et.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                String str = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                STToast.show(mContext, str);
                return;
            } else if (!RegularUtil.checkEmail(email)) {
                String str = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                STToast.show(mContext, str);
                return;
            }
            // The code only needs to be non-empty here; its value is checked by the server.
            if (TextUtils.isEmpty(code_et.getText().toString().trim())) {
                STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
                return;
            }
            if (!agree_cbx.isChecked()) {
                agreementDialog = new AgreementDialog(getContext());
                agreementDialog.setListener(new AgreementDialog.Listener() {
                    @Override
                    public void confirm() {
                        agree_cbx.setChecked(true);
                        emailLogin(le_et, code_et, agree_cbx);
                    }
                });
                agreementDialog.show();

                return;
            }
            captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                @Override
                public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        // Fields are read again when the captcha succeeds, so edits made while the
                        // captcha was open are what get sent.
                        String email = le_et.getText().toString().trim();
                        String emailCode = code_et.getText().toString().trim();
                        params.put("email", email);
                        params.put("code", emailCode);
                        params.put("lot_number", lot_number);
                        params.put("captcha_output", captcha_output);
                        params.put("pass_token", pass_token);
                        params.put("gen_time", gen_time);
                        params.put("lot_platform", "android");
                        HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(params);
                        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(staticsParams);
                        HttpService.getInstance().EmailLogin(commonParams)
                                .compose(new ConvertSchedulers<User>())
                                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                    @Override
                                    public void onSucceed(User userData, String method) {
                                        // is_first 1 reports a registration and 0 a login, with
                                        // type "4" for email; any other value reports neither.
                                        if (userData.getIs_first() == 1) {
                                            YGamesSDK.getInstance().onMediaRegist(userData.getUid(), "4");
                                        } else if (userData.getIs_first() == 0) {
                                            YGamesSDK.getInstance().onMediaLogin(userData.getUid(), "4");
                                        }
                                        userData.setLogin_type("4");
                                        userData.setEmail(email);
                                        initDataHelp();
                                        // The email is stored as both passport and email of the
                                        // row, so the quick list shows it for type "4".
                                        String passport = email;
                                        dataHelperUtil.writeUserToDB(userData.getUid(), userData.getShow_user(), userData.getToken(), "4", passport, "", email);

                                        // Only hands the current dbList reference back to the
                                        // adapter; the store is not re-read here.
                                        quickSpinnerAdapter.setmList(dbList);

                                        appGetUserInfo(userData, "4", userData.getPassport(), "", false, passport);

                                    }


                                    @Override
                                    public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                                        String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                                        // Error type H with status 429 reports a login failure to
                                        // STSDK with a fixed message and closes the view. Every
                                        // other error only shows a toast, and each error is logged
                                        // with the email and code.
                                        if (TextUtils.equals("H", error_type)) {
                                            if (status != 429) {
                                                STToast.show(mContext, errMsg);
                                            } else {
                                                STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                                finish();
                                            }
                                        } else {
                                            STToast.show(mContext, errMsg);
                                        }
                                        emailCodeLoginFailUploadLog(email, emailCode, error_type, status, msg, debugErrorMsg);
                                    }

                                }));
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onFail(String error_code, String error_msg) {
                    emailLoginGTActionFailUploadLog(error_code, error_msg);
                }
            });

        } catch (Throwable e) {
        }
    }

    /**
     * Same swallow-on-error upload as the send-code captcha failure, with different fixed log
     * values.
     */
    private void emailLoginGTActionFailUploadLog(String error_code, String errMsg) {
        try {
            SDKLogUploadUtils.gtActionFailUploadLog("2", "5", error_code, errMsg);
        } catch (Throwable e) {

        }
    }

    private void emailCodeLoginFailUploadLog(String email, String emailCode, String error_type, int status, String msg, String debugErrorMsg) {
        SDKLogUploadUtils.emailCodeLoginFailUploadLog(email, emailCode, error_type, status, msg, debugErrorMsg);
    }

    private void initCommonClick() {

        // Close returns from the registration panel to the login panel and leaves the inputs
        // untouched.
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLayout.setVisibility(View.VISIBLE);
                rLoginLayout.setVisibility(View.GONE);
            }
        });
        emailQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the account and email content, and the button then shows the
                // icon and label of the mode it would switch back to. Example: with account
                // content visible, a tap shows the email form and relabels the button
                // login_type_account.
                if (account_login_way_content_rl.getVisibility() == View.VISIBLE) {
                    account_login_way_content_rl.setVisibility(View.GONE);
                    email_login_way_content_ll.setVisibility(VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "icon_login_type_account"));
                    emailQuickImg.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    emailQuickImg.setText(ResourceUtil.getString(mContext, "login_type_account"));
                } else {
                    account_login_way_content_rl.setVisibility(View.VISIBLE);
                    email_login_way_content_ll.setVisibility(GONE);
                    Drawable drawable = ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "icon_login_type_email"));
                    emailQuickImg.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    emailQuickImg.setText(ResourceUtil.getString(mContext, "login_type_email"));
                }
            }
        });
        faceBookQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                faceBookQuickImgClick();

            }
        });

        googleQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleQuickImgClick();

            }
        });

        visitorQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                visitorQuickImgClick();
            }
        });
    }

    /**
     * Emits ten ticks mapped to 9 down to 0, logging each. On completion, if no Google token has
     * arrived, it hides the progress and starts Google sign-in again. It also overwrites
     * pCodeDisposable.
     */
    private void startTimer() {
        Observable.interval(0, 1, TimeUnit.SECONDS).take(10)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 9 - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pCodeDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LOG.i(TAG, "onNext " + aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.i(TAG, "onError" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LOG.i(TAG, "onComplete");
                        if (!hasGoogleResult) {
                            dismissProgress();
                            googleQuickImgClick();
                        }
                    }
                });
    }

    private void faceBookQuickImgClick() {
        // mContext must be an Activity for this cast; the progress is shown after login starts and
        // is dismissed by the third-party listener.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.FB)) {
            ThirdLoginHelper.getInstance().loginFb((Activity) mContext);
            showProgres();
        } else {
            // A missing Facebook setup shows a fixed text, hides any progress and uploads an
            // auth-info log.
            STToast.show(mContext, "FaceBook Config Error");
            dismissProgress();
            SDKLogUploadUtils.thirdAuthInfoWithLoginUploadLog("FaceBook", "FaceBook Config Error");
        }
    }

    private void googleQuickImgClick() {
        // Here the progress is shown before sign-in starts, and the Google client token read in
        // the constructor is passed along.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.GG)) {
            showProgres();
            ThirdLoginHelper.getInstance().loginGg((Activity) mContext, GOOGLE_CLIENT_TOKEN);
        } else {
            STToast.show(mContext, "Google Config Error");
            dismissProgress();
            SDKLogUploadUtils.thirdAuthInfoWithLoginUploadLog("Google", "Google Config Error");
        }
    }

    /**
     * Switches to the registration panel with the visitor title. rRegBtnClick and appGetUserInfo
     * compare the title text to tell visitor mode apart from normal registration.
     */
    private void visitorQuickImgClick() {
        rLoginLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        registerTitleTv.setText(ResourceUtil.getString(mContext, "login_visitor"));

        String visitorPassport = SharePreferenceManager.getInstance(mContext).getVisitorPassport();
        String visitorPwd = SharePreferenceManager.getInstance(mContext).getVisitorPwd();
        // Saved visitor credentials are refilled, and the button reads as login; otherwise new
        // ones are generated and the button reads as register.
        if (!TextUtils.isEmpty(visitorPassport) && !TextUtils.isEmpty(visitorPwd)) {
            rRegBtn.setText(ResourceUtil.getString(mContext, "tide_login_in"));
        } else {
            SecureRandom random = new SecureRandom();
            // nextInt(12) plus 8 gives an account length of 8 to 19, and nextInt(8) plus 8 a
            // password length of 8 to 15; a draw of 0 gives 8 in both cases. Generated values are
            // saved only after a visitor registration succeeds.
            visitorPassport = Utils.generateAccount(random.nextInt(12) + 8);
            visitorPwd = Utils.generatePassword(random.nextInt(8) + 8);
            rRegBtn.setText(ResourceUtil.getString(mContext, "regis"));
        }

        rUserEdit.setText(visitorPassport);
        rUserEdit.setSelection(visitorPassport.length());
        rPsdEdit.setText(visitorPwd);
        rPsdEdit.setSelection(visitorPwd.length());
        // The password field is switched to visible text in visitor mode; normal registration
        // switches it back to hidden.
        Utils.setPwdVisible(rPsdEdit, rPsdShowImage, true);
    }

    /**
     * Sizes the list to fit all rows by measuring each adapter view unconstrained and summing the
     * heights plus the dividers between rows. Without an adapter the height is left unchanged.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;

        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows, hence count minus one. Example: 3 rows of 40 px with 2
        // px dividers give 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void initUserClick() {
        // The item listener and the adapter are created only on the first call; later calls reuse
        // them and reattach the same adapter.
        if (quickSpinnerAdapter == null) {
            login_layout_quick_spinner_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    handleSelectedAccount(position);
                }
            });
            quickSpinnerAdapter = new QuickSpinnerAdapter(mContext, dbList, dataHelperUtil);
            quickSpinnerAdapter.setOnDataChangeListener(new QuickSpinnerAdapter.OnDataChangeListener() {
                @Override
                public void onChange(String passport, boolean isDelete) {
                    LOG.i(TAG, "onChange" + passport);
                    // A deleted row that matches the typed account clears the field, so a removed
                    // account is not left in it.
                    if (TextUtils.equals(passport, uUserEdit.getText().toString().trim()) && isDelete) {
                        uUserEdit.setText("");
                    }
                    // Resetting hasAdd before reloading lets refreshLayout duplicate the first row
                    // of the fresh list again.
                    hasAdd = false;
                    // When rows remain, this toggle and the one inside handleSelectedAccount
                    // cancel out, so an open list stays open. With no rows left,
                    // refreshSpinnerState instead forces the list closed.
                    switchQuickLogin();
                    refreshLayout();
                    refreshSpinnerState();
                }
            });

        }
        login_layout_quick_spinner_listView.setAdapter(quickSpinnerAdapter);


        uUserShowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchQuickLogin();
            }
        });
        uPsdShowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching password visibility resets the cursor, so it is moved back to the end
                // of the text.
                Utils.switchPwdVisible(uPsdEdit, uPsdShowImg);
                uPsdEdit.setSelection(uPsdEdit.getText().length());
            }
        });

        uRegText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入注册页面需要清除输入框
                rUserEdit.setText("");
                rPsdEdit.setText("");
                loginLayout.setVisibility(View.GONE);
                rLoginLayout.setVisibility(View.VISIBLE);
                registerTitleTv.setText(ResourceUtil.getString(mContext, "regis"));
                rRegBtn.setText(ResourceUtil.getString(mContext, "regis"));
                Utils.setPwdVisible(rPsdEdit, rPsdShowImage, false);
            }
        });
        uFindPsdText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(YCheckBindActivity.class);
            }
        });

        uLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.i(TAG, "uLoginBtn isEditAccount = " + isEditAccount);
                // A password login is sent when the user is editing or the selected row has no
                // token. Otherwise the row's token is replayed with its type, email and passport.
                // The row's passport becomes tokenLogin's display value.
                if (isEditAccount || TextUtils.isEmpty(dbUserBean.getToken())) {// 编辑状态
                    passportLogin();
                } else {
                    tokenLogin(dbUserBean.getToken(), dbUserBean.getLoginType(), dbUserBean.getEmail(), dbUserBean.getPassport());
                }
            }
        });

        refreshSpinnerState();
    }


    /**
     * Fills the account panel from row position in dbList, including the duplicated first row. It
     * picks the display name, icon and password state, toggles the list and installs focus
     * listeners that decide between typed and stored credentials.
     */
    private void handleSelectedAccount(int position) {
        String account = uUserEdit.getText().toString().trim();
        String psd = uPsdEdit.getText().toString().trim();
        // The button state is taken from the fields before they are refilled; setVirtual's setText
        // below fires the watchers, which update it again.
        uLoginBtn.setEnabled(!(TextUtils.isEmpty(account)) && !(TextUtils.isEmpty(psd)));
        isEditAccount = false;
        dbUserBean = dbList.get(position);

        LOG.i(TAG, "onItemSelected dbUserBean " + dbUserBean.toString());
        String token = dbUserBean.getToken();
        String passport;
        // Types "4" and "1" prefer the row's email, then its passport; other types use the
        // passport. If both are empty, show_user is used. Example: a type "1" row with email ""
        // and passport "abc" shows "abc".
        if (TextUtils.equals(dbUserBean.getLoginType(), "4") || TextUtils.equals(dbUserBean.getLoginType(), "1")
        ) {
            passport = dbUserBean.getEmail();
            if (TextUtils.isEmpty(passport)) {
                passport = dbUserBean.getPassport();
            }
        } else {
            passport = dbUserBean.getPassport();
        }

        if (TextUtils.isEmpty(passport)) {
            passport = dbUserBean.getShowUser();
        }
        uUserEdit.setText(passport);
        uUserEdit.setSelection(passport.length());
        String loginType = dbUserBean.getLoginType();
        // Each known type sets its icon; type "1" uses the email icon only when the row has an
        // email. An unknown type keeps the current icon and skips setVirtual, leaving the password
        // field as it was.
        switch (loginType) {
            case "1":
                if (!TextUtils.isEmpty(dbUserBean.getEmail())) {
                    login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_type_email")));
                } else {
                    login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_user")));
                }
                setVirtual(token);
                break;
            case "2":
                login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_facebook")));
                setVirtual(token);
                break;
            case "3":
                login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_google")));
                setVirtual(token);
                break;
            case "4":
                login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_type_email")));
                setVirtual(token);
                break;
            default:
                break;
        }
        // Flips the list state; from initUserClick's first refresh this collapses the list after
        // the preselection.
        switchQuickLogin();

        // The listeners are replaced on every selection. Focusing either field sets isEditAccount
        // and clears the password, so the button sends a typed login. Losing focus clears the
        // flag, returning to the row's token. Each event is first passed to the field's own
        // onFocusChange.
        uUserEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LOG.i(TAG, "uUserEdit hasFocus = " + hasFocus);
                uUserEdit.onFocusChange(v, hasFocus);
                isEditAccount = hasFocus;
                if (hasFocus) {
                    login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_user")));
                    uPsdShowImg.setVisibility(View.VISIBLE);
                    Utils.setPwdVisible(uPsdEdit, uPsdShowImg, false);
                    uPsdEdit.setText("");
                } else {
                    LOG.i(TAG, "uUserEdit 失去焦点");
                }
            }
        });
        uPsdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LOG.i(TAG, "uPsdEdit hasFocus = " + hasFocus);
                uPsdEdit.onFocusChange(v, hasFocus);
                isEditAccount = hasFocus;
                if (hasFocus) {
                    uPsdShowImg.setVisibility(View.VISIBLE);
                    Utils.setPwdVisible(uPsdEdit, uPsdShowImg, false);
                    uPsdEdit.setText("");
                } else {
                    LOG.i(TAG, "uPsdEdit 失去焦点");
                }
            }
        });
    }

    /**
     * With a token, the field is filled with a fixed six-digit text, masked, and its show toggle
     * is hidden. This only makes the field non-empty so the button enables; the token branch of
     * the login button does not read it. Without a token the field is emptied and shown as plain
     * text.
     */
    private void setVirtual(String token) {
        if (!TextUtils.isEmpty(token)) {
            uPsdEdit.setText("123456");
            uPsdEdit.setSelection(uPsdEdit.getText().length());
            uPsdShowImg.setVisibility(View.GONE);
            Utils.setPwdVisible(uPsdEdit, uPsdShowImg, false);
        } else {
            uPsdEdit.setText("");
            uPsdShowImg.setVisibility(View.VISIBLE);
            Utils.setPwdVisible(uPsdEdit, uPsdShowImg, true);
        }
    }

    /**
     * Each call inverts isQuickLogin: true hides the list with the down arrow, false shows it with
     * the up arrow.
     */
    private void switchQuickLogin() {
        isQuickLogin = !isQuickLogin;
        if (isQuickLogin) {
            uUserShowImg.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_arrow_down")));
            login_layout_quick_spinner_listView.setVisibility(View.GONE);
        } else {
            login_layout_quick_spinner_listView.setVisibility(VISIBLE);
            uUserShowImg.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_arrow_up")));
        }
    }

    private void refreshSpinnerState() {
        //显示设置listView的高度
        if (dbList != null && dbList.size() < 3) {
            setListViewHeight(login_layout_quick_spinner_listView);
        }

        if (dbList != null && dbList.size() > 0) {
            //默认显示上次保存的登录方式
            String loginType = SharePreferenceManager.getInstance(mContext).getLoginType();
            int size = dbList.size();
            int index = 0;
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(dbList.get(i).getLoginType(), loginType)) {
                    index = i;
                    break;
                }
            }
            handleSelectedAccount(index);
        } else {
            // With no rows the panel stays in editing mode, the list is forced closed and the
            // arrow that opens it is hidden.
            isQuickLogin = true;
            isEditAccount = true;
            login_layout_quick_spinner_listView.setVisibility(GONE);
            uUserShowImg.setVisibility(View.GONE);
        }
    }

    private void initRegClick() {
        // The register password starts hidden; visitorQuickImgClick later switches it to visible.
        Utils.setPwdVisible(rPsdEdit, rPsdShowImage, false);
        rPsdShowImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchPwdVisible(rPsdEdit, rPsdShowImage);
                rPsdEdit.setSelection(rPsdEdit.getText().length());
            }
        });
        rRegBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rRegBtnClick();
            }
        });
    }

    /**
     * Each check method returns true to stop. The order is account name, empty password, password
     * strength, agreement, then the visitor or normal route. A confirmed agreement dialog ticks
     * the box and reruns this method from the top.
     */
    private void rRegBtnClick() {
        String passport = rUserEdit.getText().toString().trim();
        if (checkPassPortWithRegister(passport)) return;
        String password = rPsdEdit.getText().toString().trim();
        if (checkPassWordEmptyCheck(password)) return;
        String errorType = "N";
        if (!RegularUtil.checkWeakPsd(rPsdEdit.getText().toString().trim())) {
            STToast.show(mContext, Utils.formatShowContent(errorType, "0", "密碼必須為8-16位，同時包含數字、字母和符號"));
            return;
        }
        if (!rPactCbx.isChecked()) {
            agreementDialog = new AgreementDialog(getContext());
            agreementDialog.setListener(new AgreementDialog.Listener() {
                @Override
                public void confirm() {
                    rPactCbx.setChecked(true);
                    rRegBtnClick();
                }
            });
            agreementDialog.show();

            return;
        }
        // Visitor mode is detected from the title text. With saved visitor credentials, the field
        // values are logged in; otherwise a guest registration is sent. Outside visitor mode a
        // normal registration is sent.
        if (TextUtils.equals(ResourceUtil.getString(mContext, "login_visitor"), registerTitleTv.getText().toString())) {
            String visitorPassport = SharePreferenceManager.getInstance(mContext).getVisitorPassport();
            String visitorPwd = SharePreferenceManager.getInstance(mContext).getVisitorPwd();
            if (!TextUtils.isEmpty(visitorPassport) && !TextUtils.isEmpty(visitorPwd)) {
                visitorPassportLogin(passport, password);
            } else {
                regisLogin(true);
            }
        } else {
            regisLogin(false);
        }
    }

    /**
     * Logs in with the visitor name and password from the register fields. Success goes through
     * passportLoginContinue, like an account login, so the password is stored with the row.
     */
    private void visitorPassportLogin(String passport, String password) {

        if (passport.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_pst_hint"));
            return;
        }
        if (checkPassWordEmptyCheck(password)) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("passport", passport);
        params.put("password", password);
        // 公共字段
        params.put("gm", gm);
        params.put("ch", ch);
        params.put("os_type", os_type);
        params.put("os_ver", os_ver);
        params.put("dev_id", dev_id);
        params.put("ua", "");
        params.put("app_code", app_code);
        params.put("idfa", "");
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("nua", "");
        params.put("business_type", "");
        params.put("pid", pid);
        params.put("tmp_id", tmp_id);
        params.put("country_code", LocaleUtils.getInstance().getCountryCode());
        params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        params.put("account_area_code", Constants.accountAreaCode);
        params.put("os", STDeviceUtils.getOsField());
        params.put("app_version", STDeviceUtils.getAppVersionField(mContext));
        params.put("area_code", LocaleUtils.getInstance().getCountryCode());

        HttpService.getInstance().PassLogin(params)
                .compose(new ConvertSchedulers<User>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(User userData, String method) {
                        passportLoginContinue(userData, password, passport);
                    }

                    @Override
                    public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                        String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                        STToast.show(mContext, errMsg);
                        // A failing log upload is swallowed so it cannot affect the toast already
                        // shown.
                        try {
                            SDKLogUploadUtils.guessLoginFailUploadLog(passport, error_type, status, msg, debugErrorMsg);
                        } catch (Throwable e) {
                        }
                    }

                }));
    }

    /**
     * Returns true when the name is rejected. Names under four characters or failing
     * RegularUtil.checkPst show a fixed rule text. Example: "ab1" is rejected by length before the
     * pattern is checked.
     */
    private boolean checkPassPortWithRegister(String passport) {
        String errorType = "N";
        if (passport.isEmpty()) {
            STToast.show(mContext, Utils.formatShowContent(errorType, "0", ResourceUtil.getString(mContext, "login_pst_hint")));
            return true;
        }
        if (passport.length() < 4 || !RegularUtil.checkPst(passport)) {
            String text = "帳號長度為4-20位，支持英文字母、數字及下劃線，首位爲字母";
            STToast.show(mContext, Utils.formatShowContent(errorType, "0", text));
            return true;
        }
        return false;
    }

    /**
     * Login only requires a non-empty account, so any format, including an email, is sent as
     * typed.
     */
    private boolean checkPassPortWithLogin(String passport) {
        String errorType = "N";
        if (passport.isEmpty()) {
            STToast.show(mContext, Utils.formatShowContent(errorType, "0", ResourceUtil.getString(mContext, "login_pst_hint")));
            return true;
        }
        return false;
    }

    private boolean checkPassWordEmptyCheck(String password) {
        String errorType = "N";
        if (password.isEmpty()) {
            STToast.show(mContext, Utils.formatShowContent(errorType, "0", ResourceUtil.getString(mContext, "login_psd_hint")));
            return true;
        }
        return false;
    }

    /**
     * Replays a saved token, passed apart from the body, with the common fields. It is called from
     * the constructor with stored values and from the login button with the selected row's values.
     */
    private void tokenLogin(String token, String loginType, String email, String tokenShowPassport) {

        HashMap<String, Object> params = new HashMap<>();
        // 公共字段
        params.put("gm", gm);
        params.put("ch", ch);
        params.put("os_type", os_type);
        params.put("os_ver", os_ver);
        params.put("dev_id", dev_id);
        params.put("ua", "");
        params.put("app_code", app_code);
        params.put("idfa", "");
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("nua", "");
        params.put("business_type", "");
        params.put("pid", pid);
        params.put("tmp_id", tmp_id);
        params.put("country_code", LocaleUtils.getInstance().getCountryCode());
        params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        params.put("account_area_code", Constants.accountAreaCode);
        params.put("os", STDeviceUtils.getOsField());
        params.put("app_version", STDeviceUtils.getAppVersionField(mContext));
        params.put("area_code", LocaleUtils.getInstance().getCountryCode());

        HttpService.getInstance().TokenLongin(token, params)
                .compose(new ConvertSchedulers<User>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(User userData, String method) {
                        initDataHelp();
                        YGamesSDK.getInstance().onMediaLogin(userData.getUid(), loginType);
                        // The caller's display value wins; the server passport is only used when
                        // none was given.
                        String passport = tokenShowPassport;
                        if (TextUtils.isEmpty(passport)) {
                            passport = userData.getPassport();
                        }
                        // updateUserToDB is used rather than writeUserToDB, since the row came
                        // from the store.
                        dataHelperUtil.updateUserToDB(userData.getUid(), userData.getShow_user(), userData.getToken(), loginType, passport, "", email);

                        userData.setLogin_type(loginType);
                        userData.setEmail(email);

                        appGetUserInfo(userData, loginType, userData.getPassport(), "", false, passport);


                    }


                    @Override
                    public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                        String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                        // Status 429 under type H ends the login as failed with a fixed text and
                        // closes the view; other H errors only show a toast.
                        if (TextUtils.equals("H", error_type)) {
                            if (status != 429) {
                                STToast.show(mContext, errMsg);
                            } else {
                                STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                finish();
                            }
                        } else {
                            // Status 4400 drops the first four characters of msg before the toast,
                            // so "abcdXYZ" shows as "XYZ". A shorter msg throws, and the
                            // unmodified toast is shown instead. The row owning this token is then
                            // updated in the store and the list reloaded and reselected.
                            if (status == 4400) {
                                try {
                                    msg = msg.substring(4);
                                    errMsg = Utils.formatOnErrorString(error_type, status, msg);
                                    STToast.show(mContext, errMsg);
                                } catch (Throwable e) {
                                    STToast.show(mContext, errMsg);
                                }
                                try {
                                    String passport = dataHelperUtil.queryPassportByToken(token);
                                    if (!TextUtils.isEmpty(passport)) {
                                        LOG.i(TAG, "passport = " + passport);
                                        dataHelperUtil.update(passport);
                                        quickSpinnerAdapter.getOnDataChangeListener().onChange(passport, false);
                                    }
                                } catch (Throwable e) {

                                }
                            } else {
                                STToast.show(mContext, errMsg);
                            }
                        }
                        // The stored session is always cleared on failure, so the next
                        // construction shows the panels instead of retrying this token.
                        try {
                            SharePreferenceManager.getInstance(mContext).deleteToken();
                            SharePreferenceManager.getInstance(mContext).deleteLoginAccountEmail();
                            SharePreferenceManager.getInstance(mContext).deleteTokenShowPassport();
                        } catch (Throwable e) {

                        }
                        // Builds the panels only while layout is not yet VISIBLE. initView sets it
                        // VISIBLE, so panels already built are not rebuilt after a later failed
                        // login.
                        if (layout.getVisibility() != VISIBLE) {
                            initView();
                            initCommonClick();
                            initUserClick();
                            initRegClick();
                            initListener();
                        }
                        tokenLoginUploadLog(error_type, status, msg, debugErrorMsg);
                    }


                }));
    }

    private void tokenLoginUploadLog(String error_type, int status, String msg, String debugErrorMsg) {
        SDKLogUploadUtils.tokenLoginFailUploadLog(error_type, status, msg, debugErrorMsg);
    }


    /**
     * The only checks are non-empty account and password; the account is sent as typed, without
     * lower-casing.
     */
    private void passportLogin() {
        DeviceUtils.doHuaWeToastCovered(mBaseActvity);
        String passport = uUserEdit.getText().toString().trim();
        if (checkPassPortWithLogin(passport)) return;
        String password = uPsdEdit.getText().toString().trim();
        if (checkPassWordEmptyCheck(password)) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("passport", passport);
        params.put("password", password);
        // 公共字段
        params.put("gm", gm);
        params.put("ch", ch);
        params.put("os_type", os_type);
        params.put("os_ver", os_ver);
        params.put("dev_id", dev_id);
        params.put("ua", "");
        params.put("app_code", app_code);
        params.put("idfa", "");
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("nua", "");
        params.put("business_type", "");
        params.put("pid", pid);
        params.put("tmp_id", tmp_id);
        params.put("country_code", LocaleUtils.getInstance().getCountryCode());
        params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        params.put("account_area_code", Constants.accountAreaCode);
        params.put("os", STDeviceUtils.getOsField());
        params.put("app_version", STDeviceUtils.getAppVersionField(mContext));
        params.put("area_code", LocaleUtils.getInstance().getCountryCode());

        HttpService.getInstance().PassLogin(params)
                .compose(new ConvertSchedulers<User>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(User userData, String method) {
                        // An account typed as an email is also recorded as the user's email, so
                        // the row and the welcome text can show it.
                        if (RegularUtil.checkEmail(passport)) {
                            userData.setEmail(passport);
                        }
                        passportLoginContinue(userData, password, passport);
                    }

                    @Override
                    public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                        String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                        STToast.show(mContext, errMsg);

                    }


                }));
    }

    /**
     * Common tail of account and visitor logins. It always reports a login event and type "1",
     * stores the password with the row, and uses an empty email when the server gave none.
     */
    private void passportLoginContinue(User userData, String password, String passport) {
        YGamesSDK.getInstance().onMediaLogin(userData.getUid(), "1");
        initDataHelp();
        String email = "";
        if (!TextUtils.isEmpty(userData.getEmail())) {
            email = userData.getEmail();
        }
        dataHelperUtil.writeUserToDB(userData.getUid(), userData.getShow_user(), userData.getToken(), "1", passport, password, email);
        userData.setLogin_type("1");
        appGetUserInfo(userData, "1", userData.getPassport(), password, false, passport);
    }


    private void regisLogin(boolean isGuestReg) {
        try {
            // The captcha needs an Activity: the base activity is preferred, then the context if
            // it is one; with neither, the method returns without feedback.
            Activity validationActivity = null;
            if (mBaseActvity != null) {
                validationActivity = mBaseActvity;
            } else if (mContext instanceof Activity) {
                validationActivity = (Activity) mContext;
            }

            if (validationActivity == null) {
                return;
            }
            captcha4Client = CaptchaUtils.validation(validationActivity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                @Override
                public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("lot_number", lot_number);
                        params.put("captcha_output", captcha_output);
                        params.put("pass_token", pass_token);
                        params.put("gen_time", gen_time);
                        params.put("lot_platform", "android");

                        String passport = rUserEdit.getText().toString().trim();
                        String password = rPsdEdit.getText().toString().trim();
                        // The account is lower-cased for the request, the stored row and the
                        // visitor record alike, while the password is sent as typed.
                        params.put("passport", passport.toLowerCase());
                        params.put("password", password);
                        params.put("guest", isGuestReg ? "1" : "0");
                        HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(params);
                        HashMap<String, Object> commonParams = GlobalUtil.buildApiCommonParams(staticsParams);
                        // Same scheduling and retry chain as the send-code request, but this reply
                        // is parsed by hand rather than converted to User directly.
                        HttpService.getInstance().RegisLoginNew(commonParams)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread(), true)
                                .retryWhen(new RetryWhenNetwork())
                                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                                    @Override
                                    public void onSucceed(String data, String method) {
                                        String status, msg, userJson;
                                        int code;
                                        try {
                                            // The data field is read as a string and converted to
                                            // User with Gson only after status equals success; a
                                            // parse error becomes onError type N with status -1.
                                            JSONObject input = new JSONObject(data);
                                            status = input.getString("status");//获取success
                                            code = input.getInt("code");
                                            msg = input.getString("msg");
                                            userJson = input.getString("data");
                                        } catch (Exception e) {
                                            onError("N", -1, e.getMessage(), "Exception");
                                            return;
                                        }

                                        if (status.equals("success")) {
                                            User userData = new Gson().fromJson(userJson, User.class);

                                            YGamesSDK.getInstance().onMediaRegist(userData.getUid(), "1");

                                            initDataHelp();

                                            String passportShow = passport.toLowerCase();
                                            dataHelperUtil.writeUserToDB(userData.getUid(), userData.getShow_user(), userData.getToken(), "1", passportShow, password, "");

                                            // Hands the current dbList reference back to the
                                            // adapter without re-reading the store.
                                            quickSpinnerAdapter.setmList(dbList);

                                            userData.setLogin_type("1");
                                            // isReg true is what lets appGetUserInfo save visitor
                                            // credentials when the title shows visitor mode.
                                            appGetUserInfo(userData, "1", passport.toLowerCase(), password, true, passportShow);

                                            try {
                                                if (isGuestReg) { //游客注册 成功之后
                                                    SDKLogUploadUtils.guessRegisterSuccessUploadLog(passport);
                                                }
                                            } catch (Throwable e) {
                                            }

                                        } else {
                                            // A non-success reply with code 2000 is dropped
                                            // silently; any other code is reported through onError
                                            // as type S.
                                            if (code != 2000) {
                                                onError("S", code, msg, "Error:" + status);
                                            }
                                        }
                                    }


                                    @Override
                                    public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                                        String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                                        STToast.show(mContext, errMsg);
                                        try {
                                            // the password is not uploaded with the failure log
                                            if (isGuestReg) {//游客注册 失败
                                                SDKLogUploadUtils.guessRegisterFailUploadLog(passport, "", error_type, status, msg, debugErrorMsg);
                                            } else {
                                                SDKLogUploadUtils.accountRegisterFailUploadLog(passport, "", error_type, status, msg, debugErrorMsg);
                                            }
                                        } catch (Throwable e) {

                                        }
                                    }

                                }));

                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                    }
                }

                // A captcha failure here is only logged; the registration panel stays as it was.
                @Override
                public void onFail(String error_code, String error_msg) {
                    try {
                        SDKLogUploadUtils.gtActionFailUploadLog("2", "6", error_code, error_msg);
                    } catch (Throwable e) {
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            LOG.i(TAG, e.getMessage());
        }
    }

    /**
     * Shared final step of every successful login. It uploads the success log, works out the
     * welcome name, saves the token, type and display passport, sets the current user and limits,
     * repairs purchases, reports success, updates visitor credentials and closes the view. Any
     * exception reports a login failure with its message.
     */
    private void appGetUserInfo(User userData, String loginType, String loginPassport, String password, boolean isReg, String passport) {
        try {
            SDKLogUploadUtils.loginOrRegisterSuccessUploadLog(userData, loginType);
            // The login email is saved only for types "4" and "1", and only when the user record
            // has one.
            if ((TextUtils.equals("4", userData.getLogin_type()) || TextUtils.equals(userData.getLogin_type(), "1")) && !TextUtils.isEmpty(userData.getEmail())) {
                //保存email
                SharePreferenceManager.getInstance(mContext).setLoginAccountEmail(userData.getEmail());
            }

            String showPassport = passport;
            try {
                if ((TextUtils.equals("4", loginType) || TextUtils.equals(loginType, "1")) && !TextUtils.isEmpty(passport) && !RegularUtil.checkEmail(passport)) { //如果是email 登陆的 显示email
                    showPassport = userData.getEmail();
                    if (TextUtils.isEmpty(showPassport) || !RegularUtil.checkEmail(showPassport)) {
                        showPassport = passport;
                    }
                }
                if (TextUtils.isEmpty(showPassport)) {
                    showPassport = userData.getShow_user();
                }
            } catch (Throwable e) {
                showPassport = passport;
            }
            String welcome = "歡迎回來，" + "用戶" + showPassport;
            STToast.show(mContext, welcome);
            // These three values are what the constructor reads to replay the session on the next
            // launch.
            SharePreferenceManager.getInstance(mContext).setToken(userData.getToken());
            SharePreferenceManager.getInstance(mContext).setLoginType(loginType);
            SharePreferenceManager.getInstance(mContext).setTokenShowPassport(passport);
            UserManager.getInstance().setUser(userData);
            // Countdown limits and the hint text are updated only when the response includes allow
            // data; otherwise earlier values stay.
            if (userData.getAllow() != null) {
                CountdownUtil.getInstance().setElt(userData.getAllow().getElt());
                CountdownUtil.getInstance().setEgt(userData.getAllow().getEgt());
                SDKMatrix.Hint = userData.getAllow().getContent();
            }

            //修复未完成订单数据
            GooglePayManager.getInstance().repairGooglePurchaseAfterLogin();

            Constants.setUid(userData.getUid());
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, userData.toJsString());
            try {
                // After a registration in visitor mode, the visitor record is saved only when both
                // the account and password are non-empty.
                if (isReg) {
                    if (TextUtils.equals(ResourceUtil.getString(mContext, "login_visitor"), registerTitleTv.getText().toString())) {
                        LOG.d(TAG, "visitor register success");
                        if (!TextUtils.isEmpty(loginPassport) && !TextUtils.isEmpty(password)) {
                            SharePreferenceManager.getInstance(mContext).setVisitorInfo(loginPassport, password, userData.getUid());
                        }
                    }
                } else {
                    // After a normal login, the stored visitor password is refreshed only when
                    // both the stored visitor account and uid match this login and a password was
                    // used.
                    String visitorPassport = SharePreferenceManager.getInstance(mContext).getVisitorPassport();
                    String uid = SharePreferenceManager.getInstance(mContext).getVisitorUid();

                    if (!TextUtils.isEmpty(visitorPassport) && !TextUtils.isEmpty(uid) && TextUtils.equals(visitorPassport, loginPassport) && TextUtils.equals(uid, userData.getUid())) {
                        if (!TextUtils.isEmpty(password)) {
                            SharePreferenceManager.getInstance(mContext).setVisitorInfo(visitorPassport, password, uid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view closes before the account info request is started.
            finish();

            // 请求账户信息
            UserManager.getInstance().requestAccountInfoApiToCache();
        } catch (Exception e) {
            e.printStackTrace();
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, e.getMessage());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private ThirdLoginListener getThirdLoginListener() {
        return new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int code, String result, ThirdLoginType loginType) {
                // result is the access token and is not logged
                LOG.i(TAG, "onLoginSuccess " + loginType);
                dismissProgress();
                HashMap<String, Object> params = new HashMap<>();
                params.put("gm", gm);
                params.put("ch", ch);
                // Third-party requests send "android" as os_type instead of the os_type field, and
                // add game_code alongside the same common fields.
                params.put("os_type", "android");
                params.put("os_ver", os_ver);
                params.put("dev_id", dev_id);
                params.put("ua", "");
                params.put("app_code", app_code);
                params.put("idfa", "");
                params.put("imei", imei);
                params.put("oaid", oaid);
                params.put("nua", "");
                params.put("business_type", "");
                params.put("pid", pid);
                params.put("game_code", app_code);
                params.put("tmp_id", tmp_id);
                params.put("country_code", LocaleUtils.getInstance().getCountryCode());
                params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
                params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
                params.put("account_area_code", Constants.accountAreaCode);
                params.put("os", STDeviceUtils.getOsField());
                params.put("app_version", STDeviceUtils.getAppVersionField(mContext));
                params.put("area_code", LocaleUtils.getInstance().getCountryCode());
                if (loginType == ThirdLoginType.FB) {
                    try {
                        // The returned token is sent as access_token; success stores a type "2"
                        // row with no password or email and finishes through appGetUserInfo.
                        params.put("access_token", result);
                        HttpService.getInstance().AccessTokenFB(params)
                                .compose(new ConvertSchedulers<User>())
                                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                    @Override
                                    public void onSucceed(User userData, String method) {
                                        // is_first 1 reports a registration, 0 a login, and any
                                        // other value neither.
                                        if (userData.getIs_first() == 1) {
                                            YGamesSDK.getInstance().onMediaRegist(userData.getUid(), "2");
                                        } else if (userData.getIs_first() == 0) {
                                            YGamesSDK.getInstance().onMediaLogin(userData.getUid(), "2");
                                        }
                                        userData.setLogin_type("2");
                                        initDataHelp();
                                        String passport = userData.getPassport();
                                        dataHelperUtil.writeUserToDB(userData.getUid(), userData.getShow_user(), userData.getToken(), "2", passport, "", "");

                                        appGetUserInfo(userData, "2", userData.getPassport(), "", false, passport);


                                    }


                                    @Override
                                    public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                                        String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                                        STToast.show(mContext, errMsg);
                                        SDKLogUploadUtils.thirdLoginFailUploadLog("FaceBook", error_type, status, msg, debugErrorMsg);
                                    }

                                }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, result);
                    }
                } else if (loginType == ThirdLoginType.GG) {
                    // Set before the request is sent, so a pending startTimer completion will not
                    // start Google sign-in again.
                    hasGoogleResult = true;
                    try {
                        params.put("access_token", result);
                        HttpService.getInstance().AccessTokenGoogle(params)
                                .compose(new ConvertSchedulers<User>())
                                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                    @Override
                                    public void onSucceed(User userData, String method) {
                                        if (userData.getIs_first() == 1) {
                                            YGamesSDK.getInstance().onMediaRegist(userData.getUid(), "3");
                                        } else if (userData.getIs_first() == 0) {
                                            YGamesSDK.getInstance().onMediaLogin(userData.getUid(), "3");
                                        }
                                        userData.setLogin_type("3");
                                        initDataHelp();
                                        String passport = userData.getPassport();
                                        // A Google login is stored as a type "3" row with no
                                        // password or email.
                                        dataHelperUtil.writeUserToDB(userData.getUid(), userData.getShow_user(), userData.getToken(), "3", passport, "", "");

                                        appGetUserInfo(userData, "3", userData.getPassport(), "", false, passport);


                                    }


                                    @Override
                                    public void onError(String error_type, int status, String msg, String debugErrorMsg) {
                                        String errMsg = Utils.formatOnErrorString(error_type, status, msg);
                                        STToast.show(mContext, errMsg);
                                        SDKLogUploadUtils.thirdLoginFailUploadLog("Google", error_type, status, msg, debugErrorMsg);
                                    }

                                }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, result);
                    }
                }

            }

            @Override
            public void onLoginFailure(int code, String result, String debugErrorMsg, ThirdLoginType loginType) {
                // Every failure shows the result text and hides the progress. A log is uploaded
                // only for Google or Facebook, and code -2 goes to the auth-info log while every
                // other code goes to the failure log.
                LOG.i(TAG, result);
                STToast.show(mContext, result);
                dismissProgress();
                String platform = "";
                try {
                    if (loginType == ThirdLoginType.GG) {
                        platform = "Google";
                    } else if (loginType == ThirdLoginType.FB) {
                        platform = "FaceBook";
                    }
                    if (!TextUtils.isEmpty(platform)) {
                        String eMsg = "(code=" + code + ",msg=" + result + ",debugErrorMsg=" + debugErrorMsg + ")";
                        if (code == -2) {
                            SDKLogUploadUtils.thirdAuthInfoWithLoginUploadLog(platform, eMsg);
                        } else {
                            SDKLogUploadUtils.thirdAuthWithLoginFailUploadLog(platform, eMsg);
                        }
                    }
                } catch (Throwable e) {

                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode " + requestCode);
        Log.i(TAG, "onActivityResult resultCode " + resultCode);
        Log.i(TAG, "onActivityResult data " + data);
        // Activity results are passed on only to the Facebook handler.
        ThirdLoginHelper.getInstance().onActivityResultFb(requestCode, resultCode, data);
    }

    /**
     * Reloads every stored account into dbList. On the first load after hasAdd is cleared, the
     * first row is inserted again at index 0, so rows [A, B] become [A, A, B]. When the adapter
     * exists, it receives the new list and is notified.
     */
    private void refreshLayout() {
        if (dataHelperUtil == null) {
            initDataHelp();
        }

        // The list is replaced by the helper's query result, so the adapter must be handed the new
        // reference below.
        dbList = dataHelperUtil.selectAll();
        if (dbList != null && dbList.size() > 0) {
            LOG.i(TAG, "dbList = " + dbList.toString());
            if (!hasAdd) {
                hasAdd = true;
                DBUserBean dbUserBean = dbList.get(0);
                dbList.add(0, dbUserBean);
            }
        }

        if (quickSpinnerAdapter != null) {
            quickSpinnerAdapter.setmList(dbList);
            quickSpinnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the countdown, progress, open agreement dialog, store helper and captcha client
        // in that order. A throwable from any step skips the remaining ones.
        super.onDestroy();
        try {
            dispose();
            dismissProgress();
            if (agreementDialog != null && agreementDialog.isShowing()) {
                agreementDialog.dismiss();
                agreementDialog = null;
            }
            if (dataHelperUtil != null) {
                dataHelperUtil.close();
                dataHelperUtil = null;
            }
            CaptchaUtils.destroy(captcha4Client);
        } catch (Throwable e) {
        }
    }

    /**
     * Cancels only the subscription currently held and clears it, so a second call does nothing.
     */
    private void dispose() {
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }
}
