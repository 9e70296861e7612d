/*
 * Keeps the locally saved visitor credentials in step after a visitor changes password. The stored
 * uid and passport must both be non-empty, and the stored uid must equal the current user's uid.
 * Only then is the new password saved under the same passport and uid. AccountInfo is consulted
 * only when no User is loaded, and every error, including a failed preference read, is swallowed.
 */
package com.welbevo.stsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;

public class VisitorTools {


    public static void syncVisitorModifyLocalPassword(Context context, String newPassword) {
        try {

            String localUid = SharePreferenceManager.getInstance(context).getVisitorUid();
            String loginName = SharePreferenceManager.getInstance(context).getVisitorPassport();
            User user = UserManager.getInstance().getUser();
            // A loaded User with a different uid leaves storage untouched; AccountInfo is not
            // tried in that case.
            if (user != null) {
                if (!TextUtils.isEmpty(localUid) && !TextUtils.isEmpty(loginName)) {
                    if (TextUtils.equals(localUid, user.getUid())) {
                        SharePreferenceManager.getInstance(context).setVisitorInfo(loginName, newPassword, localUid);
                        return;
                    }
                }
            } else {
                AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    if (!TextUtils.isEmpty(localUid) && !TextUtils.isEmpty(loginName)) {
                        if (TextUtils.equals(localUid, accountInfo.uid)) {
                            SharePreferenceManager.getInstance(context).setVisitorInfo(loginName, newPassword, localUid);
                            return;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {

        }
    }

}
