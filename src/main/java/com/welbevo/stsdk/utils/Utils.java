/*
 * Provides static helpers for the SDK's account screens: random account and password generation
 * checked against the same regexes used for validation, phone masking, substring case changes,
 * password-field visibility toggles, clipboard copy and paste, a one-second double-click guard, a
 * network check and error-message formatting. The clipboard helpers, and the network check when
 * given a null context, use STSDK's stored context. isFastClick is the only method that keeps
 * state between calls, in two static fields.
 */
package com.welbevo.stsdk.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static final String EMAIL_REGEX = "(?!_)\\w+([-.]\\w+)*@(\\w+)(\\.\\w+){1,2}";
    public static final String ACCOUNT_REGEX = "[a-z0-9_]{8,20}";
    /**
     * Eight to sixteen characters from letters, digits and ~!@#$%^&*_?., with at least one letter,
     * one digit and one of those symbols; e.g. "abcd1234" fails for lack of a symbol.
     */
    public static final String PASSWORD_REGEX = "^(?=.*[a-zA-Z])(?=.*\\d)(?=.*[~!@#$%^&*_?.])[a-zA-Z0-9~!@#$%^&*_?.]{8,16}$";
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Lowercase letters, digits and underscore, the same set ACCOUNT_REGEX allows.
     */
    private static final char[] CHAR_ACCOUNT = "abcdefghijklmnopqrstuvwxyz1234567890_".toCharArray();
    private static final char[] CHAR_ACCOUNT_FIRST_CHAR = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * Every character here is permitted by PASSWORD_REGEX, so only the letter, digit and symbol
     * requirements can reject a generated password.
     */
    private static final char[] CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890~!@#$%^&*_?.".toCharArray();
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile(ACCOUNT_REGEX);
    private static final Pattern PASSWORD_PATTERN = Pattern.compile(PASSWORD_REGEX);
    /**
     * Rejects any character in the CJK ideograph range; the generator alphabets above are all
     * ASCII, so generated strings pass it.
     */
    private static final String NO_CHINESE_REGEX = "^[^\\u4e00-\\u9fa5]+$";
    private static final Pattern NO_CHINESE_PATTERN = Pattern.compile(NO_CHINESE_REGEX);

    /**
     * 生产随机密码
     *
     * @param passwordLength 密码长度(8-16)
     * @return
     */
    public static String generatePassword(int passwordLength) {
        // Clamps to the regex's limits, e.g. 5 becomes 8 and 30 becomes 16.
        if (passwordLength < 8) {
            passwordLength = 8;
        }
        if (passwordLength > 16) {
            passwordLength = 16;
        }
        String result = getRandomPassword(passwordLength);
        Matcher matcher = PASSWORD_PATTERN.matcher(result);
        Matcher noChineseMatcher = NO_CHINESE_PATTERN.matcher(result);
        boolean isMatch = matcher.matches();
        boolean isNoChinese = noChineseMatcher.matches();
        if (isMatch && isNoChinese) {
            return result;
        } else {
            // A draw missing a letter, digit or symbol is thrown away, and the method recurses
            // with the clamped length until a draw passes.
            return generatePassword(passwordLength);
        }
    }

    private static String getRandomPassword(int passwordLength) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < passwordLength; i++) {

            // Each character is picked independently and uniformly from CHAR by SecureRandom.
            result.append(CHAR[new SecureRandom().nextInt(CHAR.length)]);
        }
        return result.toString();
    }

    /**
     * 生产随机账号
     *
     * @param accountLength 账号长度(8-20)
     * @return
     */
    public static String generateAccount(int accountLength) {
        // Clamped to ACCOUNT_REGEX's range, e.g. 3 becomes 8 and 25 becomes 20.
        if (accountLength < 8) {
            accountLength = 8;
        }
        if (accountLength > 20) {
            accountLength = 20;
        }
        String raw = getRandomAccount(accountLength);
        Log.i("result ", raw);
        Matcher matcher = ACCOUNT_PATTERN.matcher(raw);
        Matcher accountNoChineseMatcher = NO_CHINESE_PATTERN.matcher(raw);
        boolean isMatch = matcher.matches();
        boolean isNoChinese = accountNoChineseMatcher.matches();
        if (isMatch && isNoChinese) {
            return raw;
        } else {
            return getRandomAccount(accountLength);
        }
    }

    private static String getRandomAccount(int accountLength) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < accountLength; i++) {
            // The first character is always a lowercase letter and the rest come from
            // CHAR_ACCOUNT, so the result satisfies ACCOUNT_REGEX for lengths 8 to 20.
            if (i == 0) {
                result.append(CHAR_ACCOUNT_FIRST_CHAR[new Random().nextInt(CHAR_ACCOUNT_FIRST_CHAR.length)]);
            } else {
                result.append(CHAR_ACCOUNT[new Random().nextInt(CHAR_ACCOUNT.length)]);
            }
        }
        return result.toString();
    }

    public static String hidePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Masks the middle four of each eleven-digit run, e.g. "13812345678" becomes
            // "138****5678". Strings without such a run come back unchanged.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        // Null and empty input are returned as given.
        return phone;
    }

    /**
     * 大写转小写
     *
     * @param str        原始字符串
     * @param startIndex 截取起点下标（用来截取目标字符串）
     * @param endIndex   截取终点下标（用来截取目标字符串）
     * @return
     */
    public static String toLowerCase(String str, int startIndex, int endIndex) {
        // Only the slice changes, e.g. toLowerCase("ABA", 2, 3) gives "ABa". Case mapping follows
        // the device locale.
        return str.substring(0, startIndex)
               /* 转码逻辑*/
                + str.substring(startIndex, endIndex).toLowerCase(Locale.getDefault()) + str.substring(endIndex);
    }

    /**
     * 小写转大写
     *
     * @param str        原始字符串
     * @param startIndex 截取起点下标（用来截取目标字符串）
     * @param endIndex   截取终点下标（用来截取目标字符串）
     * @return
     */
    public static String toUpperCase(String str, int startIndex, int endIndex) {
        // Needs 0 <= startIndex <= endIndex <= str.length(), otherwise substring throws. For
        // example, toUpperCase("abc", 0, 1) gives "Abc".
        return str.substring(0, startIndex)
               /* 转码逻辑*/
                + str.substring(startIndex, endIndex).toUpperCase(Locale.getDefault()) + str.substring(endIndex);
    }

    /**
     * 首字母大写转小写
     *
     * @param str 原始字符串
     * @return
     */
    public static String firstLetterToLowerCase(String str) {
        // str must be non-empty, because slicing 0 to 1 throws on an empty string.
        return toLowerCase(str, 0, 1);
    }

    /**
     * 首字母小写转大写
     *
     * @param str 原始字符串
     * @return
     */
    public static String firstLetterToUpperCase(String str) {
        // Throws on an empty string for the same reason as firstLetterToLowerCase.
        return toUpperCase(str, 0, 1);
    }

    public static void switchPwdVisible(EditText editText, ImageView pwdShowImage) {
        final Context context = editText.getContext();
        TransformationMethod method = editText.getTransformationMethod();
        LOG.i(TAG, "transformationMethod = " + method);
        // HideReturns means the text is currently readable, so this branch masks it and shows
        // "icon_eye_s". Any other method, null included, reveals the text with "icon_eye".
        if (method instanceof HideReturnsTransformationMethod) {
            LOG.i(TAG, "transformationMethod = HideReturnsTransformationMethod ");
            pwdShowImage.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye_s")));
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            LOG.i(TAG, "transformationMethod = PasswordTransformationMethod ");
            pwdShowImage.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye")));
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    public static void setPwdVisible(EditText editText, ImageView pwdShowImage, boolean visible) {
        final Context context = editText.getContext();
        LOG.i(TAG, "show = " + visible);
        // Uses the same icon pairing as switchPwdVisible: "icon_eye" while the text is readable,
        // "icon_eye_s" while it is masked.
        if (visible) {
            pwdShowImage.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye")));
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwdShowImage.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye_s")));
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 一键复制文本
     */
    public static void copy(String content) {
        Context context = STSDK.getInstance().getContext();
        // Does nothing before the SDK has a context, and also for null or empty content.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            //得到剪贴板管理器
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is trimmed first, so leading and trailing whitespace never reaches the
            // clipboard.
            clipboardManager.setText(content.trim());
            STToast.show(context, "复制成功");
        }
    }

    /**
     * 粘贴
     *
     * @return
     */
    public static String paste() {
        Context context = STSDK.getInstance().getContext();
        // Before init there is no context, and an empty clipboard has no text: both paste "".
        if (context == null) {
            return "";
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The toast appears even when the clipboard turns out to be empty.
        STToast.show(context, "粘贴成功");
        CharSequence text = clipboardManager.getText();
        return text == null ? "" : text.toString().trim();
    }

    /**
     * 判断新输入的是数字或者是删除--则返回true，否则返回false；
     *
     * @param s
     * @param lengthBefore
     * @return
     */
    public static boolean checkNewNumber(CharSequence s, int lengthBefore) {
        // Only the last character of s is tested. If it is not a number, or s is empty, the result
        // is lengthBefore != 0.
        if (!TextUtils.isEmpty(s)) {
            int len = s.length();
            // For example, s = "12a" with lengthBefore 0 gives false, while "123" gives true
            // whatever lengthBefore is.
            String curString = s.toString().substring(len - 1, len);
            boolean isNewNumber = RegularUtil.isNumber(curString);
            return isNewNumber ? isNewNumber : lengthBefore != 0;
        }

        return lengthBefore != 0;
    }

    /**
     * Shared by all callers of isFastClick. Starting at 0 means the first call is not reported as
     * fast.
     */
    private static long lastClickTime = 0;
    private static int spaceTime = 1000;//间隔时间

    /**
     * 判断点击的时间差
     *
     * @return
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isTooSoon = false;
        if (currentTime - lastClickTime <= spaceTime) {
            isTooSoon = true;
        }
        // Updated even when the click is rejected, so steady tapping stays rejected. Calls at t,
        // t+800 and t+1700 ms return false, true, true, since each gap is at most 1000 ms; a gap
        // of exactly 1000 also counts as too soon.
        lastClickTime = currentTime;
        return isTooSoon;
    }

    /**
     * Check if there is any network connectivity
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Shadows the class field, so this method's logs use a different tag from the rest of the
        // class.
        String TAG = "[TideGames SDK]";
        if (context == null) {
            try {
                context = STSDK.getInstance().getContext();
            } catch (Exception e) {
                LOG.d("[TideGames SDK]", "isNetworkAvailable Failed to get ST SDK getApplication E: " + e.getMessage());
            }
        }

        // Null when the argument was null and the SDK context was also missing or threw.
        if (context == null) {
            LOG.d(TAG, "isNetworkAvailable Context is null ");
            return false;
        }
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            LOG.d(TAG, "isNetworkAvailable Failed to get ConnectivityManager E: " + e.getMessage());
        }
        if (connectivityManager == null) {
            LOG.d(TAG, "isNetworkAvailable ConnectivityManager is null ");
            return false;
        }

        try {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // The NetworkInfo check runs first. A false or thrown result falls through to the
            // capability check instead of returning.
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                LOG.d(TAG, "isNetworkAvailable Network available via legacy check.");
                return true;
            }
            LOG.d(TAG, "isNetworkAvailable Legacy check failed or returned false. Attempting modern check.");
        } catch (Throwable e) {
            LOG.d(TAG, "isNetworkAvailable Legacy check Error E: " + e.getMessage());
        }

        try {
            // Below API 23 there is no capability check, so a failed legacy check ends in false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    LOG.d(TAG, "isNetworkAvailable Network is null ");
                    return false;
                }
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities == null) {
                    LOG.d(TAG, "isNetworkAvailable NetworkCapabilities is null ");
                    return false;
                }
                // Any one of the listed transports, or the internet capability alone, counts as
                // available.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ) {
                    LOG.d(TAG, "isNetworkAvailable Network available via modern check.");
                    return true;
                } else {
                    LOG.d(TAG, "isNetworkAvailable modern check failed or returned false");
                    return false;
                }
            }
            return false;
        } catch (Throwable throwable) {
            LOG.d(TAG, "isNetworkAvailable Modern check Error E: " + throwable.getMessage());
            // An error in the capability check is reported as connected, unlike the null cases
            // above, which report no network.
            return true;
        }
    }

    public static String formatShowContent(String errorType, String code,String errorMsg){
        // For example, errorMsg "Timeout", code "500" and type "net" yield "Timeout(<id>: 500,
        // type: net)", with the id from Constants.getChanelIdNum().
        return errorMsg + "("+ Constants.getChanelIdNum() + ": " + code +  ", type: " + errorType + ")";
    }

    public static String formatOnErrorString(String errorType, int code,String errorMsg) {
        // Same shape without spaces, e.g. "Timeout(<code>:500,type:net)", with the code from
        // ExtSDKTools.getChannelCode().
        return  errorMsg + "("+  ExtSDKTools.getChannelCode() + ":" + code + ",type:" + errorType + ")";
    }
}
