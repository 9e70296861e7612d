package com.welbevo.stsdk.base.util;

import android.os.Build;
import android.os.LocaleList;

import com.welbevo.stsdk.pay.http.PayHttpManager;
import com.welbevo.stsdk.utils.GlobalUtil;

import java.util.Locale;

/**
 * The device's locale as the server requests carry it. The Statics* values go with the statistics
 * fields of a request and are the same as the plain ones.
 */
public class LocaleUtils {
    private static final LocaleUtils sInstance = new LocaleUtils();

    private LocaleUtils() {
    }

    public static LocaleUtils getInstance() {
        return sInstance;
    }

    /**
     * Region of the device locale, e.g. "TW"; "" when the locale has none.
     */
    public String getCountryCode() {
        return getLocale().getCountry();
    }

    /**
     * Language of the device locale, e.g. "zh".
     */
    public String getLanguageCode() {
        return getLocale().getLanguage();
    }

    /**
     * Offset of the device time zone, e.g. "+8" (GlobalUtil.getCurrentTimeZone).
     */
    public String GmtOffset() {
        return GlobalUtil.getCurrentTimeZone();
    }

    public String getStaticsCountryCode() {
        return getCountryCode();
    }

    public String getStaticsLanguageCode() {
        return getLanguageCode();
    }

    public String getStaticsGmtOffset() {
        return GmtOffset();
    }

    /**
     * The "lang" of API requests: language and region joined by "-", e.g. "zh-TW"
     * (PayHttpManager.getLang).
     */
    public String getApiLang() {
        return PayHttpManager.getLang();
    }

    /**
     * Captcha language: "zho-tw" for Taiwan, "zho-hk" for Hong Kong and Macau, "zho" for other
     * Chinese, else the three-letter language code, e.g. "eng"; "" when there is none, which
     * keeps the captcha's own default.
     */
    public String getGTLang() {
        Locale locale = getLocale();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("TW".equals(country)) {
                return "zho-tw";
            }
            if ("HK".equals(country) || "MO".equals(country)) {
                return "zho-hk";
            }
            return "zho";
        }
        try {
            return locale.getISO3Language();
        } catch (Throwable e) {
            return "";
        }
    }

    private Locale getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }
}
