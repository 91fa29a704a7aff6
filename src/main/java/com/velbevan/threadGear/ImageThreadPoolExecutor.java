package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Pool for loading and decoding images. */
public class ImageThreadPoolExecutor extends ThreadPoolExecutor {

    private static volatile ImageThreadPoolExecutor sInstance;

    public static ImageThreadPoolExecutor getInstance() {
        if (sInstance == null) {
            synchronized (ImageThreadPoolExecutor.class) {
                if (sInstance == null) {
                    sInstance = new ImageThreadPoolExecutor();
                }
            }
        }
        return sInstance;
    }

    private ImageThreadPoolExecutor() {
        super(2, 2, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedFactory("ImageThreadPoolExecutor", Thread.MIN_PRIORITY));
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
