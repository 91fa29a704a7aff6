/*
 * A lazily created singleton pool of four workers, made through NamedFactory at
 * Thread.MAX_PRIORITY. Its queue is unbounded, so work beyond four threads waits. Core threads may
 * time out, so an idle pool drops to no threads after 30 seconds.
 */
package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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

}
