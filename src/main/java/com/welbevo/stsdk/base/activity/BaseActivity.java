/*
 * Base activity for plugin screens: it sets up the window and passes lifecycle and result
 * callbacks on to an optional BaseView. onCreate works around an orientation issue on API 26,
 * makes the window full screen, can draw it in grayscale, and on API 33 and up registers a back
 * callback that onDestroy removes again. The navigation helpers wrap a target class in an
 * STDLIntent keyed by the package name and hand it to the plugin start methods. The toast,
 * progress, cache and result helpers all act through that. When a subclass sets contentView, that
 * view gets new intents, back presses, results, resume, pause and destroy.
 */
package com.welbevo.stsdk.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.valvavia.dl.dynamicload.STDLBasePluginActivity;
import com.valvavia.dl.dynamicload.internal.STDLIntent;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.common.IntentCode;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CacheManager;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.progress.STProgressDialog;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.FullScreenUtils;

import java.lang.reflect.Field;

public class BaseActivity extends STDLBasePluginActivity implements IntentCode {


    /**
     * Holds only the most recent dialog from showProgres; a second call overwrites it without
     * dismissing the first.
     */
    protected STProgressDialog progressDialog;

    /**
     * Set by subclasses; each forwarding callback checks it for null, so a screen without a
     * BaseView simply skips forwarding.
     */
    protected BaseView contentView;


    private final String TAG = "BaseActivity";

    /**
     * Cached on first getResources call so the font-scale reset runs at most once per activity.
     */
    Resources mResources;

    /**
     * Kept so onDestroy can unregister the same instance; stays null below API 33 or if
     * registration threw.
     */
    private OnBackInvokedCallback onBackInvokedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, since on Android 8.0 the platform checks a fixed
        // orientation there for translucent activities and throws; clearing it first avoids that.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);

        FullScreenUtils.fullScreenActivityOnCreate(this);

        // When SDKMatrix.is_gray is 1, the whole decor view is drawn through a hardware layer with
        // saturation 0, which renders the window in grayscale.
        if (SDKMatrix.is_gray == 1) {
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            //在android中可以通过paint对整个View设置颜色，包括控件和背景
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }

        try {
            // The Throwable catch also covers platforms where this dispatcher API misbehaves;
            // failure leaves onBackInvokedCallback null or unregistered, and onDestroy copes with
            // both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackInvokedCallback = new OnBackInvokedCallback() {
                    @Override
                    public void onBackInvoked() {
                        LOG.i(TAG, "API>=33 Device onBackInvoked");
                    }
                };
                // At default priority this callback intercepts the back gesture and only logs it,
                // so onBackPressed is not reached through this path while it stays registered.
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
            }
        } catch (Throwable e) {
            // do nothing.
        }

    }

    /**
     * android 8.0
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // The field is private to Activity, so it is reached by reflection; any failure is only
            // printed and onCreate carries on.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            // Access is restored only on success; if reading or writing throws, the flag stays
            // set.
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 every requested orientation is dropped, which keeps the unspecified value
        // written by fixOrientation in place.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public Resources getResources() {
        if (mResources == null) {
            mResources = super.getResources();
            // For example, a system font scale of 1.3 is replaced by a default Configuration whose
            // fontScale is 1.0, so text is sized as at normal scale no matter what the user set.
            if (mResources.getConfiguration().fontScale != 1) {//非默认值
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                mResources.updateConfiguration(configuration, mResources.getDisplayMetrics());
            }
        }
        return mResources;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full-screen flags are reapplied on focus change before the superclass sees the event.
        FullScreenUtils.fullScreenActivityWindowFocusChanged(this, hasFocus);

        super.onWindowFocusChanged(hasFocus);
    }


    public void setAnim() {
        // The style is looked up by name at runtime, so it must exist in the resources reachable
        // from that.
        getWindow().setWindowAnimations(ResourceUtil.getStyleId(that, "DialogWindowAnim"));
    }


    /**
     * Overloads that take a plain Class always build the STDLIntent from getPackageName(), so the
     * target must live in the same package context.
     */
    public void startActivity(STDLIntent intent) {
        startPluginActivity(intent);
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    public void startActivity(Class<?> cls) {
        startPluginActivity(new STDLIntent(getPackageName(), cls));
    }

    public void startActivity(Bundle bundle, Class<?> cls) {
        STDLIntent intent = new STDLIntent(getPackageName(), cls);
        // putExtras copies the bundle's entries onto the intent; bundle is expected to be non-null
        // here.
        intent.putExtras(bundle);
        startPluginActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startPluginActivityForResult(new STDLIntent(getPackageName(), cls), requestCode);
    }

    public void startActivityForResult(Bundle bundle, Class<?> cls, int requestCode) {
        STDLIntent intent = new STDLIntent(getPackageName(), cls);
        intent.putExtras(bundle);
        startPluginActivityForResult(intent, requestCode);
    }

    public String getIntentExtrasKey() {
        // A constant key string, the same on every call.
        return "com.valvavia.sdk.plugin.data";
    }

    public void showToast(String message) {
        STToast.show(that, message);
    }

    public void showProgres() {
        progressDialog = STProgressDialog.show(that, false);
    }

    public void showProgres(String message) {
        progressDialog = STProgressDialog.show(that, false, message, null);
    }

    public void dismissProgress() {
        // Safe to call when no dialog was ever shown; it does not clear the field afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.i(TAG, "onNewIntent" + this.getClass().getSimpleName());
        if (contentView != null) {
            contentView.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // contentView handles the back press first, then the superclass finishes or pops as usual.
        LOG.i(TAG, "onBackPressed" + this.getClass().getSimpleName());
        if (contentView != null) {
            contentView.onBack();
        }
        super.onBackPressed();
    }

    public void setPluginResult(int resultCode) {
        that.setResult(resultCode);
    }

    public void setPluginResult(int resultCode, Intent data) {
        that.setResult(resultCode, data);
    }

    public CacheManager getCacheManager() {
        return CacheManager.get(that);
    }

    public void setUser(User user) {
        // The user id is saved only for a non-null user with a non-empty uid, but UserManager is
        // updated in every case, including with null.
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            SharePreferenceManager.getInstance(that).setUserId(user.getUid());
        }
        UserManager.getInstance().setUser(user);
    }

    public User getCurrentUser() {
        return UserManager.getInstance().getUser();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result received is also passed on as this activity's own result through that, so a
        // chain of screens relays the last result back.
        that.setResult(resultCode, data);
        if (contentView != null) {
            contentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (contentView != null) {
            contentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        // The superclass is torn down first, then the view, then the back callback is removed.
        super.onDestroy();
        if (contentView != null) {
            contentView.onDestroy();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The null check covers the case where registration in onCreate failed or was
                // skipped.
                if (onBackInvokedCallback != null) {
                    getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
                }
            }
        } catch (Throwable e) {
            // do nothing.
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.onPause();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is reported as handled and the superclass is never called, so no default
        // key-up handling runs.
        return true;
    }

}
