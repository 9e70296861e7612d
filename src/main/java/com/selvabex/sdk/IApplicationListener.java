package com.selvabex.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level hooks of a plugin. YFYSDK creates the proxies named in the SDK params and
 * hands each of them the Application's lifecycle calls.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
