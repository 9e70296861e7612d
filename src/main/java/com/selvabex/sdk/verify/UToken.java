/*
 * The result of a channel login, holding only the user id.
 */
package com.selvabex.sdk.verify;

import android.text.TextUtils;

/**
 * 登录凭证：渠道登录成功后的用户
 */
public class UToken {

    private final String userID;

    public UToken(String userID) {
        this.userID = userID;
    }

    /**
     * 登录成功且有用户 ID
     */
    public boolean isSuc() {
        // Both a null id and an empty id count as a failed login.
        return !TextUtils.isEmpty(userID);
    }

    public String getUserID() {
        return userID;
    }
}
