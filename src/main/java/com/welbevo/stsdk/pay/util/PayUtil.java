/*
 * Converts payment requests between Bundle and PayInfo form and starts a Google purchase.
 * getPayInfoByBundle and getBundleByPayInfo use the same keys, so a PayInfo written by one is read
 * back by the other. Some keys are literal strings and the rest come from the KEY_ constants.
 * payToGoogle saves the order through OrderExtManager, uploads a log, shows a loading indicator
 * and hands the purchase to GooglePayManager. Its result callback is moved to the main thread,
 * mapped to an STSDKCode and reported through STSDK, and then the indicator is hidden.
 */
package com.welbevo.stsdk.pay.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.pay.GlobalCallback;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.GooglePayUtils;
import com.welbevo.stsdk.pay.PayCode;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;

public class PayUtil {

    /**
     * Keys for account, role and signing fields. Both conversion methods use each one, so changing
     * a key changes both directions at once.
     */
    private static final String KEY_USER_ID = "wzt_user_id";

    private static final String KEY_APP_ID ="wzt_app_id";

    private static final String  KEY_GAME_PLATORM ="wzt_game_platform";

    private static final String KEY_GAME_NAME = "wzt_game_name";

    private static final String KEY_PASSPORT = "wzt_passport";

    private static final String KEY_ROLE_ID = "wzt_role_id";

    private static final String KEY_ROLE_NAME = "wzt_role_name";

    private static final String KEY_ROLE_LEVEL = "wzt_role_level";

    private static final String KEY_SIGN = "wzt_sign";

    private static final String KEY_TIME_STAMP = "wz_time_stamp";


    /**
     * Reads each text field with Bundle.getString, which gives null for an absent key, and reads
     * payType with getInt, which gives 0 when absent. A null bundle, or any exception while
     * reading, is caught. The PayInfo then comes back holding only the fields set before the
     * failure, so the caller never gets null.
     */
    public  static  PayInfo getPayInfoByBundle(Bundle bundle){
        PayInfo info =  new PayInfo();
        try{

            info.setGameOrderId( bundle. getString("productOrderId"));//订单
            info.setProductName(bundle.getString("productName"));//名称
            info.setCallBackUrl(bundle.getString("callBackUrl"));//回调
            info.setProductPrices(bundle.getString("productPrices"));//价格
            info.setProductId(bundle.getString("productId"));//计费点
            info.setGameCode(bundle.getString("gameCode"));//游戏编码
            info.setChannel_code(bundle.getString("channelCode"));//渠道编码

            info.setGameName(bundle.getString(KEY_GAME_NAME));//游戏名称
            info.setBalanceNum(bundle.getString("balanceNum"));//游戏币数
            info.setPayType(bundle.getInt("payType"));//支付类型
            info.setPayPassword(bundle.getString("payPassword"));//支付密码
            info.setExt(bundle.getString("ext"));//扩展信息
            info.setServerCode(bundle.getString("serverCode"));//服务器id
            info.setServerName(bundle.getString("serverName"));//服务器名称
            info.setVerifySign(bundle.getString("verifySign"));//验签
            info.setRoleId(bundle.getString(KEY_ROLE_ID));//角色id
            info.setRoleName(bundle.getString(KEY_ROLE_NAME));//角色名称
            info.setRoleLevel(bundle.getString(KEY_ROLE_LEVEL));//角色等级
            info.setAppId(bundle.getString(KEY_APP_ID));//app_id
            info.setUid(bundle.getString(KEY_USER_ID));//用户id
            info.setGame_platform(bundle.getString(KEY_GAME_PLATORM));//平台id
            info.setSign(bundle.getString(KEY_SIGN));//sign
            info.setPassPort(bundle.getString(KEY_PASSPORT));//通行证
            info.setTimeStamp(bundle.getString(KEY_TIME_STAMP));//时间戳


        }catch (Throwable e){
        }
        return  info;
    }

    /**
     * Mirrors getPayInfoByBundle key for key, with payType as an int so getInt on the reading side
     * finds it. payInfo must not be null, because its getters are called without a check and
     * nothing here catches the exception.
     */
    public static Bundle getBundleByPayInfo(PayInfo payInfo){
        Bundle bundle = new Bundle();
        bundle.putCharSequence("productOrderId",payInfo.getGameOrderId());
        bundle.putCharSequence("productName",payInfo.getProductName());
        bundle.putCharSequence("callBackUrl",payInfo.getCallBackUrl());
        bundle.putCharSequence("productId",payInfo.getProductId());
        bundle.putCharSequence("gameCode",payInfo.getGameCode());
        bundle.putCharSequence("channelCode",payInfo.getChannel_code());
        bundle.putCharSequence("productPrices",payInfo.getProductPrices());
        bundle.putCharSequence("balanceNum",payInfo.getBalanceNum());
        bundle.putInt("payType",payInfo.getPayType());
        bundle.putCharSequence("payPassword",payInfo.getPayPassword());
        bundle.putCharSequence("ext",payInfo.getExt());
        bundle.putCharSequence("serverCode",payInfo.getServerCode());
        bundle.putCharSequence("serverName",payInfo.getServerName());
        bundle.putCharSequence("verifySign",payInfo.getVerifySign());

        bundle.putCharSequence(KEY_GAME_NAME,payInfo.getGameName());
        bundle.putCharSequence(KEY_ROLE_ID,payInfo.getRoleId());
        bundle.putCharSequence(KEY_ROLE_NAME,payInfo.getRoleName());
        bundle.putCharSequence(KEY_ROLE_LEVEL,payInfo.getRoleLevel());
        bundle.putCharSequence(KEY_APP_ID,payInfo.getAppId());
        bundle.putCharSequence(KEY_USER_ID,payInfo.getUid());
        bundle.putCharSequence(KEY_PASSPORT,payInfo.getPassPort());
        bundle.putCharSequence(KEY_GAME_PLATORM,payInfo.getGame_platform());
        bundle.putCharSequence(KEY_SIGN,payInfo.getSign());
        bundle.putCharSequence(KEY_TIME_STAMP,payInfo.getTimeStamp());



        payInfo.setTimeStamp(bundle.getString(KEY_TIME_STAMP));
        return  bundle;
    }


    /**
     * Only sign, productId and order_id reach GooglePayManager. gameOrderId, pricesIn and
     * productName are saved through OrderExtManager and logged. The method returns as soon as the
     * purchase is started, and the outcome arrives later through the callback.
     */
    public static void payToGoogle(Context context, String sign, String productId, String order_id, String gameOrderId, String pricesIn, String productName) {
        GooglePayUtils.print("准备调用谷歌支付,计费点ID:" + productId +
                ",渠道订单ID:" + order_id +
                ",游戏订单ID:" + gameOrderId +
                ",商品名称:" + productName +
                ",商品价格:" + pricesIn);

        // Runs before pay is called, so the order details are stored before any result can come
        // back.
        OrderExtManager.getInstance(context).saveOrderInfo(productId, pricesIn, productName, gameOrderId, order_id);
        GlobalCallback callback = new GlobalCallback() {
            @Override
            public void onCallBack(final int code, final String msg) {
                // Posting to the main looper means STSDK listeners and the loading indicator are
                // always handled on the UI thread, whatever thread GooglePayManager calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // callback code 0 = success, 3 = cancelled, anything else = failure
                        int result = STSDKCode.CODE_PAY_FAILED;
                        // Only the cancel and success codes get their own result. Every other code
                        // maps to CODE_PAY_FAILED, and msg is passed on unchanged for every code.
                        switch (code) {
                            case PayCode.ST_PAY_CODE_GOOGLE_CANCEL:
                                GooglePayUtils.print("回调结果,谷歌取消支付");
                                result = STSDKCode.CODE_PAY_CANCEL;
                                break;
                            case PayCode.ST_PAY_CODE_SUCCESS:
                                GooglePayUtils.print("回调结果,谷歌支付成功并发货成功");
                                result = STSDKCode.CODE_PAY_SUCCESS;
                                break;
                            default:
                                GooglePayUtils.print("回调结果,谷歌支付失败,Error:" + msg);
                                result = STSDKCode.CODE_PAY_FAILED;
                                break;
                        }
                        // For every outcome, listeners get the completion event first with an
                        // empty message, then the mapped result with the callback's msg.
                        STSDK.getInstance().onResult(STSDKCode.ST_PAY_CODE_EXT_COMPLETION,"");
                        STSDK.getInstance().onResult(result, msg);
                        // The indicator is hidden only here, so it stays visible until
                        // GooglePayManager calls back.
                        GooglePayLoadingUtils.stopLoading();
                    }
                });

            }
        };
        SDKLogUploadUtils.pullGooglePayUploadLog(productId,gameOrderId,order_id);
        GooglePayLoadingUtils.startLoading();
        GooglePayManager.getInstance().pay(
                sign,
                productId,
                order_id,
                callback);
    }

}
