package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valvavia.dl.utils.LOG;

/**
 * 悬浮球服务: bound by FloatManagerV2 while a game activity is shown. The float lives as long as
 * the binding; it is removed when the service is unbound or destroyed.
 */
public class FloatService extends Service {

    private static final String TAG = "FloatService";

    private final FloatBinder mBinder = new FloatBinder();
    private FloatViewV2 floatViewV2;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mBinder.removeFloat();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        mBinder.removeFloat();
        super.onDestroy();
    }

    public class FloatBinder extends Binder {

        /**
         * Shows the float in the given activity's window, replacing one shown before.
         */
        public void createFloat(Activity activity) {
            LOG.i(TAG, "createFloat");
            removeFloat();
            floatViewV2 = new FloatViewV2(activity);
        }

        public void removeFloat() {
            if (floatViewV2 != null) {
                LOG.i(TAG, "removeFloat");
                floatViewV2.removeFloatView();
                floatViewV2 = null;
            }
        }
    }
}
