/*
 * One shared instance owns a lazily made cached thread pool, and tasks run on its threads.
 */
package com.melvilia.gamesdk.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's work off the main thread.
 */
public class BackgroundTaskManager {

    /**
     * Created when the class loads, so getInstance() never returns null.
     */
    private static final BackgroundTaskManager instance = new BackgroundTaskManager();

    private ExecutorService executor;

    public static BackgroundTaskManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls make only one pool.
     */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Calls start() itself, so callers need not call it first.
     */
    public void execute(Runnable task) {
        start();
        executor.execute(task);
    }
}
