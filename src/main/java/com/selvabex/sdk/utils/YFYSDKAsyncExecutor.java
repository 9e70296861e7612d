/*
 * Holds the one AsyncExecutor that SDK tasks share.
 */
package com.selvabex.sdk.utils;

import com.utils.android.library.utils.AsyncExecutor;

/**
 * YFY SDK 共用的异步执行器
 */
public class YFYSDKAsyncExecutor {

    private static AsyncExecutor sAsyncExecutor;

    /**
     * Created lazily; synchronized so that only one instance is ever made.
     */
    public static synchronized AsyncExecutor getAsyncExecutor() {
        if (sAsyncExecutor == null) {
            sAsyncExecutor = new AsyncExecutor();
        }
        return sAsyncExecutor;
    }
}
