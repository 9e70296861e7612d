// Stand-in for the GeeTest captcha v4 Android SDK (com.geetest.captcha): the captcha is a
// verification service that runs GeeTest's page against GeeTest's servers, which cannot be had
// here. Only the members CaptchaUtils calls; the stand-in shows no page, so the settings change
// nothing.
package com.geetest.captcha;

import java.util.Map;

public class GTCaptcha4Config {

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            return this;
        }

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
