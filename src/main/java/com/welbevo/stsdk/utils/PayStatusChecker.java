/*
 * Decides whether a payment goes ahead directly or first shows a prompt to a guest account with no
 * linked login. checkPay takes the account from UserManager's cache or, when it is absent,
 * requests it and continues in the callback. checkToPayInner then compares the current UID with
 * the stored visitor UID and checks the five binding fields. Every null, mismatch, failed request
 * or exception ends in callBack.toPay, so the prompt appears only when all checks pass.
 */
package com.welbevo.stsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.login.dialog.VisitorPayTipsDialog;
import com.welbevo.stsdk.opensdk.impl.OnCheckPayResult;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;

/**
 * 全局兼容处理对外充值接口
 */
public class PayStatusChecker {

    /**
     * 充值检测逻辑：
     * 当前为游客账号，且未绑定手机、Facebook、Google、Apple、邮箱中任意一个时，弹出提示框；
     * 其余情况直接充值。
     *
     * @param context  当前Activity
     * @param callBack 检测结果回调
     */
    public static void checkPay(final Activity context, final OnCheckPayResult callBack) {
        try {
            // A cached account is used at once. Otherwise the flow becomes asynchronous and
            // continues only when the request reports back.
            final AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                checkToPayInner(context, accountInfo, callBack);
            } else {
                UserManager.getInstance().requestAccountInfoApiWithCallBack(
                        context,
                        new UserManager.OnAccountInfoApiCallback() {
                            @Override
                            public void onSuccess(AccountInfo data) {
                                // A successful request that returns no data still lets the payment
                                // go ahead.
                                if (data != null) {
                                    checkToPayInner(context, data, callBack);
                                } else {
                                    if (null != callBack) {
                                        callBack.toPay();
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {
                                if (null != callBack) {
                                    callBack.toPay();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Exceptions raised in this method also let the payment proceed; exceptions inside
            // checkToPayInner are caught there.
            if (null != callBack) {
                callBack.toPay();
            }
        }
    }

    private static void checkToPayInner(final Activity context, final AccountInfo accountInfo, final OnCheckPayResult callBack) {
        try {
            if (null == context || null == accountInfo) {
                if (null != callBack) {
                    callBack.toPay();
                }
                return;
            }

            // Without a stored visitor UID there is no guest to detect, so the payment proceeds.
            String visitorUid = SharePreferenceManager.getInstance(context).getVisitorUid();
            if (TextUtils.isEmpty(visitorUid)) {
                if (null != callBack) {
                    callBack.toPay();
                }
                return;
            }

            String currentUid = UserManager.getInstance().getCurrentUID(context);
            // Only the guest account itself can get the prompt. A different UID, or a null current
            // UID, pays directly.
            if (!TextUtils.equals(currentUid, visitorUid)) {
                if (null != callBack) {
                    callBack.toPay();
                }
                return;
            }

            boolean isPhoneEmpty = TextUtils.isEmpty(accountInfo.phone);
            boolean isFaceBookEmpty = TextUtils.isEmpty(accountInfo.faceBookId);
            boolean isGoogleEmpty = TextUtils.isEmpty(accountInfo.googleId);
            boolean isAppleEmpty = TextUtils.isEmpty(accountInfo.appleId);
            boolean isEmailEmpty = TextUtils.isEmpty(accountInfo.email);
            // The prompt needs all five bindings empty. A single non-empty field, such as an
            // email, is enough to skip it.
            if (isPhoneEmpty && isFaceBookEmpty && isGoogleEmpty && isAppleEmpty && isEmailEmpty) {
                VisitorPayTipsDialog.showDialog(context, new VisitorPayTipsDialog.OnActionListener() {
                    @Override
                    public void onLeft() {
                        if (null != callBack) {
                            callBack.toPay();
                        }
                    }

                    @Override
                    public void onRight() {
                        // The right button never calls toPay, so the payment stops here; any
                        // Throwable from these SDK calls is swallowed.
                        try {
                            //通知充值已取消，并打开账号中心
                            STSDK.getInstance().onResult(11, "儲值已取消");
                            STSDK.getInstance().showAccountCenter();
                        } catch (Throwable e) {
                        }
                    }
                });
            } else {
                if (null != callBack) {
                    callBack.toPay();
                }
            }

        } catch (Exception e) {
            if (null != callBack) {
                callBack.toPay();
            }
        }
    }
}
