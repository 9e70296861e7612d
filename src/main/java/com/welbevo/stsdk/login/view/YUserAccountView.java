/*
 * Shows the logged-in user's account panel: the uid, whether phone or email, Facebook and Google
 * are bound, and actions to bind them, change the password, copy the uid and request account
 * deletion. init inflates the layout and calls initData, which looks up views through initView,
 * paints the bind rows from the AccountInfo cached in UserManager, and asks the server for fresh
 * bind state through checkBindPhone, whose reply is cached and repainted.
 * SDKMatrix.isEmailBindMode decides everywhere whether the first bind row is about email or phone.
 * Facebook and Google binding goes through ThirdLoginHelper: initThirdLogin must run before the
 * login call, and the listener's success callback posts the returned token to the server, after
 * which initData refreshes the panel. Results from YEmailVerifyActivity come back in
 * onActivityResult, and onDestroy dismisses any dialog still showing.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginListener;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.login.dialog.ModifyPasswordNoBindEmailTipDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.DeviceUtils;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.BaseDialog;
import com.welbevo.stsdk.widget.dialog.BindDefaultPhoneDialog;
import com.welbevo.stsdk.widget.dialog.BindPhoneDialog;
import com.welbevo.stsdk.widget.dialog.DeleteAccountDialog;
import com.welbevo.stsdk.widget.dialog.ModifyPasswordTipDialog;

import java.util.HashMap;

/**
 * Dialog fields are kept only so onDestroy can dismiss whichever one is still on screen; each
 * click creates a new dialog and overwrites the field. The row and label fields are reassigned on
 * every initView call.
 */
public class YUserAccountView extends BaseView {
    private static final String TAG = "YUserAccountView";
    /**
     * Root returned by inflate with this view as parent, so it is this panel itself; every lookup
     * except the close button goes through it.
     */
    private View convertView;
    /**
     * Context from the constructor, replaced by getContext() in init when null; the third-party
     * login calls cast it to Activity, so those paths need an Activity context.
     */
    private Context mContext;
    private BindPhoneDialog bindPhoneDialog;
    private BindDefaultPhoneDialog bindDefaultPhoneDialog;
    private ModifyPasswordTipDialog modifyPasswordTipDialog;
    private ModifyPasswordNoBindEmailTipDialog modifyPasswordNoBindEmailTipDialog;
    private DeleteAccountDialog deleteAccountDialog;

    /**
     * Bind rows and their status labels, filled by initView and used in pairs by
     * handleBindAccount: the phone or email pair, the Google pair and the Facebook pair.
     */
    private TextView float_tv_bind_phone;
    private TextView float_tv_bind_google;
    private TextView float_tv_bind_facebook;
    private RelativeLayout rl_float_bind_phone;
    private RelativeLayout rl_float_bind_google;
    private RelativeLayout rl_float_bind_facebook;

    /**
     * Read from manifest meta-data once in the constructor and passed to ThirdLoginHelper.init
     * before every Facebook or Google bind; the Google value is also handed to loginGg.
     */
    private String FB_APP_ID;
    private String FB_CLIENT_TOKEN;
    private String GOOGLE_CLIENT_TOKEN;

    /**
     * Only stores the context and reads the three meta-data values; no views exist until init
     * runs.
     */
    public YUserAccountView(Context context) {
        super(context);
        LOG.i(TAG, "構造函數");
        mContext = context;
        //默認Facebook綁定 資訊
        FB_APP_ID = DeviceUtil.getMeteData(context, "com.facebook.sdk.ApplicationId");
        FB_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ClientToken");
        GOOGLE_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "GOOGLE_CLIENT_TOKEN");
    }

    /**
     * On every start with an Activity context the Google login's logout is called, since logout
     * takes an Activity; any Google bind made from this panel therefore follows that logout call.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mContext instanceof Activity) {
            ThirdLoginHelper.getInstance().getGgLogin().logout((Activity) mContext);
        }
    }

    /**
     * The loading mode depends on whether bind data is cached: with no AccountInfo, initData(true)
     * makes the server check use IDialog.FORBID_LOADING; with cached data initData(false) uses
     * IDialog.UN_LOADING while the cached values are painted at once.
     */
    @Override
    public void init(LayoutInflater inflater) {
        LOG.i(TAG, "init ");

        if (mContext == null) {
            mContext = getContext();
        }
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // convertView and this are the same object.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "dialog_float_account"), this);
        if (UserManager.getInstance().getAccountInfo() == null) {

            initData(true);
        } else {

            initData(false);
        }
    }

    /**
     * Shows the uid, runs initView, starts the asynchronous server bind check and then paints the
     * rows from cached AccountInfo; when the reply arrives it repaints them with fresh data.
     * needBindApiLoading only chooses the loading mode of that request. Called again after each
     * successful bind so the row shows as bound.
     */
    private void initData(boolean needBindApiLoading) {
        User user = UserManager.getInstance().getUser();
        // Without a user or passport only initView runs: no uid is shown, no server check is made
        // and the bind rows keep their layout defaults.
        if (user == null) {

            initView();
            return;
        }
        String passport = user.getPassport();
        if (TextUtils.isEmpty(passport)) {
            initView();
            return;
        }

        // The uid is shown, not the passport; the copy button later reads this same text back.
        TextView account_tv = convertView.findViewById(ResourceUtil.getId(mContext, "float_current_account"));

        account_tv.setText(user.getUid());
        initView();
        // The request runs in the background, so the cached values below are painted first and the
        // reply overwrites them.
        checkBindPhone(passport, needBindApiLoading);
        try {
            if (UserManager.getInstance().getAccountInfo() != null) {
                AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
                if (rl_float_bind_phone != null && float_tv_bind_phone != null) {
                    // In email mode the first row reflects the bound email, otherwise the bound
                    // phone; the same row views serve both.
                    if(SDKMatrix.isEmailBindMode()){
                        handleBindAccount(rl_float_bind_phone, float_tv_bind_phone, accountInfo.email);
                    }else{
                        handleBindAccount(rl_float_bind_phone, float_tv_bind_phone, accountInfo.phone);
                    }
                }
                if (rl_float_bind_facebook != null && float_tv_bind_facebook != null) {
                    handleBindAccount(rl_float_bind_facebook, float_tv_bind_facebook, accountInfo.faceBookId);
                }
                if (rl_float_bind_google != null && float_tv_bind_google != null) {
                    handleBindAccount(rl_float_bind_google, float_tv_bind_google, accountInfo.googleId);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Sends the passport to checkBindAccount. A non-null reply is cached in UserManager, where the
     * password and bind click handlers read it later, and a success log is uploaded. Example:
     * needBindApiLoading true gives IDialog.FORBID_LOADING, false gives IDialog.UN_LOADING.
     */
    private void checkBindPhone(String passport, boolean needBindApiLoading) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        HttpService.getInstance().checkBindAccount(map)
                .compose(new ConvertSchedulers<AccountInfo>())
                .subscribe(new HttpSubscriber<AccountInfo>(getContext(), needBindApiLoading ? IDialog.FORBID_LOADING : IDialog.UN_LOADING, new SimpleNetResponseListener<AccountInfo>() {
                    @Override
                    public void onSucceed(AccountInfo data, String method) {
                        // A null reply leaves the previously cached AccountInfo untouched and only
                        // re-runs initView below.
                        if(data!=null){
                            UserManager.getInstance().setAccountInfo(data);
                            try{
                                SDKLogUploadUtils.loginInfoUploadLog("suc",data.toString());
                            }catch (Throwable ignored){
                            }

                        }
                        if (data == null) {
                            initView();
                            return;
                        }
                        // initView runs again before painting so the row fields point at the
                        // current views and their listeners are set.
                        initView();
                        //初始化綁定Phone
                      if(SDKMatrix.isEmailBindMode()){
                          handleBindAccount(rl_float_bind_phone, float_tv_bind_phone, data.email);
                      }else{
                          handleBindAccount(rl_float_bind_phone, float_tv_bind_phone, data.phone);

                      }
                        //初始化綁定Facebook
                        handleBindAccount(rl_float_bind_facebook, float_tv_bind_facebook, data.faceBookId);
                        //初始化綁定Google
                        handleBindAccount(rl_float_bind_google, float_tv_bind_google, data.googleId);

                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        // On failure the formatted error is toasted and initView still runs, so
                        // the rows painted from cache and all buttons stay usable; the error text
                        // is also uploaded as a log.
                        String msg=Utils.formatOnErrorString(codeType, code, errorMsg);
                        STToast.show(mContext,msg);
                        initView();
                        try{
                            SDKLogUploadUtils.loginInfoUploadLog(msg,"");
                        }catch (Throwable ignored){
                        }

                    }
                }));
    }

    /**
     * An empty value means unbound: the label reads 綁定 with no icon and the row stays enabled so
     * taps reach its listener. A non-empty value clears the label, shows the bound icon at the end
     * and disables the row, so taps no longer start a bind. Example: faceBookId null gives an
     * enabled row labelled 綁定; faceBookId "123" gives a disabled row with the icon.
     */
    private void handleBindAccount(RelativeLayout rl, TextView textView, String data) {
        boolean isNeedBind = TextUtils.isEmpty(data);
        if (isNeedBind) {
            textView.setText("綁定");
            // Clears an icon left from an earlier bound paint, since rows are repainted after
            // every bind and every server check.
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setText("");
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "icon_float_bind")),
                    null);
        }
        // Enabled state is the reverse of bound state; this is what stops a second bind of the
        // same type.
        rl.setEnabled(isNeedBind);
    }

    /**
     * Looks up the rows again, sets the first row's icon and caption by bind mode, attaches every
     * click listener and hides the Facebook and Google rows unless the login config allows them.
     * Runs on each initData call and each bind check reply; setOnClickListener replaces listeners,
     * so repeated calls do not stack them.
     */
    private void initView() {
        float_tv_bind_phone = convertView.findViewById(ResourceUtil.getId(mContext, "float_tv_bind_phone"));
        float_tv_bind_google = convertView.findViewById(ResourceUtil.getId(mContext, "float_tv_bind_google"));
        float_tv_bind_facebook = convertView.findViewById(ResourceUtil.getId(mContext, "float_tv_bind_facebook"));
        rl_float_bind_phone = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_bind_phone"));
        rl_float_bind_google = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_bind_google"));
        rl_float_bind_facebook = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_bind_facebook"));

        TextView tv_bind_phone = convertView.findViewById(ResourceUtil.getId(mContext, "float_bind_phone"));
        String icon;
        String phoneStr;
       // Email mode swaps only the first row's icon and caption to the email resources; the row
       // ids stay the phone ones.
       if( SDKMatrix.isEmailBindMode()){
            icon="icon_float_email";
            phoneStr="float_account_email";
        }else{
            icon="icon_float_phone";
            phoneStr="float_account_phone";
        }

        tv_bind_phone.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, icon)),
                null,
                null,
                null);
        tv_bind_phone.setText(ResourceUtil.getString(mContext, phoneStr));

        RelativeLayout rl_float_account_modify_password = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_account_modify_password"));
        RelativeLayout rl_float_account_delete = convertView.findViewById(ResourceUtil.getId(mContext, "rl_float_account_delete"));
        // Confirming deletion opens the configured service URL in a Chrome custom tab with the
        // current uid and type=5 appended as query parameters; with no service URL configured a
        // toast is shown instead.
        rl_float_account_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountDialog = new DeleteAccountDialog(mContext);
                deleteAccountDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        if (!TextUtils.isEmpty(SDKMatrix.configUrl.getService())) {
                            CustomTabsUtils.openChromeCustomTab(mContext,SDKMatrix.configUrl.getService()
                                    +"?uid="+UserManager.getInstance().getCurrentUID(mContext)+"&type=5");
                        } else {
                            STToast.show(mContext, "未配置，請聯絡開發者");
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                });
                deleteAccountDialog.show();

            }
        });

        // Copies the uid text shown in float_current_account; when initData never filled it, the
        // text is empty and nothing is copied or toasted.
        convertView.findViewById(ResourceUtil.getId(mContext, "copy_account_passport_tv"))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            TextView account_tv = convertView.findViewById(ResourceUtil.getId(mContext, "float_current_account"));
                            String content=account_tv.getText().toString();
                            if (TextUtils.isEmpty(content)){
                                return;
                            }
                            DeviceUtils.copyText(mContext,content);
                            STToast.show(mContext, ResourceUtil.getString(mContext, "sdk_copy_success"));
                        }catch (Throwable ignored){
                        }
                    }
                });

        // Email mode: with no bound email a tip dialog offers to bind an email and set a password,
        // otherwise YEmailVerifyActivity opens in modify mode with that email. Phone mode: with no
        // bound phone ModifyPasswordTipDialog is shown, otherwise BindDefaultPhoneDialog in
        // modify-password mode. Both email routes report back through onActivityResult.
        rl_float_account_modify_password.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SDKMatrix.isEmailBindMode()){
                    AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
                    // Checks the cached AccountInfo, so the answer is only as fresh as the last
                    // bind check or cache fill.
                    if (accountInfo == null || TextUtils.isEmpty(accountInfo.email)) {
                        modifyPasswordNoBindEmailTipDialog = new ModifyPasswordNoBindEmailTipDialog(mContext);
                        modifyPasswordNoBindEmailTipDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                            @Override
                            public void onConfirm() {
                                //跳轉前往綁定EMAIL
                                YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_BIND_EMAIL_AND_SET_PWD,"", YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_AND_SET_PWD);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        modifyPasswordNoBindEmailTipDialog.show();
                    } else {
                        // The request code here is the one onActivityResult checks; a matching
                        // result toasts, closes the panel and logs the user out.
                        YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_MODIFY_PSD, accountInfo.email, YEmailVerifyActivity.REQUEST_CODE_MODIFY_PSD);
                    }
                }else {
                    AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
                    if (accountInfo == null || TextUtils.isEmpty(accountInfo.phone)) {
                        modifyPasswordTipDialog = new ModifyPasswordTipDialog(mContext);
                        modifyPasswordTipDialog.setOnBindPhoneListener(new BindPhoneDialog.OnBindPhoneListener() {
                            @Override
                            public void onBind() {
                                // Binding from the tip dialog refreshes bind state with loading;
                                // choosing to modify the password closes the panel.
                                initData(true);
                            }

                            @Override
                            public void onModifyPwd() {
                                finish();
                            }
                        });
                        // The branch is entered for a null or phone-less record, so accountInfo
                        // may be null when handed to the dialog.
                        modifyPasswordTipDialog.setData(accountInfo);
                        modifyPasswordTipDialog.show();

                    } else {
                        // Phone already bound: the dialog gets modify-password mode and the
                        // account data, and only onModifyPwd acts, by closing the panel.
                        bindDefaultPhoneDialog = new BindDefaultPhoneDialog(mContext);
                        bindDefaultPhoneDialog.setModifyPwd(true);
                        bindDefaultPhoneDialog.setData(accountInfo);
                        bindDefaultPhoneDialog.setOnBindPhoneListener(new BindDefaultPhoneDialog.OnBindPhoneListener() {
                            @Override
                            public void onModifyPwd() {
                                finish();
                            }

                            @Override
                            public void onBind() {

                            }
                        });
                        bindDefaultPhoneDialog.show();
                    }
                }
            }
        });
        // Looked up on this view rather than convertView; both are the same view, so the result is
        // the same.
        ImageView float_close = findViewById(ResourceUtil.getId(mContext, "float_close"));
        float_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Email mode hands binding to YEmailVerifyActivity, whose result onActivityResult handles;
        // phone mode binds in a dialog and re-runs initData from either callback so the row
        // repaints.
        rl_float_bind_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SDKMatrix.isEmailBindMode()){
                    //跳轉前往綁定EMAIL
                    YEmailVerifyActivity.start(YUserAccountView.this, YEmailVerifyActivity.TYPE_ONLY_BIND_EMAIL, "", YEmailVerifyActivity.REQUEST_CODE_ONLY_BIND_EMAIL);
                }else {
                    bindPhoneDialog = new BindPhoneDialog(mContext);
                    bindPhoneDialog.setModifyPwd(false);
                    bindPhoneDialog.setData(UserManager.getInstance().getAccountInfo());
                    bindPhoneDialog.setOnBindPhoneListener(new BindPhoneDialog.OnBindPhoneListener() {
                        @Override
                        public void onModifyPwd() {
                            initData(true);
                        }

                        @Override
                        public void onBind() {
                            STToast.show(mContext, "綁定成功");
                            initData(true);
                        }
                    });
                    bindPhoneDialog.show();
                }

            }
        });
        // initThirdLogin runs on every tap so the helper has the credentials and this view's
        // listener before the login starts.
        rl_float_bind_google.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initThirdLogin();
                googleQuickImgClick();
            }
        });
        rl_float_bind_facebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initThirdLogin();
                faceBookQuickImgClick();
            }
        });


        // A row is shown only when the login config's allow flag equals the string "1"; a null
        // config or any other value, such as "0", hides it.
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_facebook(), "1")) {
            rl_float_bind_facebook.setVisibility(View.VISIBLE);
        } else {
            rl_float_bind_facebook.setVisibility(View.GONE);
        }

        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_google(), "1")) {
            rl_float_bind_google.setVisibility(View.VISIBLE);
        } else {
            rl_float_bind_google.setVisibility(View.GONE);
        }
    }




    /**
     * Must precede loginFb and loginGg: it hands over the manifest credentials and installs the
     * listener that receives the token and later triggers the bind request.
     */
    private void initThirdLogin() {
        ThirdLoginHelper.getInstance().init(FB_APP_ID, FB_CLIENT_TOKEN, GOOGLE_CLIENT_TOKEN);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());
    }

    /**
     * FaceBook快捷登錄（主動點擊）
     */

    private void faceBookQuickImgClick() {
        // Login starts only when isInstall reports the Facebook type is available; otherwise a
        // config-error toast and a log upload follow. The progress shown here stays up until the
        // listener's success or failure callback dismisses it.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.FB)) {
            ThirdLoginHelper.getInstance().loginFb((Activity) mContext);
            showProgres();
        } else {
            STToast.show(mContext, "FaceBook Config Error");
            dismissProgress();
            SDKLogUploadUtils.thirdAuthInfoWithBindUploadLog("FaceBook","FaceBook Config Error");
        }
    }

    /**
     * Google快捷登錄（主動點擊）
     */
    private void googleQuickImgClick() {
        // Same gate as the Facebook path for the Google type; here the progress is shown before
        // loginGg, and the Google meta-data value is passed along.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.GG)) {
            showProgres();
            ThirdLoginHelper.getInstance().loginGg((Activity) mContext, GOOGLE_CLIENT_TOKEN);
        } else {
            STToast.show(mContext, "Google Config Error");
            dismissProgress();
            SDKLogUploadUtils.thirdAuthInfoWithBindUploadLog("Google","Google Config Error");
        }
    }


    /**
     * Every result is first forwarded to the Facebook result handling, then checked against the
     * email flows. Each email case needs resultCode equal to its own request code. Email binding
     * toasts and refreshes bind state; both password cases toast, close the panel and log out
     * through STSDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdLoginHelper.getInstance().onActivityResultFb(requestCode, resultCode, data);
        LOG.i(TAG, "requestCode = " + requestCode);

        if (requestCode == YEmailVerifyActivity.REQUEST_CODE_ONLY_BIND_EMAIL && resultCode == YEmailVerifyActivity.REQUEST_CODE_ONLY_BIND_EMAIL) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "sdk_float_third_bind_success"));
            initData(true);
        }
        if (requestCode == YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_AND_SET_PWD && resultCode == YEmailVerifyActivity.REQUEST_CODE_BIND_EMAIL_AND_SET_PWD) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "modify_psd_success"));
            finish();
            STSDK.getInstance().doLogout(STSDK.getInstance().getContext());
        }
        if (requestCode == YEmailVerifyActivity.REQUEST_CODE_MODIFY_PSD && resultCode == YEmailVerifyActivity.REQUEST_CODE_MODIFY_PSD) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "modify_psd_success"));
            finish();
            STSDK.getInstance().doLogout(STSDK.getInstance().getContext());
        }
    }


    /**
     * Success passes msg, the access token, to the bind call for its login type, after dismissing
     * the progress; an exception thrown while starting the bind is caught and logged. Other login
     * types do nothing.
     */
    private ThirdLoginListener getThirdLoginListener() {
        return new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int code, String msg, ThirdLoginType loginType) {
                // msg holds the access token, so it is not logged
                LOG.i(TAG, "onLoginSuccess loginType = " + loginType);
                dismissProgress();
                if (loginType == ThirdLoginType.FB) {
                    //FaceBook登錄回調
                    try {
                        //msg = facebook access_token
                        bindFaceBook(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, msg);
                    }
                } else if (loginType == ThirdLoginType.GG) {
                    //Google登錄回調
                    try {
                        //msg = google access_token
                        bindGoogle(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, msg);
                    }
                }
            }

            @Override
            public void onLoginFailure(int code, String msg,String debugErrorMsg, ThirdLoginType loginType) {
                LOG.i(TAG, msg);
                dismissProgress();
                STToast.show(mContext, msg);
                // platform stays empty for any other login type, which skips the upload.
                String platform="";
                if (loginType == ThirdLoginType.GG){
                    platform="Google";
                }else if (loginType == ThirdLoginType.FB){
                    platform="FaceBook";
                }
                if(!TextUtils.isEmpty(platform)){
                    // Example: code 5, msg "x" and a null debug message give
                    // "(code=5,msg=x,debugErrorMsg=null)".
                    String errMsg="(code="+code+",msg="+msg+",debugErrorMsg="+debugErrorMsg+")";
                    if (code==-2){
                        SDKLogUploadUtils.thirdAuthInfoWithBindUploadLog(platform,errMsg);
                    }else{
                        SDKLogUploadUtils.thirdAuthWithBindFailUploadLog(platform,errMsg);
                    }
                }
            }
        };
    }



    /**
     * Sends the temp id and access token with the stored session token. A successful reply always
     * dismisses progress and toasts success, but a null body returns before initData and the
     * success log, so the row is not repainted.
     */
    private void bindFaceBook(String access_token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tmp_id", Constants.getTmpId());
        map.put("access_token", access_token);
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance().bindFaceBook(token,map)
                .compose(new ConvertSchedulers<Object>())
                .subscribe(new HttpSubscriber<Object>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        dismissProgress();
                        STToast.show(mContext, "綁定成功");
                        if(data==null){
                            return;
                        }
                        initData(true);

                        SDKLogUploadUtils.thirdBindSuccessUploadLog("FaceBook");
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        // The error is toasted and the raw parts are uploaded separately, so the
                        // log keeps the code type and debug text the toast leaves out.
                        String msg=Utils.formatOnErrorString(codeType, code, errorMsg);
                        STToast.show(mContext,msg);
                        dismissProgress();
                        SDKLogUploadUtils.thirdBindFailUploadLog("FaceBook",codeType, code, errorMsg, debugErrorMsg);
                    }
                }));
    }

    /**
     * Same flow as bindFaceBook, with game_code added to the request body and the Google bind
     * endpoint used.
     */
    private void bindGoogle(String access_token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tmp_id", Constants.getTmpId());
        map.put("access_token", access_token);
        map.put("game_code",Constants.getGameId());
        String token = SharePreferenceManager.getInstance(mContext).getToken();
        HttpService.getInstance().bindGoogle(token,map)
                .compose(new ConvertSchedulers<Object>())
                .subscribe(new HttpSubscriber<Object>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
                    @Override
                    public void onSucceed(Object data, String method) {
                        dismissProgress();
                        STToast.show(mContext, "綁定成功");
                        if(data==null){
                            return;
                        }
                        initData(true);
                        SDKLogUploadUtils.thirdBindSuccessUploadLog("Google");
                    }

                    @Override
                    public void onError(String codeType, int code, String errorMsg, String debugErrorMsg) {
                        String msg=Utils.formatOnErrorString(codeType, code, errorMsg);
                        STToast.show(mContext,msg);
                        dismissProgress();
                        SDKLogUploadUtils.thirdBindFailUploadLog("Google",codeType, code, errorMsg, debugErrorMsg);
                    }
                }));
    }

    /**
     * Dismisses only dialogs that are still showing and clears those references; a dialog already
     * closed keeps its reference, and any error during dismissal is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (modifyPasswordTipDialog != null && modifyPasswordTipDialog.isShowing()) {
                modifyPasswordTipDialog.dismiss();
                modifyPasswordTipDialog = null;
            }

            if (modifyPasswordNoBindEmailTipDialog != null && modifyPasswordNoBindEmailTipDialog.isShowing()) {
                modifyPasswordNoBindEmailTipDialog.dismiss();
                modifyPasswordNoBindEmailTipDialog = null;
            }

            if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                bindPhoneDialog.dismiss();
                bindPhoneDialog = null;
            }
            if (bindDefaultPhoneDialog != null && bindDefaultPhoneDialog.isShowing()) {
                bindDefaultPhoneDialog .dismiss();
                bindDefaultPhoneDialog  = null;
            }
            if (deleteAccountDialog != null && deleteAccountDialog.isShowing()) {
                deleteAccountDialog.dismiss();
                deleteAccountDialog = null;
            }
        }catch (Throwable ignored){
        }

    }
}
