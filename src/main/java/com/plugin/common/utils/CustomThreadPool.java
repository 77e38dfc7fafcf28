/*
 * Runs each posted Runnable on one cached pool with no upper limit on threads, so every call
 * either reuses an idle thread or starts a new one.
 */
package com.plugin.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background pool shared by the whole process. Threads are created as needed and end after
 * 60 seconds without work.
 */
public class CustomThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private CustomThreadPool() {
    }

    public static void asyncWork(Runnable work) {
        POOL.execute(work);
    }
}
