package com.welbevo.stsdk.opensdk.platform;

/**
 * The game's callbacks, set by STSDK.init. Codes are those of STSDKCode, except onInitFailed,
 * which may carry the server's own code.
 */
public interface STSDKListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);

    /**
     * @param userJson the logged-in user as JSON (User.toJsString)
     */
    void onLoginSuccess(String userJson);

    void onLoginFailed(int code, String msg);

    void onPaySuccess(String msg);

    void onPayFailed(int code, String msg);

    void onExit();

    void onLogoutSuccess();

    void onStartSwitchAccount();

    void onRealNameSuccess(String msg);
}
