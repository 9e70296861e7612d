package com.valvavia.sdk.thirdlogin;

/**
 * The third-party sign-in providers: Facebook and Google.
 */
public enum ThirdLoginType {
    FB,
    GG
}
