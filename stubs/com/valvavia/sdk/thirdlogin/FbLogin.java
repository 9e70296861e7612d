// Stand-in for the Facebook Login SDK behind ThirdLoginHelper: Facebook sign-in is a sign-in
// service that cannot be had here. It opens no login page: login answers on the main thread with
// an access token made from the configured app id and client token ("fb_" + name-based UUID of
// "appId|clientToken", the same each time), or an error when either is empty.
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class FbLogin {
    public interface Callback {
        void onSuccess(String accessToken);

        void onError(String msg);
    }

    public void login(Activity activity, final String appId, final String clientToken, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientToken)) {
                    callback.onError("Facebook app id or client token missing");
                    return;
                }
                callback.onSuccess("fb_" + UUID.nameUUIDFromBytes((appId + "|" + clientToken).getBytes())
                        .toString().replace("-", ""));
            }
        });
    }

    /**
     * No login page is started, so there is no result to take.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void logout() {
        // Nothing is kept between sign-ins.
    }
}
