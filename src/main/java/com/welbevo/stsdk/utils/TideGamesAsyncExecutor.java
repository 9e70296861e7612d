/*
 * Runs work on a background thread pool and hands the outcome back to the Android main thread. A
 * Worker's doInBackground runs inside a FutureTask on the pool. Its result is posted to
 * onPostExecute through the main-looper handler. The task's done hook posts onCanceled when the
 * task was cancelled, was interrupted or threw. The pool and the handler are static, so every
 * instance and the singleton share one pool, and each constructor call replaces it.
 */
package com.welbevo.stsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 异步执行器
 *
 */
public class TideGamesAsyncExecutor {
    private static final String TAG = TideGamesAsyncExecutor.class.getSimpleName();
    /**
     * Set by initThreadPool and cleared by shutdownNow. Either execute method lazily creates a
     * cached pool when it is null.
     */
    private static ExecutorService threadPool;

    public TideGamesAsyncExecutor() {
        this(null);
    }

    public TideGamesAsyncExecutor(ExecutorService executorService) {
        initThreadPool(executorService);
    }

    private void initThreadPool(ExecutorService executorService) {
        if (executorService == null) {
            threadPool = Executors.newCachedThreadPool();
        } else {
            threadPool = executorService;
        }
    }

    public static TideGamesAsyncExecutor sTideGamesAsyncExecutor;

    /**
     * Synchronized so that concurrent first calls build only one instance. Building it installs a
     * four-thread fixed pool as the shared pool.
     */
    public static synchronized TideGamesAsyncExecutor getTideGamesAsyncExecutor() {
        if (sTideGamesAsyncExecutor == null) {
            sTideGamesAsyncExecutor = new TideGamesAsyncExecutor(Executors.newFixedThreadPool(4));
        }
        return sTideGamesAsyncExecutor;
    }

    /**
     * Interrupts running tasks and discards queued ones, then nulls the field so the next execute
     * starts a fresh cached pool.
     */
    public static synchronized void shutdownNow() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
        }
        threadPool = null;
    }

    /**
     * Bound to the main looper, so onPostExecute and onCanceled run on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static abstract class Worker<T> {
        protected abstract T doInBackground();

        protected void onPostExecute(T t) {
        }

        protected void onCanceled() {
        }

    }

    /**
     * 提交异步任务
     *
     * @param worker
     */
    public <T> FutureTask<T> execute(final Worker<T> worker) {
        // The result is posted from inside call, before the FutureTask completes, so onPostExecute
        // is already queued by the time done runs.
        Callable callable = new Callable<T>() {
            @Override
            public T call() throws Exception {
                T result = worker.doInBackground();
                return postResult(worker, result);
            }
        };
        FutureTask<T> futureTask = new FutureTask<T>(callable) {
            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    postCancel(worker);
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    postCancel(worker);
                } catch (CancellationException e) {
                    postCancel(worker);
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }

            }
        };
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        threadPool.execute(futureTask);
        return futureTask;
    }

    /**
     * Returns the result unchanged so it becomes the FutureTask's value, while the callback waits
     * on the main thread.
     */
    private <T> T postResult(final Worker<T> worker, final T result) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.onPostExecute(result);
                Log.i(TAG, "postResult shutdownNow");
            }
        });
        return result;
    }

    private void postCancel(final Worker worker) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                worker.onCanceled();
                Log.i(TAG, "postCancel shutdownNow");
            }
        });
    }

    /**
     * 提交异步任务
     *
     * @param callable
     */
    public <T> FutureTask<T> execute(Callable<T> callable) {
        // Plain task with no main-thread callbacks; callers read the outcome only through the
        // returned FutureTask.
        FutureTask<T> futureTask = new FutureTask<T>(callable);
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        threadPool.execute(futureTask);
        return futureTask;
    }
}
