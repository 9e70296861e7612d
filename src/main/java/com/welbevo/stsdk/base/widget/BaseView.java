/*
 * A LinearLayout-based screen that implements BaseUi by forwarding navigation, result and
 * lifecycle calls to a host BaseActivity. The host is set through setBaseActivity or
 * setmBaseActvity, and while it is null those forwarded calls do nothing. The view keeps one
 * progress dialog reference: each show call replaces it and dismissProgress clears it. onDestroy
 * dismisses that dialog and then notifies the presenter given through setPresenter. User data goes
 * to the UserManager singleton, and a non-empty uid is also stored through SharePreferenceManager.
 */
package com.welbevo.stsdk.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import com.google.gson.Gson;
import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.presenter.BasePresenter;
import com.welbevo.stsdk.base.util.CacheManager;
import com.welbevo.stsdk.base.widget.progress.STProgressDialog;
import com.welbevo.stsdk.base.widget.progress.STProgressDialogWithTimer;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

public abstract class BaseView extends BaseLinearLayout implements BaseUi {
    /**
     * Set through setPresenter; onDestroy calls its onDestory only when it is non-null.
     */
    protected BasePresenter mPresenter;
    /**
     * Only the most recent dialog is held, because every show overload overwrites this field, so
     * dismissProgress can reach only that latest one.
     */
    protected STProgressDialog progressDialog;

    /**
     * Target of every forwarded call; setBaseActivity and setmBaseActvity write this same field.
     */
    protected BaseActivity mBaseActvity;

    private final String TAG = "BaseView";


    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }


    public void setTitle(String title) {

    }

    @Override
    public void showToast(String mes) {
        STToast.show(getContext(), mes);
    }


    public void setBaseActivity(BaseActivity baseActivity) {
        this.mBaseActvity = baseActivity;
    }

    public BaseActivity getmBaseActvity() {
        return mBaseActvity;
    }

    public void setmBaseActvity(BaseActivity mBaseActvity) {
        this.mBaseActvity = mBaseActvity;
    }

    @Override
    public void showTip(String mes) {
        showToast(mes);
    }

    @Override
    public void showProgres() {
        // This overload has no try block, so a failure inside STProgressDialog.show reaches the
        // caller.
        progressDialog = STProgressDialog.show(getContext(), false);
    }

    @Override
    public void showProgres(String des) {
        // If show throws, the assignment never happens and progressDialog keeps its previous
        // value.
        try {
            progressDialog = STProgressDialog.show(getContext(), false, des, null);
        } catch (Throwable t) {
        }
    }

    @Override
    public void showProgress(String des, int duration,
                             STProgressDialogWithTimer.OnTimerListener listener) {
        try {
            // The timed variant takes duration and listener, which are passed through unchanged to
            // STProgressDialog.show.
            progressDialog = STProgressDialog.show(getContext(), false, duration, listener, des,
                    null);
        } catch (Throwable t) {
        }
    }

    @Override
    public void dismissProgress() {
        try {
            // A dialog that is non-null but no longer showing is neither dismissed nor cleared
            // here.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Throwable t) {
        }
    }

    public void startActivity(STDLIntent intent) {
        // Like the other forwarding methods, this silently does nothing until a host activity has
        // been set.
        if (mBaseActvity != null) {
            mBaseActvity.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Class<?> cls) {
        if (mBaseActvity != null) {
            mBaseActvity.startActivity(cls);
        }
    }

    @Override
    public void startActivity(Bundle bundle, Class<?> cls) {
        if (mBaseActvity != null) {
            mBaseActvity.startActivity(bundle, cls);
        }
    }

    @Override
    public void startActivityForResult(Class<?> cls, int requestCode) {
        if (mBaseActvity != null) {
            mBaseActvity.startActivityForResult(cls, requestCode);
        }
    }

    /**
     * This overload ignores mBaseActvity and uses the given Activity, so it works before a host is
     * set, but a null context throws.
     */
    public void startActivityForResult(Activity context, Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Bundle bundle, Class<?> cls, int requestCode) {
        if (mBaseActvity != null) {
            mBaseActvity.startActivityForResult(bundle, cls, requestCode);
        }
    }

    @Override
    public void setResult(int resultCode) {
        if (mBaseActvity != null) {
            // Results go through the host's setPluginResult rather than Activity.setResult.
            mBaseActvity.setPluginResult(resultCode);
        }
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        if (mBaseActvity != null) {
            mBaseActvity.setPluginResult(resultCode, data);
        }
    }

    @Override
    public void onStart() {
        if (mBaseActvity != null) {
            mBaseActvity.onStart();
        }
    }

    @Override
    public void finish() {
        if (mBaseActvity != null) {
            mBaseActvity.finish();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    @Override
    public String getIntentExtrasKey() {
        // With no host, a fixed default key is returned so callers always get a non-null key.
        if (mBaseActvity != null) {
            return mBaseActvity.getIntentExtrasKey();
        }
        return "com.valvavia.sdk.plugin.data";
    }

    @Override
    public void onBack() {
        LOG.i(TAG, "onBack" + this.getClass().getSimpleName());
        super.onBack();
    }

    public void onResume() {
        LOG.i(TAG, "onResume");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LOG.i(TAG, "onNewIntent");
    }

    public void onPause() {
        LOG.i(TAG, "onPause");
    }

    @Override
    public CacheManager getCacheManager() {
        return CacheManager.get(getContext());
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the presenter is told, so the dialog is not left open
        // after the view is destroyed.
        dismissProgress();
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }

    @Override
    public void setVisible(int visible) {
        setVisibility(visible);
    }

    public void setBackBtnVisible(int visible) {

    }

    @Override
    public void setUser(User user) {
        LOG.i(TAG, "设置用户信息");
        // The JSON is logged only for a non-null user, and the uid is saved only when it is
        // non-empty. UserManager still receives the user in every case, including null.
        if (user != null) {
            LOG.i(TAG, new Gson().toJson(user));
        }
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            SharePreferenceManager.getInstance(this.getAppContext()).setUserId(user.getUid());
        }
        UserManager.getInstance().setUser(user);
    }

    @Override
    public User getUser() {
        return UserManager.getInstance().getUser();
    }

    @Override
    public Context getAppContext() {
        // Despite the name, this returns the view's own Context, which setUser passes to
        // SharePreferenceManager.getInstance.
        return this.getContext();
    }
}
