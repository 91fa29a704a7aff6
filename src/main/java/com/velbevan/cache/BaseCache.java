package com.velbevan.cache;

/** Base of the in-memory caches: the memory the VM may use (in KB), which they size from. */
public class BaseCache {

    protected final int mMaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
}
