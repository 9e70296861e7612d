// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the WeChat app is a host program that
// is not here. Starts the WeChat app with the mini-program request when it is installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(WXLaunchMiniProgram.Req req) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (intent == null) {
                    return false;
                }
                intent.putExtra("appId", appId);
                intent.putExtra("userName", req.userName);
                intent.putExtra("path", req.path);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
