/*
 * Holds the relative endpoint paths that Api's Retrofit annotations refer to. They must stay
 * compile-time String constants, because annotation values require them. Each path starts with a
 * slash, so Retrofit resolves it against the host of the base URL and drops any path segment the
 * base URL carries.
 */
package com.welbevo.stsdk.http.interfac;

/**
 * 接口地址
 */
public interface ServerUrl {

    String Auto = "/account/register/auto";//登录自动登录按钮
    String Init = "/account/init/config";//初始化
    String CountdownTime = "/account/time-limit";//剩余弹窗时间
    String PassLongin = "/account/login/passport";//普通登录
    /**
     * Still referenced by the deprecated QuickLogin method in Api, so removing it breaks that
     * interface.
     */
    String QuickLongin = "/account/register/safety";//快速登录
    String RegisLogin = "/account/register/passport";//注册
    String RegisLoginNew = "/account/register/new";//注册（新接口）
    String PayGateway = "/pay/gateway/index/v3";//支付
    String CheckOrder = "/pay/order/check-game";//SDK调用查询订单接口获取支付结果
    String UserCoupon = "/account/getUserCoupon";//用户优惠券
    String CreateOrder = "/pay/order/create";//创建订单
    String EmailBind = "/account/login/email/bind";//邮箱绑定
    String EmailLogin = "/account/login/email/login";//邮箱登录
    String IdCardAuth = "/account/idcard/auth";//实名制接口
    String ResetCodeCheckAccountGet = "/account/login/phone/get";//根据重置密码的验证码查询账号
    String SendCode = "/account/login/phone/sendCode";//获取短信验证码
    /**
     * Carries the same purpose comment as SendCode but is a separate path; Api exposes the two as
     * SendCode and SendCodeNew.
     */
    String SendCodeNew = "/account/login/phone/sendCodeNew";//获取短信验证码

    String resetPassword = "/account/password/reset";//重置密码
    String modifyPasswordByEmail = "/account/login/email/password";//根据邮箱修改密码

    String VerifyStart = "/account/jiyan/verifyStart";//安全验证：获取验证码id与验证陷阱id

    String AccessTokenFB = "/account/login/accessToken/Facebook";//access_token加密
    String AccessTokenGoogle = "/account/login/accessToken/Google";//access_token加密
    String FaceBookBind = "/account/login/accessToken/blind/Facebook";//绑定facebook
    String GoogleBind = "/account/login/accessToken/blind/Google";//绑定google
    String SendCodeEmail = "/account/login/email/sendCode";//绑定需要发送邮箱
    String CheckIDCard = "/account/idcard/check";//检查身份证
    String phoneVerify = "/account/login/phone/verify";//首次校验手机绑定ok
    String GooglePayNotify = "/pay/notify/google";//google Pay助手

    /**
     * Read by TokenLongin in Api, which sends the token as a header rather than in this path.
     */
    String TokenLongin = "/account/token/check";//token登录时需要检查token

    String PhoneLogin = "/account/login/phone/verifyCode";//手机号+短信验证码登录

    String PhoneBind = "/account/phoneBind/verify";//绑定手机号,普通游戏里边的
}
