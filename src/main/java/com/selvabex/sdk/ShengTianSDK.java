/*
 * Singleton bridge from the YFY layer to the channel SDK. showCouponDialog opens the channel's
 * coupon dialog on STSDK's current Activity with the logged-in user's token. jumpMiniProgram
 * launches a WeChat mini program with the WX_APP_ID taken from YFYSDK's loaded params. Neither
 * method returns a result; outcomes are only logged.
 */
package com.selvabex.sdk;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.android.library.log.LOG;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.widget.dialog.CouponDialog;

/**
 * YFY 到渠道 SDK 的桥：优惠券弹窗、跳转微信小程序
 */
public class ShengTianSDK {

    private static final String TAG = "ShengTianSDK";
    private static final String KEY_WX_APP_ID = "WX_APP_ID";

    private static ShengTianSDK instance;

    public static synchronized ShengTianSDK getInstance() {
        if (instance == null) {
            instance = new ShengTianSDK();
        }
        return instance;
    }

    /**
     * 显示优惠券弹窗：渠道 SDK 当前登录用户的优惠券，未登录时不显示
     */
    public void showCouponDialog() {
        Activity activity = STSDK.getInstance().getContext();
        User user = UserManager.getInstance().getUser();
        LOG.i(TAG, "showCouponDialog login = " + (user != null));
        // With no Activity from STSDK or no logged-in user, nothing is shown after the log line.
        if (activity == null || user == null) {
            return;
        }
        new CouponDialog(activity, user.getToken()).show();
    }

    /**
     * 跳转微信小程序
     *
     * @param user 小程序原始 ID
     * @param path 小程序页面路径
     */
    public void jumpMiniProgram(Context context, String user, String path) {
        SDKParams params = YFYSDK.getInstance().getSDKParams();
        // If YFYSDK's params are not loaded yet, appId stays null and is still passed to
        // createWXAPI.
        String appId = params == null ? null : params.getString(KEY_WX_APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user;
        req.path = path;
        // The boolean from sendReq is only logged, never returned to the caller.
        boolean sent = api.sendReq(req);
        LOG.i(TAG, "jumpMiniProgram user = " + user + " path = " + path + " sent = " + sent);
    }
}
