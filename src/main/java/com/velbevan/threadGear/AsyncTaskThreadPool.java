package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared pool for net tasks and AsyncTasks run through executeOnExecutor. */
public class AsyncTaskThreadPool extends ThreadPoolExecutor {

    private static volatile AsyncTaskThreadPool sInstance;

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

    static final class NamedFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);
        private final String mName;
        private final int mPriority;

        NamedFactory(String name, int priority) {
            mName = name;
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
            thread.setDaemon(true);
            thread.setPriority(mPriority);
            return thread;
        }
    }
}
