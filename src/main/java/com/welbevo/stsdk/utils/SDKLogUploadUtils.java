/*
 * Turns SDK events for initialization, login, account binding, captcha sending, ordering and the
 * Google Play purchase, receipt and consume steps into text messages, and hands each message to
 * STLogEventInvoke with an event type key. Success and info events go through customLog, and every
 * failure method goes through customLogError. Each message starts with the same bracketed SDK tag
 * and then lists its fields as ",key=value" pairs. Every method wraps its whole body in a catch of
 * Throwable and drops anything thrown, so reporting cannot disrupt the caller's flow. The class
 * keeps no state, so the methods have no required call order.
 */
package com.welbevo.stsdk.utils;

import android.text.TextUtils;

import com.welbevo.stsdk.user.model.User;

/**
 * 数据上报公共类
 */
public class SDKLogUploadUtils {

    /**
     * 初始化成功
     */
    public static void initSuccessUploadLog() {
        try {
            // The type key is the second argument to STLogEventInvoke and is what separates events
            // that share the same field layout.
            String type = "channel_init_suc";
            // A success event is sent as plain text through customLog, with no Throwable attached.
            STLogEventInvoke.customLog("[TideGames SDK]初始化成功", type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 初始化失败
     */
    public static void initErrorUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_init_fail";
            // The full-width colon after codeType differs from the = used by the other fields. For
            // example, codeType "net", code 500, errorMsg "timeout" and a null debugErrorMsg end
            // as codeType：net,code=500,errorMsg=timeout,debugErrorMsg=null, because Java
            // concatenation renders null as the text null.
            STLogEventInvoke.customLogError("[TideGames SDK]初始化失败,codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 注册登录成功
     */
    public static void loginOrRegisterSuccessUploadLog(User data, String loginType) {
        try {
            String type = "channel_login_suc";
            // If data is null, the first getter throws NullPointerException, the catch swallows it
            // and no login event is sent. getIs_first is reported under the name isRegister, and
            // each getter's result is turned into text by concatenation.
            STLogEventInvoke.customLog("[TideGames SDK]登录成功,isRegister=" + data.getIs_first() + ",accountType=" + loginType + ",uid=" + data.getUid() + ",passport=" + data.getPassport() + ",showUser=" + data.getShow_user(), type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * token登录失败
     */
    public static void tokenLoginFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            // Uses the same fields as the init failure, so only the type key and the message text
            // tell the two apart.
            String type = "channel_token_login_fail";
            STLogEventInvoke.customLogError("[TideGames SDK]Token登录失败,codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 发送手机验证码失败
     */
    public static void sendPhoneCaptchaFailUploadLog(String phone, String passport, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_captcha_send_fail";
            // phone and passport come ahead of the error fields.
            STLogEventInvoke.customLogError("[TideGames SDK]手机验证码发送接口失败,phone=" + phone + ",passport=" + passport + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 第三方拉起失败(通过登录)
     */
    public static void thirdAuthWithLoginFailUploadLog(String loginTypeStr, String errorMsg) {
        try {
            // This key is shared with thirdAuthWithBindFailUploadLog, so only the message text,
            // which marks the login path, separates the two.
            String type = "channel_thrid_auth_fail";
            STLogEventInvoke.customLogError("[TideGames SDK]拉起三方失败(登录),loginTypeStr=" + loginTypeStr + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 第三方拉起信息(通过登录)
     */
    public static void thirdAuthInfoWithLoginUploadLog(String loginTypeStr, String errorMsg) {
        try {
            String type = "channel_thrid_auth_info";
            // Goes through customLog, so it arrives as a plain log rather than an error, under the
            // info key it shares with the bind variant.
            STLogEventInvoke.customLog("[TideGames SDK]拉起三方失败(登录),loginTypeStr=" + loginTypeStr + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 第三方拉起失败(通过绑定流程)
     */
    public static void thirdAuthWithBindFailUploadLog(String loginTypeStr, String errorMsg) {
        try {
            // Same failure key as the login variant; the message text marks the bind path instead.
            String type = "channel_thrid_auth_fail";
            STLogEventInvoke.customLogError("[TideGames SDK]拉起三方失败(绑定),loginTypeStr=" + loginTypeStr + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 第三方拉起信息(通过绑定流程)
     */
    public static void thirdAuthInfoWithBindUploadLog(String loginTypeStr, String errorMsg) {
        try {
            // Shares channel_thrid_auth_info with thirdAuthInfoWithLoginUploadLog and is also sent
            // as a plain log.
            String type = "channel_thrid_auth_info";
            STLogEventInvoke.customLog("[TideGames SDK]拉起三方失败(绑定),loginTypeStr=" + loginTypeStr + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 三方登录失败
     */
    public static void thirdLoginFailUploadLog(String loginTypeStr, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_thrid_login_fail";
            // loginTypeStr leads the fields, so failures can be split by login type from the text.
            STLogEventInvoke.customLogError("[TideGames SDK]三方登录接口失败,loginTypeStr=" + loginTypeStr + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 邮箱验证码发送失败
     */
    public static void sendCaptchaFailUploadLog(String email, String type, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            // The local is named uploadType because the parameter type is already taken; that
            // parameter appears inside the message as type=.
            String uploadType = "channel_email_code_fail";
            STLogEventInvoke.customLogError("[TideGames SDK]验证码发送失败,email=" + email + ",type=" + type + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, uploadType);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 邮箱验证码登录失败
     */
    public static void emailCodeLoginFailUploadLog(String email, String captcha, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_email_code_login_fail";
            // email is the only identifying field in the text, and it comes before the error
            // fields.
            STLogEventInvoke.customLogError("[TideGames SDK]邮箱验证码登录失败,email=" + email + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 绑定邮箱失败
     */
    public static void emailEmailBindFailUploadLog(String email, String captcha, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_bind_email_fail";
            // This key is separate from the email-code login failure, although the message layout
            // is the same.
            STLogEventInvoke.customLogError("[TideGames SDK]绑定邮箱失败,email=" + email + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 绑定邮箱并设置密码失败
     */
    public static void emailEmailBindWithPwdFailUploadLog(String email, String pwd, String captcha, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_bind_email_pwd_fail";
            // Has its own key, apart from plain email binding, so the variant with a password can
            // be counted on its own.
            STLogEventInvoke.customLogError("[TideGames SDK]绑定邮箱并设置密码失败,email=" + email + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 游客登录失败
     */
    public static void guessLoginFailUploadLog(String passport, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_guess_login_fail";
            // passport is the only identifying field reported for a guest login failure.
            STLogEventInvoke.customLogError("[TideGames SDK]游客登录失败,passport=" + passport + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 游客注册失败
     */
    public static void guessRegisterFailUploadLog(String passport, String pwd, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_guess_register_fail";
            // Uses the same layout as the guest login failure, under a registration key.
            STLogEventInvoke.customLogError("[TideGames SDK]游客注册失败,passport=" + passport + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 游客注册成功
     */
    public static void guessRegisterSuccessUploadLog(String passport) {
        try {
            String type = "channel_guess_register_suc";
            // The success counterpart of guessRegisterFailUploadLog, reporting only the passport.
            STLogEventInvoke.customLog("[TideGames SDK]游客注册成功,passport=" + passport, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 账号注册失败
     */
    public static void accountRegisterFailUploadLog(String passport, String pwd, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_account_register_fail";
            // Same layout as the guest registration failure, under its own key.
            STLogEventInvoke.customLogError("[TideGames SDK]账号注册失败,passport=" + passport + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 渠道下单成功
     */
    public static void channelOrderSuccessUploadLog(String productID, String productName, String price, boolean isGooglePay, String orderID, String uid) {
        try {
            String type = "channel_order_suc";
            // The boolean isGooglePay is concatenated as true or false. price is already a String
            // and is appended unchanged.
            STLogEventInvoke.customLog("[TideGames SDK]渠道下单成功,productID=" + productID + ",productName=" + productName + ",price=" + price + ",isGooglePay=" + isGooglePay + ",orderID=" + orderID + ",uid=" + uid, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 渠道下单失败
     */
    public static void channelOrderFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg, String productID, String productName, String price, String roleId, String roleName, String uid) {
        try {
            String type = "channel_order_fail";
            // The error fields come first, followed by product, role and uid, matching the
            // parameter order.
            STLogEventInvoke.customLogError("[TideGames SDK]渠道下单接口失败,codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg + ",productID=" + productID + ",productName=" + productName + ",price=" + price + ",roleId=" + roleId + ",roleName=" + roleName + ",uid=" + uid, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 下单三方支付接口失败
     */
    public static void thirdPayOrderFailUploadLog(int payWayType, String codeType, int code, String errorMsg, String debugErrorMsg, String params) {
        try {
            String type = "channel_third_pay_order_fail";
            // payWayType is printed in decimal, and params is appended last as a single string.
            STLogEventInvoke.customLogError("[TideGames SDK]下单三方支付接口失败,payWayType=" + payWayType + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg + ",params=" + params, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 绑定三方账号成功
     */
    public static void thirdBindSuccessUploadLog(String loginTypeStr) {
        try {
            String type = "channel_thrid_bind_suc";
            // A successful bind reports only the login type.
            STLogEventInvoke.customLog("[TideGames SDK]绑定三方账号接口成功,loginTypeStr=" + loginTypeStr, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 绑定三方账号失败
     */
    public static void thirdBindFailUploadLog(String loginTypeStr, String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_thrid_bind_fail";
            // Failure counterpart of thirdBindSuccessUploadLog, with the error fields added after
            // loginTypeStr.
            STLogEventInvoke.customLogError("[TideGames SDK]绑定三方账号接口失败,loginTypeStr=" + loginTypeStr + ",codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 极验行为验证异常
     */
    public static void gtActionFailUploadLog(String action, String scene, String errorCode, String errorMsg) {
        try {
            // The type key is passed inline rather than through a local. errorCode here is a
            // String, unlike the int code used elsewhere.
            STLogEventInvoke.customLogError("[TideGames SDK]极验行为验证异常,action=" + action + ",scene=" + scene + ",errorCode=" + errorCode + ",errorMsg=" + errorMsg, "channel_jiyan_action_error");
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取用户信息
     */
    public static void loginInfoUploadLog(String errorMsg, String data) {
        try {
            String type = "channel_login_info";
            // TextUtils.isEmpty treats both null and "" as empty, so the data field is left out in
            // those cases. For example, errorMsg "ok" with data null gives ...errorMsg=ok, and
            // data "{}" adds ,data={}. The parentheses keep the ternary to the suffix only.
            STLogEventInvoke.customLog("[TideGames SDK]获取用户信息,errorMsg=" + errorMsg + (TextUtils.isEmpty(data) ? "" : ",data=" + data), type);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 发起谷歌支付
     */
    public static void pullGooglePayUploadLog(String sku_id, String yfy_order_id, String ch_order_id) {
        try {
            String type = "channel_google_pay_pull_start";
            // This is the only Google pull event that carries yfy_order_id. The pull success and
            // failure events share sku_id and ch_order_id with it, which links the events.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]发起谷歌支付,sku_id=" + sku_id + ",yfy_order_id=" + yfy_order_id + ",ch_order_id=" + ch_order_id, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付拉起支付成功
     */
    public static void pullGooglePaySuccessUploadLog(String sku_id, String ch_order_id) {
        try {
            String type = "channel_google_pay_pull_suc";
            // Reports the same two ids as the failure variant below, under a success key.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]拉起谷歌支付成功,sku_id=" + sku_id + ",ch_order_id=" + ch_order_id, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付拉起支付失败
     */
    public static void pullGooglePayFailUploadLog(String sku_id, String ch_order_id, String errorMsg) {
        try {
            String type = "channel_google_pay_pull_fail";
            // The failure variant adds errorMsg after the two ids.
            STLogEventInvoke.customLogError("[TideGames SDK][谷歌支付]拉起谷歌支付失败,sku_id=" + sku_id + ",ch_order_id=" + ch_order_id + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付用户取消支付
     */
    public static void googlePayCancelUploadLog() {
        try {
            String type = "channel_google_pay_user_cancel";
            // The cancel event has no fields and goes through customLog, not customLogError.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]用户取消支付", type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付失败
     */
    public static void googlePayFailUploadLog(String from, String errorMsg) {
        try {
            String type = "channel_google_pay_fail";
            // from and errorMsg are appended exactly as passed.
            STLogEventInvoke.customLogError("[TideGames SDK][谷歌支付]谷歌支付失败,from=" + from + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付拉起支付查询到谷歌商品详情
     */
    public static void googlePayProductInfoUploadLog(String sku_id, String ch_order_id, String info) {
        try {
            String type = "channel_google_pay_info";
            // Shares channel_google_pay_info with googlePayReadyReceiptUploadLog; the message text
            // tells the two apart.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]查询到谷歌商品详情,sku_id=" + sku_id + ",ch_order_id=" + ch_order_id + ",info=" + info, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 准备进行凭证校验
     */
    public static void googlePayReadyReceiptUploadLog(String from, String info) {
        try {
            String type = "channel_google_pay_info";
            // Same info key as the product-details event, with from and info as its fields.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]准备进行凭证校验,from=" + from + ",info=" + info, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付凭据校验开始
     */
    public static void googlePayReceiptStartUploadLog(String params) {
        try {
            String type = "channel_google_receipt_start";
            // params is logged as given at the start of the receipt check.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]谷歌凭据校验开始,params=" + params, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付凭据校验成功
     */
    public static void googlePayReceiptSuccessUploadLog(String result) {
        try {
            String type = "channel_google_receipt_suc";
            // result is appended unchanged.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]谷歌凭据校验成功,result=" + result, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付凭据校验失败
     */
    public static void googlePayReceiptFailUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_google_receipt_fail";
            // The message text is identical to googlePayReceiptFailHistoryUploadLog, so the type
            // key is the only way to tell live checks from history checks.
            STLogEventInvoke.customLogError("[TideGames SDK][谷歌支付]谷歌凭据校验失败,codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付历史凭据校验失败
     */
    public static void googlePayReceiptFailHistoryUploadLog(String codeType, int code, String errorMsg, String debugErrorMsg) {
        try {
            String type = "channel_google_history_receipt_fail";
            // History key, sent with the same text as the live receipt failure.
            STLogEventInvoke.customLogError("[TideGames SDK][谷歌支付]谷歌凭据校验失败,codeType：" + codeType + ",code=" + code + ",errorMsg=" + errorMsg + ",debugErrorMsg=" + debugErrorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付凭据消耗成功
     */
    public static void googlePayPurchaseConsumeSuccessUploadLog(String info) {
        try {
            String type = "channel_google_purchase_consume_suc";
            // info is the only field for a successful consume.
            STLogEventInvoke.customLog("[TideGames SDK][谷歌支付]谷歌凭据消耗成功,info=" + info, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付凭据消耗失败
     */
    public static void googlePayPurchaseConsumeFailUploadLog(String info, String errorMsg) {
        try {
            String type = "channel_google_purchase_consume_fail";
            // The text matches the history consume failure; only the key differs.
            STLogEventInvoke.customLogError("[TideGames SDK][谷歌支付]谷歌凭据消耗失败,info=" + info + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 谷歌支付历史凭据消耗失败
     */
    public static void googlePayPurchaseConsumeFailHistoryUploadLog(String info, String errorMsg) {
        try {
            String type = "channel_google_history_purchase_consume_fail";
            // History counterpart of googlePayPurchaseConsumeFailUploadLog.
            STLogEventInvoke.customLogError("[TideGames SDK][谷歌支付]谷歌凭据消耗失败,info=" + info + ",errorMsg=" + errorMsg, type);
        } catch (Throwable ignored) {
        }
    }


}
