package com.valvavia.analytics.android.sdk;

import android.app.Activity;
import android.view.View;

/**
 * What sharedInstance() returns before ValvaviaDataAPI.init: the settings are kept (they are
 * static), but no event is built or sent.
 */
public class ValvaviaDataAPIEmptyImplementation extends ValvaviaDataAPI {

    ValvaviaDataAPIEmptyImplementation() {
    }

    @Override
    public void startAppHeart() {
    }

    @Override
    public void login(String loginId) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void sendAppStartManual() {
    }

    @Override
    public void onEvent(Activity activity, View view, String category, String action, String label, String value) {
    }
}
