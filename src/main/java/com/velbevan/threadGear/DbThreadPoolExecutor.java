/*
 * A lazily created singleton pool with one worker and an unbounded queue, so submitted tasks run
 * one at a time in submission order. The worker ends after 30 idle seconds, and a new one starts
 * with the next task.
 */
package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Single worker for database reads and writes, so they run in order. */
public class DbThreadPoolExecutor extends ThreadPoolExecutor {

    private static volatile DbThreadPoolExecutor sInstance;

    public static DbThreadPoolExecutor getInstance() {
        if (sInstance == null) {
            synchronized (DbThreadPoolExecutor.class) {
                if (sInstance == null) {
                    sInstance = new DbThreadPoolExecutor();
                }
            }
        }
        return sInstance;
    }

    private DbThreadPoolExecutor() {
        super(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedFactory("DbThreadPoolExecutor", Thread.NORM_PRIORITY));
        allowCoreThreadTimeOut(true);
    }

}
