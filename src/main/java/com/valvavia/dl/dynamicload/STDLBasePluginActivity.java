package com.valvavia.dl.dynamicload;

import android.app.Activity;

import com.valvavia.dl.dynamicload.internal.STDLIntent;

/**
 * Base of the SDK screens. The screens run as ordinary activities declared in the manifest, so
 * that is the activity itself and a plugin intent is started like any other.
 */
public class STDLBasePluginActivity extends Activity {

    /**
     * The activity the screen draws in and reports results through.
     */
    protected Activity that = this;

    /**
     * Public, so views holding the activity can forward their own onStart to it.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    public void startPluginActivity(STDLIntent dlIntent) {
        that.startActivity(dlIntent);
    }

    public void startPluginActivityForResult(STDLIntent dlIntent, int requestCode) {
        that.startActivityForResult(dlIntent, requestCode);
    }
}
