/*
 * Resolves ISO 4217 currency codes from country codes and reads the default and supported
 * currencies from the SDK parameters. Country lookup tries a fixed table of ten regions first,
 * then the platform Currency class. Each of the two config getters keeps its value in a static
 * field once a non-empty value is found; until then, every call reads the parameters again.
 */
package com.selvabex.sdk.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * 货币相关工具类
 *
 */
public class CurrencyRelatedUtils {

    public static final String TAG = "Currency_Related";
    private static final String KEY_SUPPORTS_CURRENCY = "SUPPORTS_CURRENCY";
    private static final String KEY_DEFAULT_CURRENCY = "DEFAULT_CURRENCY";

    // 配置文件参数 默认货币符号
    private static String configDefaultCurrency;
    // 配置文件参数 支持货币符号
    private static List<String> configSupportsCurrency;


    /**
     * 通过国家代码匹配币种
     *
     * @param countryCode 国家代码
     * @return 币种码
     */
    public static String matchCurrencyByCountryCode(String countryCode) {
        // The table comparisons are case-sensitive, so "cn" misses them and reaches the platform
        // lookup. There Locale upper-cases the country, and the result is still "CNY".
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        if (TextUtils.equals("CN", countryCode)) {
            return "CNY";
        }
        if (TextUtils.equals("TW", countryCode)) {
            return "TWD";
        }
        if (TextUtils.equals("MO", countryCode)) {
            return "MOP";
        }
        if (TextUtils.equals("HK", countryCode)) {
            return "HKD";
        }
        if (TextUtils.equals("SG", countryCode)) {
            return "SGD";
        }
        if (TextUtils.equals("JP", countryCode)) {
            return "JPY";
        }
        if (TextUtils.equals("KR", countryCode)) {
            return "KRW";
        }
        if (TextUtils.equals("MY", countryCode)) {
            return "MYR";
        }
        if (TextUtils.equals("US", countryCode)) {
            return "USD";
        }
        if (TextUtils.equals("ID", countryCode)) {
            return "IDR";
        }

        try {
            // Only the country part of the locale affects the currency found; the "zh" language
            // does not. If the platform cannot resolve a currency for the country, the exception
            // is logged and "" is returned.
            String currencyCode = Currency.getInstance(new Locale("zh", countryCode)).getCurrencyCode();
            LOG.i(TAG, "YFY 货币代码,通过系统匹配 countryCode = " + countryCode + " currency = " + currencyCode);
            return currencyCode;
        } catch (Exception e) {
            LOG.i(TAG, "YFY 货币代码,系统匹配异常 " + e.getMessage());
        }

        return "";
    }

    /**
     * 获取系统设置的当前国家代码
     *
     * @return 国家代码，获取不到时返回空字符串
     */
    public static String getSystemConfigurationCountry() {
        // The system configuration is read only if Locale.getDefault throws, taking its first
        // locale on Android 7.0 and later. getCountry gives "" for a locale with no region, such
        // as plain "en".
        Locale locale = null;
        try {
            locale = Locale.getDefault();
        } catch (Exception e) {
            Configuration sysConfiguration = Resources.getSystem().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = sysConfiguration.getLocales().get(0);
            } else {
                //noinspection deprecation
                locale = sysConfiguration.locale;
            }
        }
        if (locale != null) {
            return locale.getCountry();
        } else {
            return "";
        }
    }

    /**
     * 获取配置文件中配置的默认币种
     *
     * @return 币种码，如果配置文件没有配置则返回空字符串
     */
    public static String getConfigDefaultCurrency() {
        // An empty value is not treated as cached, so a missing DEFAULT_CURRENCY key is looked up
        // again on every call and "" is returned each time.
        if (!TextUtils.isEmpty(configDefaultCurrency)) {
            return configDefaultCurrency;
        }

        configDefaultCurrency = "";

        SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
        if (sdkParams != null) {
            if (sdkParams.contains(KEY_DEFAULT_CURRENCY)) {
                configDefaultCurrency = sdkParams.getString(KEY_DEFAULT_CURRENCY);
            }
        }

        return configDefaultCurrency;
    }

    /**
     * 获取配置文件配置的支持的币种码
     *
     * @return 币种码集合
     */
    public static List<String> getConfigSupportsCurrency() {
        // Only a non-empty list is kept, so an absent key means the parameters are read again on
        // the next call.
        if (configSupportsCurrency != null && configSupportsCurrency.size() > 0) {
            return configSupportsCurrency;
        }

        List<String> list = new ArrayList<>();

        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            if (sdkParams != null) {
                if (sdkParams.contains(KEY_SUPPORTS_CURRENCY)) {
                    String config = sdkParams.getString(KEY_SUPPORTS_CURRENCY);
                    // Entries are split on commas without trimming, so "USD, JPY" gives "USD" and
                    // " JPY". Arrays.asList returns a fixed-size list, so callers cannot add or
                    // remove entries, and once cached the same list is returned to every caller.
                    String[] split = config.split(",");
                    list = Arrays.asList(split);
                    configSupportsCurrency = list;
                }
            }
        } catch (Exception e) {
        }

        // Without the key, or after any exception, a new empty ArrayList is returned and nothing
        // is cached.
        return list;
    }


}
