/*
 * Keeps one SharedPreferences handle per application context and exposes a getter and setter pair
 * for each key, so callers never see key names. Every write goes through PreferenceHelper.save, so
 * each setter, removal and visitor update is its own synchronous commit on the calling thread. The
 * app secret is the one value not read from the file: it comes from the in-memory STSDK instance.
 */
package com.welbevo.stsdk.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbevo.stsdk.opensdk.platform.STSDK;

/**
 * The SDK's stored session and settings, in the "stsdk_user" preferences file. String getters
 * give "" for a value never stored; the float-ball position gives 10086 ("not saved").
 */
public class SharePreferenceManager {
    private static final String PREF_FILE = "stsdk_user";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_LOGIN_ACCOUNT_EMAIL = "login_account_email";
    private static final String KEY_TOKEN_SHOW_PASSPORT = "token_show_passport";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_VISITOR_PASSPORT = "visitor_passport";
    private static final String KEY_VISITOR_PWD = "visitor_pwd";
    private static final String KEY_VISITOR_UID = "visitor_uid";
    private static final String KEY_PARAMS_X = "float_params_x";
    private static final String KEY_PARAMS_Y = "float_params_y";
    /**
     * A prefix, not a full key: setFloatItemRedSpotHideTime appends the item value, so item "gift"
     * is stored under "float_item_red_spot_hide_time_gift", one entry per item.
     */
    private static final String KEY_RED_SPOT_HIDE_TIME = "float_item_red_spot_hide_time_";
    private static final String KEY_AREA_POSITION = "key_area_position";

    /**
     * Returned as the getInt default, so a position actually saved as 10086 cannot be told apart
     * from one never saved.
     */
    private static final int POSITION_NOT_SAVED = 10086;

    /**
     * Volatile so the unlocked read in getInstance sees a fully built instance published by
     * another thread.
     */
    private static volatile SharePreferenceManager sInstance;

    private final Context mAppContext;
    private final SharedPreferences mSharedPreferences;

    private SharePreferenceManager(Context appContext) {
        mAppContext = appContext;
        mSharedPreferences = appContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; the file is read through the application context.
     */
    public static SharePreferenceManager getInstance(Context context) {
        // Only the application context is kept, so the shared instance never holds on to an
        // Activity.
        Context appContext = context.getApplicationContext();
        SharePreferenceManager instance = sInstance;
        // Fast path without the lock. A call with a different application context replaces the
        // shared instance, and callers holding the old one keep using it.
        if (instance == null || instance.mAppContext != appContext) {
            synchronized (SharePreferenceManager.class) {
                instance = sInstance;
                // Checked again under the lock so two threads that both missed the fast path build
                // only one instance.
                if (instance == null || instance.mAppContext != appContext) {
                    instance = new SharePreferenceManager(appContext);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * The key that signs the init request: the secret STSDK.init took from the game's setting
     * (STSDKSetting.getAppKey). Nothing stores another one.
     */
    public String getAppSecret() {
        String secret = STSDK.getInstance().getAppSecret();
        // A null secret in STSDK becomes "", so signing never appends "null".
        return secret == null ? "" : secret;
    }

    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public void deleteToken() {
        // Removing the key, rather than storing "", leaves it absent, and getToken then falls back
        // to its "" default.
        remove(KEY_TOKEN);
    }

    /**
     * "1" account, "2" Facebook, "3" Google, "4" email.
     */
    public String getLoginType() {
        return getString(KEY_LOGIN_TYPE);
    }

    public void setLoginType(String loginType) {
        putString(KEY_LOGIN_TYPE, loginType);
    }

    public String getLoginAccountEmail() {
        return getString(KEY_LOGIN_ACCOUNT_EMAIL);
    }

    public void setLoginAccountEmail(String email) {
        putString(KEY_LOGIN_ACCOUNT_EMAIL, email);
    }

    public void deleteLoginAccountEmail() {
        remove(KEY_LOGIN_ACCOUNT_EMAIL);
    }

    public String getTokenShowPassport() {
        return getString(KEY_TOKEN_SHOW_PASSPORT);
    }

    public void setTokenShowPassport(String passport) {
        putString(KEY_TOKEN_SHOW_PASSPORT, passport);
    }

    public void deleteTokenShowPassport() {
        remove(KEY_TOKEN_SHOW_PASSPORT);
    }

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getVisitorPassport() {
        return getString(KEY_VISITOR_PASSPORT);
    }

    public String getVisitorPwd() {
        return getString(KEY_VISITOR_PWD);
    }

    public String getVisitorUid() {
        return getString(KEY_VISITOR_UID);
    }

    /**
     * Stores the visitor account made on this device.
     */
    public void setVisitorInfo(String passport, String password, String uid) {
        // All three visitor values go into one edit, so a single commit writes them together and
        // none is stored without the others.
        PreferenceHelper.getInstance().save(mSharedPreferences.edit()
                .putString(KEY_VISITOR_PASSPORT, passport)
                .putString(KEY_VISITOR_PWD, password)
                .putString(KEY_VISITOR_UID, uid));
    }

    public int getParamsX() {
        // X and Y are stored and defaulted separately, so a caller checks each against 10086.
        return mSharedPreferences.getInt(KEY_PARAMS_X, POSITION_NOT_SAVED);
    }

    public void setParamsX(int x) {
        PreferenceHelper.getInstance().save(mSharedPreferences.edit().putInt(KEY_PARAMS_X, x));
    }

    public int getParamsY() {
        return mSharedPreferences.getInt(KEY_PARAMS_Y, POSITION_NOT_SAVED);
    }

    public void setParamsY(int y) {
        PreferenceHelper.getInstance().save(mSharedPreferences.edit().putInt(KEY_PARAMS_Y, y));
    }

    /**
     * Records when the red spot of the float-ball item with this value was last hidden.
     */
    public void setFloatItemRedSpotHideTime(String itemValue, long millis) {
        PreferenceHelper.getInstance().save(mSharedPreferences.edit().putLong(KEY_RED_SPOT_HIDE_TIME + itemValue, millis));
    }

    /**
     * Position of the chosen phone area in the area list; 0 when none was saved.
     */
    public int getKeyAreaPosition() {
        return mSharedPreferences.getInt(KEY_AREA_POSITION, 0);
    }

    private String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // Each call is its own commit. Two setters in a row mean two synchronous disk writes.
        PreferenceHelper.getInstance().save(mSharedPreferences.edit().putString(key, value));
    }

    private void remove(String key) {
        PreferenceHelper.getInstance().save(mSharedPreferences.edit().remove(key));
    }
}
