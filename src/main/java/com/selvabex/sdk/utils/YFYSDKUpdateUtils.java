/*
 * Drives the version-update flow: checkUpdate runs a series of early-exit checks, then asks
 * VersionUtils to check and passes the reported NewVersion to start, which launches
 * YFYSDKUpdateActivity. The version travels two ways at once, as an Intent extra and in the static
 * sNewVersion field. parseNewVersion reads the extra from the given activity's Intent first and
 * falls back to the static copy. Two static flags record whether the update screen is showing and
 * whether a login is pending; this class only stores them, and callers set and read them.
 */
package com.selvabex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.SDKTools;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.version.CheckVersionTask;
import com.selvabex.sdk.plugin.version.NewVersion;
import com.selvabex.sdk.plugin.version.VersionUtils;
import com.selvabex.sdk.widget.YFYSDKUpdateActivity;

/**
 * <p>
 * 【YFYSDK对外工具类：版本更新检测】
 */
public class YFYSDKUpdateUtils {
    /**
     * SDKParams key; only an explicit false stops the check, so an absent key or true lets it
     * proceed.
     */
    private static final String SDK_PARAMS_YFY_NEED_CHECK_UPDATE_FUC = "YFY_NEED_CHECK_UPDATE_FUC";
    /**
     * Extra key shared by start, which writes it, and parseNewVersion, which reads it; both must
     * use the same string.
     */
    private static final String INTENT_EXTRA_NEW_VERSION = "INTENT_EXTRA_NEW_VERSION";

    /**
     * 版本更新 --> 更新弹窗页面是否已经显示
     */
    private static boolean updateShowing;
    /**
     * 版本更新 --> 待登录
     */
    private static boolean pendingLogin;
    /**
     * 静态内存走一遍
     */
    private static NewVersion sNewVersion;

    /**
     * 检测更新
     */
    public static void checkUpdate(final Activity gameActivity) {
        try {
            LOG.i("[YFY SDK]", "[版本更新]检测更新 开始检测更新");
            // A null or finishing activity ends the check before params, network or version work
            // is touched.
            if (gameActivity == null || gameActivity.isFinishing()) {
                LOG.i("[YFY SDK]", "[版本更新]检测更新->参数[gameActivity]为空或已关闭");
                return;
            }
            try {
                SDKParams params = YFYSDK.getInstance().getSDKParams();
                // If reading the params throws, the catch below only logs it, so the check carries
                // on as if updates were enabled.
                if (params.contains(SDK_PARAMS_YFY_NEED_CHECK_UPDATE_FUC) && !params.getBoolean(SDK_PARAMS_YFY_NEED_CHECK_UPDATE_FUC)) {
                    LOG.i("[YFY SDK]", "[版本更新]检测更新->SdkParams中禁用了版本更新");
                    return;
                }
            } catch (Throwable t) {
                LOG.i("[YFY SDK]", "[版本更新]检测更新->查询SDKParams参数异常 E = " + t.getMessage());
            }
            try {
                // As with the params check, an exception here is logged and the version check
                // still runs.
                if (!SDKTools.isNetworkAvailable(gameActivity)) {
                    LOG.i("[YFY SDK]", "[版本更新]检测更新->无网络");
                    return;
                }
            } catch (Throwable t) {
                LOG.i("[YFY SDK]", "[版本更新]检测更新->检查网络异常 E = " + t.getMessage());
            }
            // The result goes straight to start, which drops a null NewVersion, so "no update"
            // needs no handling here.
            VersionUtils.getInstance().checkUpdate(gameActivity, new CheckVersionTask.CheckListner() {
                @Override
                public void onCheckResult(NewVersion newVersion) {
                    YFYSDKUpdateUtils.start(gameActivity, newVersion);
                }
            });
        } catch (Throwable t) {
            LOG.i("[YFY SDK]", "[版本更新]检测更新->异常 E = " + t.getMessage());
        }
    }

    public static void start(Context context, NewVersion newVersion) {
        try {
            if (context == null || newVersion == null) {
                LOG.i("[YFY SDK]", "[版本更新]打开版本更新页面 上下文/版本更新无返回 context = " + context + " newVersion = " + newVersion);
                return;
            }
            Intent intent = new Intent(context, YFYSDKUpdateActivity.class);
            try {
                // If attaching the extra throws, the static copy set below still lets
                // parseNewVersion recover the version.
                intent.putExtra(INTENT_EXTRA_NEW_VERSION, newVersion);
            } catch (Throwable t) {
                // 不校验 尽量不漏掉
            }
            try {
                sNewVersion = newVersion;
            } catch (Throwable t) {
                // 不校验 尽量不漏掉
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            LOG.i("[YFY SDK]", "[版本更新]打开版本更新页面 newVersion = " + newVersion);
        } catch (Throwable t) {
            LOG.i("[YFY SDK]", "[版本更新]打开版本更新页面失败 E = " + t.getMessage());
        }
    }

    /**
     * Returns null only when neither the Intent extra nor the static copy holds a version, e.g.
     * when start never ran.
     */
    public static NewVersion parseNewVersion(Activity updateActivity) {
        NewVersion newVersion = null;
        try {
            // A null activity or a wrong extra type throws here, is swallowed, and leaves
            // newVersion null so the static fallback is used.
            newVersion = (NewVersion) updateActivity.getIntent().getSerializableExtra(INTENT_EXTRA_NEW_VERSION);
            LOG.i("[YFY SDK]", "[版本更新]Intent解析到数据 newVersion = " + newVersion);
        } catch (Throwable t) {
            // 不校验
        }
        if (newVersion == null) {
            newVersion = sNewVersion;
            LOG.i("[YFY SDK]", "[版本更新]静态内存解析到数据 newVersion = " + newVersion);
        }
        return newVersion;
    }

    /**
     * 设置版本更新页面显示状态
     *
     * @param showing true 显示中
     */
    public static void setUpdateShowing(boolean showing) {
        updateShowing = showing;
    }

    /**
     * 版本更新页面是否正在显示
     *
     * @return true 显示中
     */
    public static boolean isUpdateShowing() {
        return updateShowing;
    }

    /**
     * 设置是否准备登录
     *
     * @param isPendingLogin true 准备登录
     */
    public static void setPendingLogin(boolean isPendingLogin) {
        pendingLogin = isPendingLogin;
    }

    /**
     * 版本更新 --> 是否准备登录
     *
     * @return true 准备登录
     */
    public static boolean hasPendingLogin() {
        return pendingLogin;
    }

}
