/*
 * A lazily created singleton pool of two workers, made through NamedFactory at
 * Thread.MIN_PRIORITY. Its unbounded queue holds further tasks until a worker is free. Both
 * workers end after 30 idle seconds.
 */
package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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

}
