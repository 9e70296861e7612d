package com.selvabex.sdk;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.android.library.log.LOG;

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
     * 显示优惠券弹窗
     */
    public void showCouponDialog() {
        LOG.i(TAG, "showCouponDialog");
    }

    /**
     * 跳转微信小程序
     *
     * @param user 小程序原始 ID
     * @param path 小程序页面路径
     */
    public void jumpMiniProgram(Context context, String user, String path) {
        SDKParams params = YFYSDK.getInstance().getSDKParams();
        String appId = params == null ? null : params.getString(KEY_WX_APP_ID);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user;
        req.path = path;
        boolean sent = api.sendReq(req);
        LOG.i(TAG, "jumpMiniProgram user = " + user + " path = " + path + " sent = " + sent);
    }
}
