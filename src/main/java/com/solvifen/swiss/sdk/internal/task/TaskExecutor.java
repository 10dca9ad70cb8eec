/*
 * A lazy singleton around a single-thread scheduler: tasks run one at a time, in order of their
 * due time, always on the same thread.
 */
package com.solvifen.swiss.sdk.internal.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's delayed Bluetooth tasks (channel connects) on one background thread.
 */
public class TaskExecutor {

    private static TaskExecutor instance;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void schedule(Runnable task, long delayMs) {
        // Negative delays are clamped to 0, so such a task runs as soon as the thread is free. For
        // example, schedule(task, -50) behaves like schedule(task, 0).
        executor.schedule(task, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }
}
