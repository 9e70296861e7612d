/*
 * Keeps one shared manager that shows a game's floating button. showFloat records the activity and
 * binds FloatService through the application context. When the binding completes,
 * onServiceConnected stores the binder and asks it to create the float for the recorded activity;
 * onServiceDisconnected asks it to remove the float. destroyFloat unbinds and clears the intent,
 * connection and binder, so the next showFloat builds them again. showFloat must run first,
 * because destroyFloat reaches the application context through the stored activity.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 游戏悬浮管理类
 */
public class FloatManagerV2 {

    private static FloatManagerV2 mFloatManagerV2;
    private boolean isCreateFloat = false;
    private Intent floatServiceIntent;//启动悬浮按钮Service的Intent
    private FloatService.FloatBinder mFloatBinder;

    private Activity mActivity;

    /**
     * Creates the single instance on first use, checking again inside the class lock so two
     * threads racing here build only one.
     */
    public static FloatManagerV2 getInstance(){
            if(mFloatManagerV2 == null){
                synchronized (FloatManagerV2.class){
                    if(mFloatManagerV2 == null){
                        mFloatManagerV2 = new FloatManagerV2();
                    }
                }
            }
            return mFloatManagerV2;
    }

    public void showFloat(Activity activity) {
        Log.i("HtmlView", "showFloat");
        // Kept because onServiceConnected reads it later, after the asynchronous bind completes,
        // and destroyFloat needs it to reach the application context.
        mActivity = activity;
        // The intent and connection are built once and reused, so repeated calls rebind with the
        // same connection object until destroyFloat clears it. A connection already bound hears no
        // second onServiceConnected, so its binder moves the float to this activity here.
        if(null == floatSConnection) {
            floatServiceIntent = new Intent(activity, FloatService.class);
            floatSConnection = new FloatSConnection(activity);
        } else if (mFloatBinder != null) {
            mFloatBinder.createFloat(activity);
        }
        // Binding through the application context ties the connection to the process rather than
        // to this activity, so only destroyFloat ends it.
        activity.getApplicationContext().bindService(floatServiceIntent, floatSConnection, Service.BIND_AUTO_CREATE);
        isCreateFloat = true;
    }

    private ServiceConnection floatSConnection;
    //创建Service连接的内部类(悬浮按钮)
    private class FloatSConnection implements ServiceConnection {
        public FloatSConnection(Activity context){
        }
        public void onServiceDisconnected(ComponentName name) {
            if(mFloatBinder != null) {
                mFloatBinder.removeFloat();
            }
        }
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the service to return a FloatService.FloatBinder; any other binder
            // type throws ClassCastException here.
            mFloatBinder = (FloatService.FloatBinder)service;
            mFloatBinder.createFloat(mActivity);
        }
    }


    public void destroyFloat() {
        Log.i("HtmlView", "destroyFloat");
        try{
            // A null connection means nothing is bound, either never shown or already destroyed,
            // so repeated calls do nothing.
            if(null != floatSConnection)
            {
                mActivity.getApplicationContext().unbindService(floatSConnection);
                floatSConnection = null;
                floatServiceIntent = null;
                mFloatBinder = null;
                isCreateFloat = false;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
