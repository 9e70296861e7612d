package com.welbevo.stsdk.pay.util;

import android.app.Activity;

import com.welbevo.stsdk.base.widget.progress.STProgressDialog;
import com.welbevo.stsdk.opensdk.platform.STSDK;

/**
 * Loading dialog over the game while Google pay runs. Call on the main thread; starting twice
 * keeps one dialog, and stopping without a dialog does nothing.
 */
public class GooglePayLoadingUtils {

    private static STProgressDialog loadingDialog;

    public static void startLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            Activity activity = STSDK.getInstance().getContext();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = STProgressDialog.show(activity, false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void stopLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        loadingDialog = null;
    }
}
