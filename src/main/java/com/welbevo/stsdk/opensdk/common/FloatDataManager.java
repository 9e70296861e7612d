/*
 * Stores the floating-ball configuration as JSON in a private SharedPreferences file and reads it
 * back. setFloatData serializes the config with Gson and hands the write to a background executor.
 * getFloatData reads synchronously on the caller's thread, so a read made right after a write may
 * still return the old value. One instance is created lazily from the first Context passed in.
 */
package com.welbevo.stsdk.opensdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;

public class FloatDataManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FloatDataManager sInstance;

    private static final String PREF_FILE = "sdk_float_data";
    private static final String KEY_FLOAT_DATA = "float_data";

    private SharedPreferences mSharedPreferences;
    private AssetManager mAssetManager;

    private FloatDataManager(Context context) {
        // Only the first caller's context reaches this constructor, and later getInstance calls
        // ignore their argument.
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        mAssetManager = context.getAssets();
    }

    public static FloatDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FloatDataManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatDataManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setFloatData(FloatConfig fc) {
        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        // A null config is stored as an empty string, and getFloatData treats that
                        // as absent and returns null.
                        if (fc != null) {
                            editor.putString(KEY_FLOAT_DATA, (new Gson()).toJson(fc));
                        } else {
                            editor.putString(KEY_FLOAT_DATA, "");
                        }
                        // The edit is saved through PreferenceHelper and not through apply or
                        // commit here.
                        PreferenceHelper.getInstance().save(editor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FloatConfig getFloatData() {
        FloatConfig fc = null;
        try {
            // A missing key gives null, and TextUtils.isEmpty treats that like the empty string
            // written for a null config.
            String fcStr = mSharedPreferences.getString(KEY_FLOAT_DATA, null);
            if (!TextUtils.isEmpty(fcStr)) {
                fc = new Gson().fromJson(fcStr, new TypeToken<FloatConfig>() {
                }.getType());
            }
            return fc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
