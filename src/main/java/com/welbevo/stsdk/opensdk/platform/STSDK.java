/*
 * Public entry point for the host game. init copies STSDKSetting values and the app version into
 * Constants, starts Google billing and reads extra params, logging or swallowing any failure, then
 * creates SDKMatrix and initializes YFYSDK. Later calls are forwarded to SDKMatrix, while the
 * lifecycle methods record which activity is resumed. Results come back through onResult, which
 * maps STSDKCode values to the listener given at init and, after a login succeeds, replays
 * onResume for an activity still in the foreground.
 */
package com.welbevo.stsdk.opensdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.LanguageUtils;
import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.valvavia.dl.utils.LOG;
import com.valvavia.dl.utils.STDLConfigs;
import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.impl.OnCheckPayResult;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.model.SDKLog;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.ExtSDKTools;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.PayStatusChecker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Singleton facade that copies host settings into Constants and forwards calls to SDKMatrix. Most
 * methods dereference sdkMatrix unguarded and throw NullPointerException before init. Only
 * onResume, onPause, onConfigurationChanged and onDestroy check for null.
 */
public class STSDK {
    // callback Listener
    private STSDKListener callBackListener = null;
    /**
     * Set only by queryAddiction, and onResult dereferences it for the ID-card adult and failed
     * codes, so those codes require queryAddiction to have run first.
     */
    private STVerifyIdCardListener verifyIdCardListener = null;
    // SDK Secret Key
    private String appSecret;

    // context
    private Activity context;

    /**
     * Taken from the setting's game code in init, which also copies it into Constants.
     */
    private String gameId;

    // SDK instance
    private static volatile STSDK sInstance;

    private static final String TAG = STSDK.class.getName();

    private SDKMatrix sdkMatrix;

    /**
     * Raised by onResume and lowered by onPause, so it counts the resumed activities.
     */
    private int resumedActivityCount = 0;


    /**
     * The last activity passed to onResume; any onPause clears it.
     */
    private Activity resumedActivity = null;

    /**
     * Constants are filled before SDKMatrix exists, and sdkMatrix is assigned near the end, so
     * lifecycle callbacks that arrive earlier are skipped by their null checks. Calling init again
     * replaces the listener and creates a new SDKMatrix.
     */
    public void init(STSDKSetting stsdkSetting, Activity context, STSDKListener stCallBackListener) {
        LOG.i("STSDK", "STSDK init()");
        this.callBackListener = stCallBackListener;
        this.context = context;

        this.appSecret = stsdkSetting.getAppKey();
        this.gameId = stsdkSetting.getGameCode();
        // The setting's app key serves both as appSecret and as Constants.YFY_APP_KEY.
        Constants.YFY_APP_KEY = this.appSecret;
        Constants.YFY_APP_ID = stsdkSetting.getAppId();
        Constants.setGameId(this.gameId);
        Constants.setChanelId(stsdkSetting.getChannelId());
        Constants.setChanelIdNum(stsdkSetting.getChannelNumberId());
        Constants.setPid(stsdkSetting.getpId());
        Constants.setTmpId(stsdkSetting.getTmpId());
        // The int version code is turned into a string by concatenating it with "".
        Constants.setAppVersionCode(DeviceUtil.getVersionCode(context) + "");
        Constants.setAppVersionName(DeviceUtil.getVersionName(context));

        try {
            GooglePayManager.getInstance().initGoogleBilling();
        } catch (Exception exception) {
            SDKLog.d(TAG, "谷歌初始化失败" + exception.getMessage());
        }

        try {
            // Throwable is caught and ignored, so even an Error raised while reading these params
            // does not stop init.
            ExtSDKTools.readYFYSDKParams(context);
        } catch (Throwable e) {

        }

        SDKLog.d(TAG, "当前时区" + GlobalUtil.getCurrentTimeZone());

        sdkMatrix = new SDKMatrix(context);
        sdkMatrix.init(stCallBackListener);
        YFYSDK.getInstance().init(context);
    }


    /**
     * Double-checked locking on the volatile field creates a single instance lazily.
     */
    public static STSDK getInstance() {
        if (sInstance == null) {
            synchronized (STSDK.class) {
                if (sInstance == null) {
                    sInstance = new STSDK();
                }
            }
        }
        return sInstance;
    }

    public void setCurrencySymbol(String currencySymbol) {
        GlobalUtil.setCurrencySymbol(currencySymbol);
    }

    public static void setDebug(boolean debug) {
        // Changes the logging flag in STDLConfigs, not Constants.isDebug.
        STDLConfigs.LOG = debug;
    }

    public static void setChannel(String channelId) {
        // Null or empty input is ignored, which keeps the channel set earlier.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        Constants.setChanelId(channelId);
    }

    public static void setIsGoogleChannel(boolean isGoogleChannel) {
        Constants.isGoogleChannel = isGoogleChannel;
    }


    public static void setAccountAreaCode(String areaCode) {
        // Empty codes are skipped, so a blank value cannot clear a code already set.
        if (!TextUtils.isEmpty(areaCode)) {
            Constants.accountAreaCode = areaCode;
        }
    }

    public void setOaid(String oaid) {
        Constants.oaid = oaid;
    }

    public String getOaid() {
        return Constants.oaid;
    }

    public void setAaid(String aaid) {
        Constants.aaid = aaid;
    }

    public void setVaid(String vaid) {
        Constants.vaid = vaid;
    }


    public String getGameId() {
        return this.gameId;
    }


    public void doLogin(Context context) {
        Log.i("STSDK", "stsdk doLogin");
        sdkMatrix.doLogin(context);
    }

    public void doLogout(Context context) {
        sdkMatrix.doLogout(context);
    }

    public void showDiscord() {
        sdkMatrix.showDiscord();
    }

    public void dismissDiscord() {
        sdkMatrix.dismissDiscord();
    }

    public void doLogout(Context context, boolean isNotify) {
        sdkMatrix.doLogout(context, isNotify);
    }

    public void doPay(Context context, PayInfo payInfo) {
        sdkMatrix.doPay(context, payInfo);
    }

    public void checkPay(Activity context, OnCheckPayResult payResultListener) {
        // Does not use sdkMatrix, so it also works before init.
        PayStatusChecker.checkPay(context, payResultListener);
    }


    public void doExit(Context context) {
        sdkMatrix.doExit(context);
    }

    public void doSwitchAccount(Context context) {
        sdkMatrix.doSwitchAccount(context);
    }


    public void doFloat(String url) {
        sdkMatrix.doFloat(url);
    }

    public void doFloat(FloatItem floatItem) {
        sdkMatrix.doFloat(floatItem);
    }

    public void showAccountCenter() {
        sdkMatrix.toAccountCenter();
    }

    public void queryAddiction(Context context, STVerifyIdCardListener stVerifyIdCardListener) {
        // The listener is stored before the request so that onResult can deliver the adult or
        // failed result to it.
        this.verifyIdCardListener = stVerifyIdCardListener;
        sdkMatrix.doCheckIDCard(context);
    }


    public String doGetUserId(Context context) {
        User user = sdkMatrix.getUser(context);
        // Gives "" when SDKMatrix reports no user.
        if (user == null) return "";
        return user.getUid();
    }

    public User getUser(Context context) {
        return sdkMatrix.getUser(context);
    }

    public void doVerifyIdCard(Context context) {
        sdkMatrix.verifyIdCard(context);
    }

    public void onResume(Activity activity) {
        // The counter and activity are updated before the null check, so tracking starts even
        // before init.
        ++resumedActivityCount;
        resumedActivity = activity;
        if (sdkMatrix == null) {
            return;
        }
        sdkMatrix.onResume(activity);
    }

    /**
     * Forwarded only; the resumed count is not changed by onStop.
     */
    public void onStop(Activity activity) {
        if (sdkMatrix == null) {
            return;
        }

        sdkMatrix.onStop(activity);

    }

    public void onPause(Activity activity) {
        // resumedActivity is cleared whichever activity pauses. With two resumed activities and
        // one pause, the count drops from 2 to 1 while resumedActivity is null until the next
        // onResume.
        --resumedActivityCount;
        resumedActivity = null;
        if (sdkMatrix == null) {
            return;
        }
        sdkMatrix.onPause(activity);

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (sdkMatrix == null) {
            return;
        }
        // Language settings are updated for the activity before SDKMatrix gets the new
        // configuration.
        LanguageUtils.onActivityConfigurationChanged(activity, newConfig);
        sdkMatrix.onConfigurationChanged(activity, newConfig);
    }


    public void onDestroy(Activity activity) {
        if (sdkMatrix == null) {
            return;
        }
        sdkMatrix.onDestroy(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public Activity getContext() {
        return context;
    }

    public String getAppSecret() {
        return this.appSecret;
    }


    /**
     * Logs every call, does nothing when no listener was set at init, and ignores codes that have
     * no case.
     */
    public void onResult(int code, String msg) {
        LOG.i("STSDK", "onResult:code=" + code + ";msg=" + msg);
        if (callBackListener == null) {
            return;
        }
        switch (code) {
            case STSDKCode.CODE_LOGIN_SUCCESS:
                // YFYSDK receives Constants.getUid(), so the uid must be stored before this code
                // is reported.
                YFYSDK.getInstance().onLoginResult(Constants.getUid());
                callBackListener.onLoginSuccess(msg);
                // The resume logic is replayed after login. For example, with a count of 1 and
                // activity A still resumed, sdkMatrix.onResume(A) runs again.
                if (resumedActivityCount > 0) {
                    if (resumedActivity != null) {
                        sdkMatrix.onResume(resumedActivity);
                    }
                }
                break;
            case STSDKCode.CODE_LOGIN_FAIL:
            case STSDKCode.CODE_LOGIN_TIMEOUT:
            case STSDKCode.CODE_LOGIN_CANCLE:
                callBackListener.onLoginFailed(code, msg);
                break;

            case STSDKCode.CODE_PAY_SUCCESS:
                callBackListener.onPaySuccess(msg);
                break;

            case STSDKCode.CODE_PAY_FAILED:
            case STSDKCode.CODE_PAY_CANCEL:
            case STSDKCode.ST_PAY_CODE_EXT_COMPLETION:
                callBackListener.onPayFailed(code, msg);
                break;
            case STSDKCode.CODE_EXIT:
                // The uid is cleared before the host's onExit runs, so the host sees no logged-in
                // uid there.
                Constants.setUid("");
                this.callBackListener.onExit();
                break;
            case STSDKCode.CODE_LOGOUT_SUCCESS:
                YFYSDK.getInstance().onLogout();
                callBackListener.onLogoutSuccess();
                break;

            case STSDKCode.CODE_START_SWITCH_ACCOUNT:
                callBackListener.onStartSwitchAccount();
                break;
            case STSDKCode.CODE_VERIFY_ID_CARD_ADULT:
            case STSDKCode.CODE_VERIFY_ID_CARD_FAILED:
                // verifyIdCardListener is null unless queryAddiction ran earlier.
                verifyIdCardListener.onVerifyIdCardResult(code, msg);
                break;
            case STSDKCode.CODE_VERIFY_ID_CARD_USER:
                // This is the last case, so it ends without a break.
                callBackListener.onRealNameSuccess(msg);
        }
    }

    /**
     * Looks up the PackageParser$Package constructor by reflection, then sets
     * ActivityThread.mHiddenApiWarningShown to true on the current ActivityThread. Each step has
     * its own try, so a failure in the first does not skip the second.
     */
    private static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
