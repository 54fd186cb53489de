/*
 * Lazily creates one shared cached thread pool held in a static field. initThreadPool and
 * getInstance both create it on demand, so calling initThreadPool first is optional.
 */
package com.pelroria.yelps.manage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工作线程池管理（可调用initThreadPool初始化)
 * getInstance() 返回单例
 * destroyThreadPool() 销毁线程池
 */

public class ThreadPoolManager {

    private static ExecutorService cachedThreadPool;

    public static void initThreadPool() {
        if (cachedThreadPool == null)
            cachedThreadPool = Executors.newCachedThreadPool();
    }

    private ThreadPoolManager() {

    }

    public static ExecutorService getInstance() {
        if (cachedThreadPool == null)
            cachedThreadPool = Executors.newCachedThreadPool();
        return cachedThreadPool;
    }

    /**
     * shutdown lets already submitted tasks finish but rejects new ones. Clearing the field makes
     * the next getInstance build a fresh pool.
     */
    public static void destroyThreadPool() {
        if (cachedThreadPool != null)
            cachedThreadPool.shutdown();
        cachedThreadPool = null;
    }
}
