/*
 * A lazily created singleton pool with exactly four workers and an unbounded queue, so tasks
 * beyond four wait in order and are never rejected. Idle workers end after 30 seconds, which
 * leaves no threads while nothing runs.
 */
package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Shared pool for net tasks and AsyncTasks run through executeOnExecutor. */
public class AsyncTaskThreadPool extends ThreadPoolExecutor {

    private static volatile AsyncTaskThreadPool sInstance;

    /**
     * volatile plus the second check inside the lock ensure only one instance is created, even
     * when threads race on first use.
     */
    public static AsyncTaskThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (AsyncTaskThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new AsyncTaskThreadPool();
                }
            }
        }
        return sInstance;
    }

    private AsyncTaskThreadPool() {
        super(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedFactory("AsyncTaskThreadPool", Thread.NORM_PRIORITY));
        allowCoreThreadTimeOut(true);
    }

}
