package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
