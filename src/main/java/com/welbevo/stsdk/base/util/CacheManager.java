package com.welbevo.stsdk.base.util;

import android.content.Context;

import java.io.File;

/**
 * The SDK screens' cache, a folder "stsdk_cache" in the app's cache directory. One instance per
 * process.
 */
public class CacheManager {
    private static volatile CacheManager sInstance;

    private final File mCacheDir;

    private CacheManager(File cacheDir) {
        this.mCacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static CacheManager get(Context context) {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager(new File(context.getCacheDir(), "stsdk_cache"));
                }
            }
        }
        return sInstance;
    }
}
