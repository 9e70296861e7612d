package com.utils.android.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步执行器
 *
 * doInBackground runs on a pool thread; onPostExecute is posted to the main looper, so a worker
 * may show a dialog there.
 */
public class AsyncExecutor {
    private static final String TAG = AsyncExecutor.class.getSimpleName();

    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static abstract class Worker<T> {
        protected abstract T doInBackground();

        protected void onPostExecute(T t) {
        }
    }

    /**
     * 提交异步任务
     *
     * An exception from doInBackground is logged and onPostExecute is not called.
     */
    public <T> void execute(final Worker<T> worker) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = worker.doInBackground();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            worker.onPostExecute(result);
                        }
                    });
                } catch (Throwable e) {
                    Log.e(TAG, "doInBackground exception: " + e);
                }
            }
        });
    }
}
