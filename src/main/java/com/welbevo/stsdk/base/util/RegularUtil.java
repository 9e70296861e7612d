package com.welbevo.stsdk.base.util;

import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.Utils;

import java.util.regex.Pattern;

/**
 * Input rules of the login and bind screens, as their hint texts state them. A null input fails
 * every check.
 */
public class RegularUtil {
    /**
     * Account: 4-20 letters, digits or underscores, the first a letter.
     */
    private static final Pattern PASSPORT = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");
    /**
     * Verification code: 6 digits.
     */
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");
    /**
     * Phone number without area code: 5-15 digits.
     */
    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern PASSWORD = Pattern.compile(Utils.PASSWORD_REGEX);

    public static boolean checkEmail(String email) {
        return GlobalUtil.isEmail(email);
    }

    /**
     * True for an acceptable password: 8-16 characters with a digit, a letter and a symbol
     * (Utils.PASSWORD_REGEX).
     */
    public static boolean checkWeakPsd(String password) {
        return matches(PASSWORD, password);
    }

    public static boolean checkPst(String passport) {
        return matches(PASSPORT, passport);
    }

    public static boolean checkCode(String code) {
        return matches(CODE, code);
    }

    public static boolean checkPhone(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean isNumber(String str) {
        return matches(NUMBER, str);
    }

    private static boolean matches(Pattern pattern, String str) {
        return str != null && pattern.matcher(str).matches();
    }
}
