/*
 * Integer result codes that the SDK reports to the game. Positive values 1 to 19 name outcomes of
 * init, login, payment, exit, logout, account switching and real-name checks. Negative values name
 * request and init errors.
 */
package com.welbevo.stsdk.opensdk.platform;

public class STSDKCode {
    /**
     * These codes run in one unbroken sequence from 1. SDKMatrix.init reports CODE_INIT_FAIL for
     * any setup exception that is not a StException.
     */
    public final static int CODE_INIT_SUCCESS        = 1;    //初始化成功
    public final static int CODE_INIT_FAIL          = 2;    //初始化失败
    public final static int CODE_UNINIT            = 3;    //没有初始化（未进行初始化调用）
    public final static int CODE_LOGIN_SUCCESS       = 4;    //登录成功
    public final static int CODE_LOGIN_FAIL          = 5;    //登录失败
    public final static int CODE_LOGIN_TIMEOUT         = 6;    //登录超时
    public final static int CODE_LOGIN_CANCLE          = 7;    //取消登录
    public final static int CODE_UNLOGIN          = 8;    //未登录
    public final static int CODE_PAY_SUCCESS           = 9;    //支付成功
    public final static int CODE_PAY_FAILED           = 10;   //支付失败
    public final static int CODE_PAY_CANCEL            = 11;    //取消支付
    public final static int CODE_EXIT            = 12;   //确认退出游戏
    public final static int CODE_LOGOUT_SUCCESS            = 13;   //成功退出登录，切换账号
    public final static int CODE_LOGOUT_FAILED            = 14;   //失败退出登录，切换账号
    public final static int CODE_START_SWITCH_ACCOUNT            = 15;   //开始切换账号
    public final static int CODE_VERIFY_ID_CARD_ADULT            = 16;   //实名认证成年用户
    public final static int CODE_VERIFY_ID_CARD_USER            = 17;   //实名认证未成年用户
    public final static int CODE_VERIFY_ID_CARD_FAILED            = 18;   //实名认证获取失败
    public final static int ST_PAY_CODE_EXT_COMPLETION = 19;

    /**
     * The negative codes do not form one sequence, since -1 and -2 sit beside -1001, -1002 and
     * -1009. A sign test separates them from the outcome codes, but it does not tell them apart.
     */
    public final static int CODE_HTTP_EXCEPTION = -1002;     //http请求异常
    public final static int CODE_DATA_PARSING_ERROR = -2;    //数据解析出错
    public final static int CODE_NO_NETWORK = -1009; //无网络连接
    public final static int CODE_INIT_FAIL_TIME_OUT = -1001;  //初始化超时
    public final static int CODE_INIT_FAIL_UN_KNOW = -1;   //初始化失败,数据未知

}
