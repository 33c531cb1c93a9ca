/*
 * Runs Runnables in the background on one shared cached pool, which starts threads as needed and
 * reuses idle ones.
 */
package com.priredex.blelight_ch.c.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private final ExecutorService executor;
    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }


    /**
     * Loaded on the first getInstance call, which gives lazy, thread-safe creation without
     * locking.
     */
    static class SingletonHolder {
        private static TaskExecutor INSTANCE = new TaskExecutor();
    }
}
