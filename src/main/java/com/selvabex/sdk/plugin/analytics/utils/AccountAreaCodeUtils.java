/*
 * Releases a caller through AccountAreaCodeCallback once a Google country code is known to YFYSDK.
 * If YFYSDK already holds a non-empty code, the callback fires at once. Otherwise a country-code
 * listener is registered on YFYSDK, and the callback fires when YFYSDK invokes it. Any exception
 * on either path also fires the callback, so the caller is not left waiting by an error.
 * isHasGoogleConfigCode separately checks, by reflection, whether a GoogleBillingConfigUtils class
 * can be loaded.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.IGoogleCountryCodeListener;

public class AccountAreaCodeUtils {

    private static final String TAG = "GoogleBillingConfig_Tag";

    /**
     * A null callback is accepted; every path checks for null before calling it.
     */
    public static void setAccountAreaCodeCallback(AccountAreaCodeCallback accountAreaCodeCallback){
        try {
            String accountAreaCode = getAccountAreaCode();
            if (!TextUtils.isEmpty(accountAreaCode)) {
                LOG.i(TAG, "数据部SDK检测Google账号地域，YFY已经获取到了账号地域，返回并初始化数据部SDK accountAreaCode = " + accountAreaCode);
                //YFY已经获取到了账号地域，返回
                if (accountAreaCodeCallback != null){
                    accountAreaCodeCallback.onGetAreaCodeFinish();
                }
            } else {
                // This path waits on YFYSDK invoking the listener. Nothing here times out, so the
                // callback fires only when that happens.
                YFYSDK.getInstance().setGoogleCountryCodeListener(new IGoogleCountryCodeListener() {
                    @Override
                    public void onListener(String googleCountryCode) {
                        try {
                            // The reported country code is only logged; it is not checked for
                            // emptiness before the callback fires.
                            LOG.i(TAG, " 数据部SDK检测Google账号地域，YFY监听到Google国家返回，返回并初始化数据部SDK googleCountryCode = " + googleCountryCode);
                            if (accountAreaCodeCallback != null){
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        } catch (Exception e) {
                            LOG.i(TAG, "数据部SDK检测Google账号地域 异常了，返回并初始化数据部SDK Exception = " + e.getMessage());
                            if (accountAreaCodeCallback != null){
                                accountAreaCodeCallback.onGetAreaCodeFinish();
                            }
                        }
                    }
                });
            }
        } catch (Throwable t) {
            LOG.i(TAG, "数据部SDK检测Google账号地域 异常了，返回并初始化数据部SDK Throwable = " + t.getMessage());
            if (accountAreaCodeCallback != null){
                accountAreaCodeCallback.onGetAreaCodeFinish();
            }
        }
    }

    // 是否包含 GoogleBillingConfigUtils 代码
    public static boolean isHasGoogleConfigCode() {
        boolean isHasGoogleConfigCode = false;
        try {
            // Class.forName throws when the class is absent, and the catch leaves the result
            // false. A returned class is never null, so success means true.
            Class<?> googleBillingConfigUtilsClass = Class.forName("com.selvabex.sdk.GoogleBillingConfigUtils");
            if (googleBillingConfigUtilsClass != null) {
                isHasGoogleConfigCode = true;
            }
        } catch (Throwable t) {

        }
        LOG.i(TAG, "是否包含 GoogleBillingConfigUtils代码 isHasGoogleConfigCode = " + isHasGoogleConfigCode);
        return isHasGoogleConfigCode;
    }

    /**
     * Returns "" when YFYSDK has no country code or throws, so callers can test the result with
     * TextUtils.isEmpty.
     */
    public static String getAccountAreaCode(){
        String accountAreaCode = "";
        try {
            String googleCountryCode = YFYSDK.getInstance().getGoogleCountryCode();
            if (!TextUtils.isEmpty(googleCountryCode)) {
                accountAreaCode = googleCountryCode;
            }
        } catch (Throwable t) {

        }
        return accountAreaCode;
    }

    public interface AccountAreaCodeCallback {
        void onGetAreaCodeFinish();
    }
}
