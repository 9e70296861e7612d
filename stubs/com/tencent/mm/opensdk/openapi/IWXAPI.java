// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the WeChat app is a host program that
// is not here. Only the call ShengTianSDK.jumpMiniProgram makes.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public interface IWXAPI {

    /**
     * Hands the request to the WeChat app; false when WeChat is not installed.
     */
    boolean sendReq(WXLaunchMiniProgram.Req req);
}
