// Stand-in for Google Sign-In behind ThirdLoginHelper: Google sign-in is a sign-in service that
// cannot be had here. It opens no account picker: login answers on the main thread with an access
// token made from the configured client token ("gg_" + name-based UUID of the client token, the
// same each time), or an error when it is empty.
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class GgLogin {
    public interface Callback {
        void onSuccess(String accessToken);

        void onError(String msg);
    }

    public void login(Activity activity, final String clientToken, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(clientToken)) {
                    callback.onError("Google client token missing");
                    return;
                }
                callback.onSuccess("gg_" + UUID.nameUUIDFromBytes(clientToken.getBytes())
                        .toString().replace("-", ""));
            }
        });
    }

    public void logout(Activity activity) {
        // Nothing is kept between sign-ins.
    }
}
