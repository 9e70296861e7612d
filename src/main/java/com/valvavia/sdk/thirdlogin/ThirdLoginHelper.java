/*
 * Process-wide helper for Facebook and Google sign-in. init stores the ids, isInstall checks them,
 * and loginFb or loginGg starts the provider flow. Each provider callback becomes a success or
 * failure call on the stored listener, with a fixed code. Facebook results reach FbLogin only
 * through onActivityResultFb, so the screen must forward its activity results there.
 */
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Facebook and Google sign-in for the login and account screens. The ids come from the manifest
 * meta-data the callers read; each result goes to the one listener last set.
 */
public class ThirdLoginHelper {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAIL = -1;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ThirdLoginHelper sInstance;

    private final FbLogin fbLogin = new FbLogin();
    private final GgLogin ggLogin = new GgLogin();
    private String fbAppId;
    private String fbClientToken;
    private String googleClientToken;
    /**
     * Only one listener is held. Setting a new one replaces the old one, and a result that arrives
     * while it is null is dropped.
     */
    private ThirdLoginListener thirdLoginListener;

    private ThirdLoginHelper() {
    }

    public static ThirdLoginHelper getInstance() {
        // The check runs once without the lock, then again inside it, so two racing threads still
        // create only one instance.
        if (sInstance == null) {
            synchronized (ThirdLoginHelper.class) {
                if (sInstance == null) {
                    sInstance = new ThirdLoginHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(String fbAppId, String fbClientToken, String googleClientToken) {
        this.fbAppId = fbAppId;
        this.fbClientToken = fbClientToken;
        this.googleClientToken = googleClientToken;
    }

    public void setThirdLoginListener(ThirdLoginListener listener) {
        this.thirdLoginListener = listener;
    }

    /**
     * True when the provider has its ids: app id and client token for Facebook, the client
     * token for Google.
     */
    public boolean isInstall(Activity activity, ThirdLoginType type) {
        if (type == ThirdLoginType.FB) {
            return !TextUtils.isEmpty(fbAppId) && !TextUtils.isEmpty(fbClientToken);
        }
        // Any other type, including null, gives false.
        return type == ThirdLoginType.GG && !TextUtils.isEmpty(googleClientToken);
    }

    public void loginFb(Activity activity) {
        // The ids are the ones from init. They are null if init was never called.
        fbLogin.login(activity, fbAppId, fbClientToken, new FbLogin.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                onSuccessResult(accessToken, ThirdLoginType.FB);
            }

            @Override
            public void onError(String msg) {
                onFailureResult(msg, ThirdLoginType.FB);
            }
        });
    }

    public void loginGg(Activity activity, String googleClientToken) {
        // This uses the Google token passed in here, not the one stored by init. The stored one is
        // read only by isInstall.
        ggLogin.login(activity, googleClientToken, new GgLogin.Callback() {
            @Override
            public void onSuccess(String accessToken) {
                onSuccessResult(accessToken, ThirdLoginType.GG);
            }

            @Override
            public void onError(String msg) {
                onFailureResult(msg, ThirdLoginType.GG);
            }
        });
    }

    /**
     * Hands the screen's activity results to the Facebook sign-in.
     */
    public void onActivityResultFb(int requestCode, int resultCode, Intent data) {
        fbLogin.onActivityResult(requestCode, resultCode, data);
    }

    public FbLogin getFbLogin() {
        return fbLogin;
    }

    public GgLogin getGgLogin() {
        return ggLogin;
    }

    private void onSuccessResult(String accessToken, ThirdLoginType type) {
        if (thirdLoginListener != null) {
            thirdLoginListener.onLoginSuccess(CODE_SUCCESS, accessToken, type);
        }
    }

    private void onFailureResult(String msg, ThirdLoginType type) {
        if (thirdLoginListener != null) {
            // The same message fills both msg and debugErrorMsg.
            thirdLoginListener.onLoginFailure(CODE_FAIL, msg, msg, type);
        }
    }
}
