// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the mini-program launch request.
package com.tencent.mm.opensdk.modelbiz;

public class WXLaunchMiniProgram {

    public static class Req {
        /** 小程序原始 ID */
        public String userName;
        /** 小程序页面路径 */
        public String path;
    }
}
