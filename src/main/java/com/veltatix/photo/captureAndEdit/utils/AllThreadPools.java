/*
 * Runs each Runnable on an executor created for that call alone.
 */
package com.veltatix.photo.captureAndEdit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AllThreadPools {
    public static void singleThread(Runnable runnable) {
        // Shutting down right after execute still lets the queued task run, but no more tasks are
        // accepted, so the thread ends once the task finishes.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(runnable);
        executorService.shutdown();
    }

    public static void fixedThread(Runnable runnable) {
        // The pool is sized to CPU count plus one, for example 9 on 8 cores; threads start as
        // tasks arrive, so this single task starts one thread.
        ExecutorService executorService = Executors.newFixedThreadPool(getCPUNum() + 1);
        executorService.execute(runnable);
        executorService.shutdown();
    }

    public static int getCPUNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static void cacheThread(Runnable runnable) {
        // A cached pool's idle thread ends after 60 seconds without work.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(runnable);
    }
}
