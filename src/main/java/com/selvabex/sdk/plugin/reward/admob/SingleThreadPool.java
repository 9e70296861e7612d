/*
 * Provides one shared executor with a single worker thread, created on the first execute call.
 * getInstance and getSingleThreadExecutor both use double-checked locking on the class object.
 * Tasks passed to execute therefore run one at a time, in submission order, on that same thread.
 */
package com.selvabex.sdk.plugin.reward.admob;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单例模式线程池
 *
 */
public class SingleThreadPool {

    private static SingleThreadPool mInstance = null;

    public static SingleThreadPool getInstance() {
        if (mInstance == null) {
            synchronized (SingleThreadPool.class) {
                if (mInstance == null) {
                    mInstance = new SingleThreadPool();
                }
            }
        }
        return mInstance;
    }
    private ExecutorService singleThreadExecutor;

    private SingleThreadPool() {
    }

    /**
     * 获取线程池的方法
     *
     * @return 线程池
     */
    private ExecutorService getSingleThreadExecutor() {

        // 判断线程池是否为空，为空则创建
        if (singleThreadExecutor == null) {
            synchronized (SingleThreadPool.class) {
                if (singleThreadExecutor == null) {
                    singleThreadExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return singleThreadExecutor;
    }

    /**
     * 执行任务
     *
     * @param runnable 任务
     */
    public void execute(Runnable runnable) {
        try {
            ExecutorService executorService = getSingleThreadExecutor();
            if (null != executorService) {
                // If the executor rejects the task, the exception is printed and the task is
                // dropped without telling the caller.
                executorService.execute(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
