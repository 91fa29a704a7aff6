package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Pool for short urgent jobs (vpn, routes, dialogs), run at high priority. */
public class HighPriorityCachedTreadPoolExecutor extends ThreadPoolExecutor {

    private static volatile HighPriorityCachedTreadPoolExecutor sInstance;

    public static HighPriorityCachedTreadPoolExecutor getInstance() {
        if (sInstance == null) {
            synchronized (HighPriorityCachedTreadPoolExecutor.class) {
                if (sInstance == null) {
                    sInstance = new HighPriorityCachedTreadPoolExecutor();
                }
            }
        }
        return sInstance;
    }

    private HighPriorityCachedTreadPoolExecutor() {
        super(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedFactory("HighPriorityCachedTreadPoolExecutor", Thread.MAX_PRIORITY));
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
