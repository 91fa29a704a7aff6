/*
 * Creates the threads of a pool. Each is a daemon, so it does not keep the process alive, runs at
 * the pool's priority and carries a running number.
 */
package com.velbevan.threadGear;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Daemon threads named after their pool, at the pool's priority. */
final class NamedFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);
    private final String mName;
    private final int mPriority;

    NamedFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement names the threads "name-1", "name-2" and so on, with no number repeated
        // when threads are made at the same time.
        Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
        thread.setDaemon(true);
        thread.setPriority(mPriority);
        return thread;
    }
}
