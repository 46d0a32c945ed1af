/*
 * Singleton wrapper that hands work to ThreadUtil's shared executor; it keeps no executor of its
 * own, so every caller shares one pool.
 */
package com.norvarel.framework.core.utils;

import java.util.concurrent.Executor;

/**
 * Instance face of ThreadUtil's executor.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return ThreadUtil.getExecutor();
    }

    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
