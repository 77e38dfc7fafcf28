package com.plugin.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One background pool shared by the whole process. Threads are created as needed and end after
 * 60 seconds without work.
 */
public class CustomThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new WorkerFactory());

    private CustomThreadPool() {
    }

    public static void asyncWork(Runnable work) {
        POOL.execute(work);
    }

    private static class WorkerFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "CustomThreadPool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
