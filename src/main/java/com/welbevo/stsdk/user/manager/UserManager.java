/*
 * Keeps the logged-in User and its AccountInfo in a process-wide singleton and mirrors the user's
 * uid into SharePreferenceManager. setUser and deleteUser change the in-memory fields at once.
 * They then write or clear the stored uid on a TideGamesAsyncExecutor worker, using STSDK's
 * current activity as the context. getCurrentUID tries the user, then the account info, then the
 * stored value, so a uid can still be found when only the preference remains. Both account-info
 * requests send the user's passport to checkBindAccount and cache a non-null reply with
 * setAccountInfo; one runs silently and the other reports to an OnAccountInfoApiCallback.
 */
package com.welbevo.stsdk.user.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.SDKLogUploadUtils;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;
import com.welbevo.stsdk.utils.Utils;

import java.util.HashMap;

public class UserManager {
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserManager sInstance;

    private UserManager() {}

    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Plain fields with no lock. hasLogin looks only at mUser, while accountInfo is filled by the
     * account-info requests and cleared by deleteUser.
     */
    private User mUser = null;
    private AccountInfo accountInfo = null;

    /**
     * 设置当前SDK需要使用的用户
     * @param user
     */
    public boolean setUser(final User user) {
        // Set before the background work, so getUser and hasLogin see the new user as soon as this
        // returns. Passing null logs out in memory but leaves the stored uid as it was.
        this.mUser = user;
        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        // With no current activity, nothing is persisted and the user lives in
                        // memory only.
                        Activity activity = STSDK.getInstance().getContext();
                        if (null == activity) {
                            return null;
                        }
                        if (user == null || TextUtils.isEmpty(user.getUid())) {
                            return null;
                        }
                        SharePreferenceManager.getInstance(activity).setUserId(user.getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            // true means the worker was submitted, not that the uid was written. false comes back
            // only when execute itself throws.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前SDK需要使用的user
     *
     */
    public User getUser() {
        return this.mUser;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }


    /**
     * 是否已经登录
     * @return
     */
    public boolean hasLogin() {
        if (null ==  mUser) {
            return false;
        }
        return true;
    }

    /**
     * Falls back in order. For example, a user with an empty uid plus an accountInfo holding a uid
     * returns the account uid without reading preferences. The result stays empty when every
     * source is empty or context is null. If an exception is thrown, whatever uid was found before
     * it is returned.
     */
    public String getCurrentUID(Context context) {
        String uid = "";
        try {
            if (null != mUser) {
                uid = mUser.getUid();
            }

            if (TextUtils.isEmpty(uid) && null != accountInfo) {
                uid = accountInfo.uid;
            }

            if (TextUtils.isEmpty(uid) && null != context) {
                uid = SharePreferenceManager.getInstance(context).getUserId();
            }
        } catch (Throwable t) {}
        return uid;
    }

    /**
     * 删除当前登录用户信息
     * @return
     */
    public boolean deleteUser() {
        // Both fields are cleared at once, before the worker blanks the stored uid. hasLogin turns
        // false right away, but getCurrentUID can still read the stored uid until the worker has
        // run.
        accountInfo = null;
        mUser = null;
        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        Activity activity = STSDK.getInstance().getContext();
                        if (null == activity) {
                            return null;
                        }
                        SharePreferenceManager.getInstance(activity).setUserId("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when submitting the worker threw.
        return true;
    }

    /**
     * Does nothing when no user is logged in. The request runs with IDialog.UN_LOADING against
     * STSDK's activity. A null reply or an error only affects logging, so any earlier AccountInfo
     * stays cached.
     */
    public void requestAccountInfoApiToCache() {
        User user = UserManager.getInstance().getUser();
        if (null != user) {
            final String passportID = user.getPassport();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("passport", passportID);
            HttpService.getInstance().checkBindAccount(params).compose(new ConvertSchedulers<AccountInfo>()).subscribe(
                    new HttpSubscriber<AccountInfo>(STSDK.getInstance().getContext(), IDialog.UN_LOADING,
                            new SimpleNetResponseListener<AccountInfo>() {
                                @Override
                                public void onSucceed(AccountInfo result, String method) {
                                    if (null != result) {
                                        setAccountInfo(result);
                                        // Log upload failures are swallowed, so they cannot undo
                                        // the cache update above.
                                        try {
                                            SDKLogUploadUtils.loginInfoUploadLog("suc", result.toString());
                                        } catch (Throwable e) {}
                                    }
                                }

                                @Override
                                public void onError(String errorType, int code, String errorMsg, String debugErrorMsg) {
                                    try {
                                        SDKLogUploadUtils.loginInfoUploadLog(Utils.formatOnErrorString(errorType, code, errorMsg), "");
                                    } catch (Throwable e) {}
                                }
                            })
            );
        }
    }

    /**
     * Calls onFailed when no user is logged in, when the request reports an error, or when
     * building the request throws. onSuccess runs after setAccountInfo, so getAccountInfo already
     * returns the result inside it. A null success result calls neither method, and a null
     * callback is allowed.
     */
    public void requestAccountInfoApiWithCallBack(final Activity activity, final OnAccountInfoApiCallback onAccountInfoApiCallback) {
        try {
            User user = UserManager.getInstance().getUser();
            if (null != user) {
                final String passportID = user.getPassport();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("passport", passportID);
                HttpService.getInstance().checkBindAccount(params).compose(new ConvertSchedulers<AccountInfo>()).subscribe(
                        new HttpSubscriber<AccountInfo>(activity, IDialog.FORBID_LOADING,
                                new SimpleNetResponseListener<AccountInfo>() {
                                    @Override
                                    public void onSucceed(AccountInfo result, String method) {
                                        if (null != result) {
                                            setAccountInfo(result);
                                            if (onAccountInfoApiCallback != null) {
                                                onAccountInfoApiCallback.onSuccess(result);
                                            }
                                            try {
                                                SDKLogUploadUtils.loginInfoUploadLog("suc", result.toString());
                                            } catch (Throwable e) {}
                                        }
                                    }

                                    @Override
                                    public void onError(String errorType, int code, String errorMsg, String debugErrorMsg) {
                                        if (onAccountInfoApiCallback != null) {
                                            onAccountInfoApiCallback.onFailed();
                                        }
                                        try {
                                            SDKLogUploadUtils.loginInfoUploadLog(Utils.formatOnErrorString(errorType, code, errorMsg), "");
                                        } catch (Throwable e) {}
                                    }
                                })
                );
            } else {
                if (onAccountInfoApiCallback != null) {
                    onAccountInfoApiCallback.onFailed();
                }
            }
        } catch (Throwable e) {
            if (onAccountInfoApiCallback != null) {
                onAccountInfoApiCallback.onFailed();
            }
        }
    }

    /**
     * Receives the outcome of requestAccountInfoApiWithCallBack. onSuccess gets the reply that has
     * just been cached, and onFailed carries no detail.
     */
    public interface OnAccountInfoApiCallback {
        void onSuccess(AccountInfo accountInfo);
        void onFailed();
    }
}
