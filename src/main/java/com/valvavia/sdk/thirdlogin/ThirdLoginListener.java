package com.valvavia.sdk.thirdlogin;

/**
 * Result of a third-party sign-in. On success accessToken is the provider's access token.
 */
public interface ThirdLoginListener {

    void onLoginSuccess(int code, String accessToken, ThirdLoginType type);

    void onLoginFailure(int code, String msg, String debugErrorMsg, ThirdLoginType type);
}
