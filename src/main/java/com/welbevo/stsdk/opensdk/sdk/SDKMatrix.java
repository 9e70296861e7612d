/*
 * Carries out the SDK's work for a host game. Init requests server configuration and keeps it in
 * static fields that isEmailBindMode, showDiscord and other code read. Login, exit, account and
 * web screens are opened as activities. Payment creates a server order, then hands off to Google
 * billing or an in-app pay activity. Logout clears the uid, stored user, tokens and cookies. Init
 * results go to the STSDKListener given to init, and most other results go through
 * STSDK.getInstance().onResult with STSDKCode values. The constructor's Context backs the dialogs
 * and the float-menu actions, and the lifecycle hooks show the float window only while a uid is
 * stored.
 */
package com.welbevo.stsdk.opensdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.welbevo.stsdk.base.exception.StException;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.ApiUtil;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.exit.activity.ExitActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.login.activity.YUserAccountActivity;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.impl.OnCheckPayResult;
import com.welbevo.stsdk.opensdk.modle.InitInfo;
import com.welbevo.stsdk.opensdk.modle.LoginConfig;
import com.welbevo.stsdk.opensdk.modle.RealNameInfo;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;
import com.welbevo.stsdk.opensdk.view.FloatManagerV2;
import com.welbevo.stsdk.pay.activity.YOrderAppPayActivity;
import com.welbevo.stsdk.pay.model.ConfigUrl;
import com.welbevo.stsdk.pay.model.CountryArea;
import com.welbevo.stsdk.pay.model.PayHtml;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.pay.util.StringUtils;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.verified.activity.VerifiedActivity;
import com.welbevo.stsdk.widget.dialog.BaseDialog;
import com.welbevo.stsdk.widget.dialog.DragWebDialog;
import com.welbevo.stsdk.widget.dialog.InformationDialog;
import com.welbevo.stsdk.widget.dialog.ServiceCenterDialog;
import com.welbevo.stsdk.widget.dialog.SwitchAccountDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SDKMatrix {

    private static final String TAG = "SDKMatrix";
    /**
     * The float-menu, dialog and account-center methods take no context argument of their own, so
     * they build their dialogs and start their activities from this one.
     */
    private Context context;

    private InformationDialog dialog;
    /**
     * requestInitData fills these fields from the init response. Until init succeeds they keep
     * their starting values: null, 0, an empty list and a fresh ConfigUrl.
     */
    public static LoginConfig login;
    public static int agreement;
    public static String Hint;
    public static int is_gray;
    public static List<CountryArea> area = new ArrayList<>();
    public static ConfigUrl configUrl = new ConfigUrl();
    /**
     * isEmailBindMode compares this value with "2".
     */
    public static String bindType;
    /**
     * init sets this listener. requestInitData's response handlers skip their callback while it is
     * null.
     */
    private STSDKListener mCallBack = null;
    private SwitchAccountDialog switchAccountDialog;
    /**
     * showDiscord creates this dialog lazily. dismissDiscord and destroyDragWebDialog null it, so
     * the next showDiscord builds a new one.
     */
    DragWebDialog dragWebDialog;
    public static final String BACK_FLAG = "canback=1";
    /**
     * When this is not empty, doLogin passes it to the login screen under the extra key
     * "passport".
     */
    public static String passport;
    public static boolean isLogin;

    public SDKMatrix(Context context) {
        LOG.i("SDKMatrix", "进入构造函数");
        this.context = context;
    }

    /**
     *  初始化SDK，异步
     *
     * @param callBack 异步回调，初始化结果通过callBack回调
     */
    public void init(final STSDKListener callBack) {
        // Exceptions thrown while setting up are reported through onInitFailed on the main looper.
        // A StException keeps its own code and message, and anything else becomes CODE_INIT_FAIL.
        // Errors from the network request itself arrive later through requestInitData's listener
        // instead.
        try {
            this.mCallBack = callBack;
            Constants.setDeviceType(DeviceUtil.getDeviceType(context) + "");
            //初始化参数信息
            initParameter(context);
            // This call returns once the request is subscribed. onInitSuccess or onInitFailed
            // follows when the response comes in.
            requestInitData(context);
        } catch (final StException e) {
            // Posting to the main looper makes the game's failure callback run on the main thread,
            // whatever thread called init.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onInitFailed(e.getErrorCode(), e.getMessage());
                }
            });
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onInitFailed(STSDKCode.CODE_INIT_FAIL, "初始化失敗");
                }
            });
        }
    }


    /**
     *  初始化参数信息
     * @param context
     */
    private void initParameter(Context context) throws StException {
        LOG.i("SDKMatrix", "初始化参数开始");

        Constants.setLaunchTime(System.currentTimeMillis());
        LOG.i("SDKMatrix", "sdk version：1.0.0");
        LOG.i("SDKMatrix", "初始化参数完成");
    }

    /**
     *  唤醒sdk登录界面
     */
    public void doLogin(Context context) {
        Log.i("SDKMatrix","doLogin");
        Intent intent = new Intent(context, YLoginActivity.class);
        if (!TextUtils.isEmpty(passport)) {
            Bundle bundle = new Bundle();
            bundle.putString("passport",passport);
            intent.putExtras(bundle);
        }
        // FLAG_ACTIVITY_NEW_TASK lets the login activity start from a non-Activity context, such
        // as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     *  登出
     */
    public void doLogout(Context context) {
        // The Discord dialog is closed before the session is cleared. Any throwable from the whole
        // sequence is swallowed, so this overload never throws to its caller.
        try {
            dismissDiscord();
            doLogout(context, true);
        } catch (Throwable tt) {
        }
    }

    /**
     * 其他第三方注销操作
     *
     * @param context
     */
    public void doLogout(Context context, boolean isNotify) {
        // The steps run in a fixed order: third-party sign-out, uid, float window, stored user,
        // countdown, saved token and account data, then WebView cookies. Any exception stops the
        // remaining steps and reports CODE_LOGOUT_FAILED, even when isNotify is false.
        try {
            //第三方操作登出
            logoutThirdLogin(context);
            //清除 uid
            Constants.setUid("");
            //清理游戏浮窗
            FloatManagerV2.getInstance().destroyFloat();
            //清理user 数据
            UserManager.getInstance().deleteUser();
            //清理倒计时
            CountdownUtil.getInstance().stop();
            //清理token
            SharePreferenceManager.getInstance(context).deleteToken();
            SharePreferenceManager.getInstance(context).deleteLoginAccountEmail();
            SharePreferenceManager.getInstance(context).deleteTokenShowPassport();
            //登出清理cookie
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            //用于主动注销时不回调
            if (isNotify) {
                STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_SUCCESS, "退出成功");
            }
        } catch (Exception e) {
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGOUT_FAILED, "退出失敗");
        }
    }

    /**
     * 第三方登陆情况下，注销第三方账号
     *
     * @param context
     */
    private void logoutThirdLogin(Context context) {
        // The login type stored in preferences picks which third-party provider to sign out. Type
        // "1" needs no provider call, and unknown values do nothing. For type "3" the context is
        // cast to Activity.
        String type = SharePreferenceManager.getInstance(context).getLoginType();
        switch (type) {
            case "1"://登出邮箱登录
                break;
            case "2"://登出facebook登出
                ThirdLoginHelper.getInstance().getFbLogin().logout();
            case "3"://登出google登出
                ThirdLoginHelper.getInstance().getGgLogin().logout((Activity) context);
                break;
            default:
                break;
        }
    }


    /**
     *  发起支付流程
     * @param context
     * @param payInfo
     */
    public void doPay(final Context context, final PayInfo payInfo) {
        // An order is created only if checkPay calls toPay. checkPay receives STSDK's own context,
        // while createOrder uses the caller's context.
        STSDK.getInstance().checkPay(STSDK.getInstance().getContext(), new OnCheckPayResult() {
            @Override
            public void toPay() {
                createOrder(context,payInfo);
            }
        });

    }

    /**
     * 创单
     *
     * @param context
     * @param payInfo
     */
    private void createOrder(final Context context, final PayInfo payInfo) {
        // The server code and name are stored in Constants before the request is sent, so they
        // remain set even if order creation fails.
        Constants.setServerCode(payInfo.getServerCode());
        Constants.setServerName(payInfo.getServerName());
        // Every value comes from payInfo except gm and ch, which are read from Constants. The sign
        // is passed through from payInfo rather than computed here, as requestInitData does.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("appId", payInfo.getAppId());
        parameter.put("channel_code", payInfo.getChannel_code());
        parameter.put("uid", payInfo.getUid());
        parameter.put("passport", payInfo.getPassPort());
        parameter.put("game_order_id", payInfo.getGameOrderId());   //游戏订单号
        parameter.put("game_code", payInfo.getGameCode());   //游戏编码
        parameter.put("game_name", payInfo.getGameName());   //游戏名称
        parameter.put("server_name", payInfo.getServerName());   //游戏区服名称
        parameter.put("server_code", payInfo.getServerCode());   //游戏区服编码
        parameter.put("product_id", payInfo.getProductId());
        parameter.put("product_name", payInfo.getProductName());
        // String.valueOf turns a null price into the text "null" instead of throwing.
        parameter.put("price", String.valueOf(payInfo.getProductPrices()));   //商品价格
        parameter.put("role_id", payInfo.getRoleId());   //游戏角色
        parameter.put("role_name", payInfo.getRoleName());   //游戏角色名称
        parameter.put("role_level", payInfo.getRoleLevel());   //游戏角色等级
        parameter.put("game_platform", payInfo.getGame_platform());   //游戏平台
        parameter.put("timestamp", payInfo.getTimeStamp());   //时间戳

        parameter.put("gm",Constants.getGameId());
        parameter.put("ch",Constants.getChanelId());
        parameter.put("sign", payInfo.getSign());

        HttpService.getInstance().CreateOrder(parameter).compose(new ConvertSchedulers<PayHtml>()).subscribe(
                new HttpSubscriber<PayHtml>(context, IDialog.FORBID_LOADING, new SimpleNetResponseListener<PayHtml>() {
                    @Override
                    public void onSucceed(final PayHtml data, String method) {
                        // On the Google channel, the server's sign, product id and order id go to
                        // Google billing together with the game's order id, price and name. Other
                        // channels open YOrderAppPayActivity with the pay-info bundle and the same
                        // server values as extras.
                        if (Constants.isGoogleChannel) {
                            String orderId = payInfo.getGameOrderId();
                            String price = payInfo.getProductPrices();
                            String name = payInfo.getProductName();
                            PayUtil.payToGoogle(context, data.getSign(), data.getGoogle_product_id(), data.getOrder_id(),orderId,price,name);
                        }else {
                            Bundle bundle = PayUtil.getBundleByPayInfo(payInfo);
                            Intent intent = new Intent(context, YOrderAppPayActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("order_id",data.getOrder_id());
                            intent.putExtra("productId",data.getGoogle_product_id());
                            intent.putExtra("sign",data.getSign());
                            context.startActivity(intent);
                        }
                        // The success log is uploaded after billing or the pay screen has started.
                        // Any throwable it raises is ignored, so logging cannot interrupt the pay
                        // flow.
                        try {
                            SDKLogUploadUtils.channelOrderSuccessUploadLog(payInfo.getProductId(), payInfo.getProductName(), String.valueOf(payInfo.getProductPrices()), Constants.isGoogleChannel, data.getOrder_id(), payInfo.getUid());
                        }catch (Throwable t){
                        }

                    }

                    @Override
                    public void onError(String errorCodeType, final int code, String errorMsg, String errorStr) {
                        // Error types "H" and "N" report CODE_PAY_FAILED immediately. Any other
                        // type first shows the server message in a dialog and reports only when
                        // the user clicks it.
                        try {
                            final String formatOnErrorString = Utils.formatOnErrorString(errorCodeType, code, errorMsg);
                            if (TextUtils.equals("H", errorCodeType) || TextUtils.equals("N", errorCodeType)) {
                                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, formatOnErrorString);
                            } else {
                                dialog = new InformationDialog(context);
                                dialog.setText("　　" + errorMsg);
                                dialog.setOnClickListener(new InformationDialog.OnClickListener() {
                                    @Override
                                    public void callback() {
                                        try {
                                            //5010 跳转账户中心
                                            if (code == 5010) {
                                                toAccountCenterDialog();
                                            }
                                        }catch (Throwable t){
                                            t.printStackTrace();
                                        }
                                        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, formatOnErrorString);
                                    }
                                });
                                dialog.show();
                            }
                        } catch (Throwable tt) {
                            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, tt.getMessage());
                        }

                        //5010 不上报
                        if (code != 5010) {
                            try {
                                SDKLogUploadUtils.channelOrderFailUploadLog(errorCodeType, code, errorMsg, errorStr, payInfo.getProductId(), payInfo.getProductName(), String.valueOf(payInfo.getProductPrices()), payInfo.getRoleId(), payInfo.getRoleName(), payInfo.getUid());
                            }catch (Throwable t){
                            }
                        }
                    }
                }));
    }

    /**
     *  唤醒sdk退出界面
     */
    public void doExit(Context context) {
        // The exit time is recorded before ExitActivity starts, and the bundle passed to it is
        // empty. Unlike doLogin, no NEW_TASK flag is set here, so the context needs to be an
        // Activity.
        Constants.setExitTime(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ExitActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void onStop(Activity activity) {//没有使用
    }

    public void doSwitchAccount(Context context) {
        //游戏的切换账号功能直接调用sdk的登出接口，然后再次调用登录接口，请研发同学注意
        doLogout(context);
    }

    public void verifyIdCard(Context context){
        context.startActivity(new Intent(context, VerifiedActivity.class));
    }

    public void doCheckIDCard(Context context) {
        // A logged-in user is needed here, because the passport comes from UserManager's current
        // user.
        String passport = getUser(context).getPassport();
        HttpService.getInstance().CheckIDCard(passport, System.currentTimeMillis()).compose(new ConvertSchedulers<RealNameInfo>()).subscribe(
                new HttpSubscriber<RealNameInfo>(context, IDialog.FORBID_LOADING, new SimpleNetResponseListener<RealNameInfo>() {
                    @Override
                    public void onSucceed(RealNameInfo data, String method) {
                        // Any successful response is reported as CODE_VERIFY_ID_CARD_ADULT, with
                        // data.toString() as the message. The RealNameInfo fields are not examined
                        // here.
                        STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_ADULT, data.toString());
                    }

                    @Override
                    public void onError(String errorType, int code, String errorMsg, String debugErrorMsg) {
                        // Error types and codes are formatted the same way as in createOrder's
                        // error path.
                        String error = Utils.formatOnErrorString(errorType, code, errorMsg);
                        STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_FAILED, error);
                    }
                }));
    }

    public void doFloat(FloatItem floatItem) {
        // The item's sort picks the action. Sort 1 opens the account center after closing the
        // Discord dialog, 2 opens a web page at the item's value, 3 shows the service center
        // dialog, 4 shows Discord, and 5 asks to confirm an account switch. Other values do
        // nothing.
        switch (floatItem.getSort()) {

            case 1://账户中心
                destroyDragWebDialog();
                toAccountCenterDialog();
                break;
            case 2://浮球活动
                openWebActivity(context, new Bundle(), floatItem.getValue());
                break;
            case 3:

                new ServiceCenterDialog(context).show();
                break;
            case 4:

                showDiscord();
                break;
            case 5:

                toSwitchAccountDialog();
                break;
        }
    }

    /**
     *  开启discord
     */
    public void showDiscord() {
        try {
            // Nothing opens when the config holds no URL from getDiscard. Any exception here,
            // including a null configUrl, is swallowed.
            String discord = SDKMatrix.configUrl.getDiscard();
            if (StringUtils.isEmpty(discord)) {
                return;
            }
            //打开discord
            if (dragWebDialog == null) {
                dragWebDialog = new DragWebDialog(context, discord);
            }
            if (dragWebDialog.isShowing()) {
                dragWebDialog.hide();
            }
            dragWebDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     *  关闭discord
     */
    public void dismissDiscord() {
        // This has the same effect as destroyDragWebDialog, but it is public and catches only
        // Exception rather than every Throwable.
        try {
            if (dragWebDialog != null) {
                dragWebDialog.dismiss();
                dragWebDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     *  切换账号
     */
    private void toSwitchAccountDialog() {
        try {
            // Each call builds a new dialog and replaces the stored reference, which onDestroy
            // later dismisses. Confirming calls STSDK's doLogout, and cancelling does nothing.
            switchAccountDialog = new SwitchAccountDialog(context);
            switchAccountDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    //切换账号
                    STSDK.getInstance().doLogout(context);
                }

                @Override
                public void onCancel() {
                }
            });
            switchAccountDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 导航个人中心
     */
    public void toAccountCenter() {
        // The Discord dialog is closed before the account center opens, just as sort 1 does in
        // doFloat.
        destroyDragWebDialog();
        toAccountCenterDialog();
    }
        /**
     * 开启账户中心
     */
    private void toAccountCenterDialog() {
        try {
            // The activity starts from the stored context without NEW_TASK, and any failure to
            // start it is silently dropped.
            Intent intent = new Intent(context, YUserAccountActivity.class);
            context.startActivity(intent);
        } catch (Throwable tt) {
        }
    }

    /**
     * @param context
     * @return 返回当前登录用户的uid，关联游戏角色使用
     */
    public String doGetUserId(Context context){
        // The uid comes from Constants, which doLogout sets to empty. The context argument is not
        // used.
        return Constants.getUid();
    }

    /**
     * 里面包含了用户登录账号等等所有信息
     *
     * @param context
     * @return 当前登录用户
     */
    public User getUser(Context context) {
        return UserManager.getInstance().getUser();
    }


    public void onResume(Activity activity) {
        // The float window shows only while Constants holds a non-empty uid, which doLogout
        // clears.
        if (!TextUtils.isEmpty(Constants.getUid())) {
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    public void onDestroy(Activity activity) {
        // Both dialogs are dismissed and their references dropped, so neither stays attached after
        // the activity is destroyed.
        if (switchAccountDialog != null && switchAccountDialog.isShowing()) {
            switchAccountDialog.dismiss();
            switchAccountDialog = null;
        }
        destroyDragWebDialog();
    }

    /**
     *  关闭dragWeb
     */
    private void destroyDragWebDialog() {
        try {
            if (dragWebDialog != null) {
                dragWebDialog.dismiss();
                dragWebDialog = null;
            }
        } catch (Throwable tt) {

        }
    }

    public static boolean isEmailBindMode() {
        // This is true only when init returned bind type "2". A null bindType before init gives
        // false.
        return TextUtils.equals(bindType, "2");
    }

    public void onPause(Activity activity) {
        // The float is destroyed on pause and rebuilt in onResume, so it exists only while the
        // activity is resumed.
        FloatManagerV2.getInstance().destroyFloat();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // The float is destroyed and then shown again for the new configuration, under the same
        // uid rule as onResume.
        FloatManagerV2.getInstance().destroyFloat();
        if (!TextUtils.isEmpty(Constants.getUid())) {
            FloatManagerV2.getInstance().showFloat(activity);
        }
    }

    public void doFloat(String url) {
        openWebActivity(context, new Bundle(), url);
    }

    /**
     * The caller's bundle is changed in place: the URL goes into it under Constants.HTML_URL
     * before it is copied into the intent. No NEW_TASK flag is set, so the context needs to be an
     * Activity.
     */
    public static void openWebActivity(Context context, Bundle bundle, String url) {
        LOG.i(TAG,"url = "+url);
        Intent intent = new Intent(context, HtmlActivity.class);
        bundle.putString(Constants.HTML_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     *  请求初始化信息
     *
     * @param context
     */
    private void requestInitData(final Context context) {
        // buildMd5Sign computes the sign over the map with the app secret from preferences. The
        // sign is added only afterwards, so it is not part of its own input. The pairs channel and
        // ch, and game_code and gm, carry the same values under two names.
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_key", Constants.YFY_APP_KEY);
        map.put("channel", Constants.getChanelId());
        map.put("game_code", Constants.getGameId());
        map.put("timestamp", System.currentTimeMillis());
        map.put("ch", Constants.getChanelId());
        map.put("gm", Constants.getGameId());
        map.put("tmp_id", Constants.getTmpId());
        String sign = ApiUtil.buildMd5Sign(map, SharePreferenceManager.getInstance(context).getAppSecret());
        map.put("sign", sign);
        HttpService.getInstance().Init(map).compose(new InitConvertSchedulers<InitInfo>()).subscribe(
                new HttpSubscriber<InitInfo>(context, IDialog.UN_LOADING, new SimpleNetResponseListener<InitInfo>() {
                    @Override
                    public void onSucceed(InitInfo data, String method) {
                        // The response overwrites the static config fields before onInitSuccess
                        // runs, so the game finds them set inside its callback. The float-menu
                        // data is handed to FloatDataManager at the same point.
                        is_gray = data.getIs_gray();
                        area = data.getCountryArea();
                        configUrl = data.getConfigUrl();
                        login = data.getLogin();
                        bindType = data.getBindType();
                        FloatDataManager.getInstance(context).setFloatData(data.getBall());
                        if (mCallBack != null) {
                            mCallBack.onInitSuccess();
                        }
                        SDKLogUploadUtils.initSuccessUploadLog();
                    }
                    @Override
                    public void onError(String errorType, int code, String errorMsg, String debugErrorMsg) {
                        // The server's error code is passed to onInitFailed unchanged, with the
                        // type and message joined into one string. For example, type H with
                        // message timeout gives "type:H,timeout". Throwables from the callback or
                        // the log upload are ignored.
                        try {
                            if (mCallBack != null) {
                                mCallBack.onInitFailed(code, "type:" + errorType + "," + errorMsg);
                            }
                            SDKLogUploadUtils.initErrorUploadLog(errorType, code, errorMsg, debugErrorMsg);
                        }catch (Throwable t){
                        }

                    }


                }));
    }
}
