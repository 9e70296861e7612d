/*
 * Declares the screen operations a presenter is given through setPresenter: messages, progress
 * dialogs (one timed), starting screens with an optional Bundle and request code, returning
 * results, lifecycle hooks, and the current User.
 */
package com.welbevo.stsdk.base.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welbevo.stsdk.base.presenter.BasePresenter;
import com.welbevo.stsdk.base.util.CacheManager;
import com.welbevo.stsdk.base.widget.progress.STProgressDialogWithTimer;
import com.welbevo.stsdk.user.model.User;

/**
 * What a screen view offers: messages, loading, navigation, results and lifecycle.
 */
public interface BaseUi {

    void showToast(String mes);

    void showTip(String mes);

    void showProgres();

    void showProgres(String des);

    /**
     * Mirrors STProgressDialog's timed show: duration is in seconds, and the listener hears
     * onTimeout when the countdown ends.
     */
    void showProgress(String des, int duration, STProgressDialogWithTimer.OnTimerListener listener);

    void dismissProgress();

    void startActivity(Class<?> cls);

    void startActivity(Bundle bundle, Class<?> cls);

    void startActivityForResult(Class<?> cls, int requestCode);

    /**
     * The request code comes back through onActivityResult.
     */
    void startActivityForResult(Bundle bundle, Class<?> cls, int requestCode);

    void setResult(int resultCode);

    void setResult(int resultCode, Intent data);

    void onStart();

    void finish();

    void setPresenter(BasePresenter presenter);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getIntentExtrasKey();

    void onBack();

    void onNewIntent(Intent intent);

    CacheManager getCacheManager();

    void onDestroy();

    void setVisible(int visible);

    void setUser(User user);

    User getUser();

    Context getAppContext();
}
