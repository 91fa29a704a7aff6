/*
 * Lazily created singleton subclass of BingReplayService whose getReplayBingPool override gives
 * the base class a LinkedHashMap owned by this instance. Its pending ChatPostMessage entries
 * therefore stay apart from those of the load-more replay service.
 */
package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

public class BingOfflineCompatibleSyncReplayService extends BingReplayService {
    private static final Object sLock = new Object();

    private static BingOfflineCompatibleSyncReplayService sInstance = null;

    private LinkedHashMap<String, ChatPostMessage> mSyncReplayBingPool = new LinkedHashMap<>();

    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mSyncReplayBingPool;
    }

    public static BingOfflineCompatibleSyncReplayService getInstance() {
        if(null == sInstance) {
            synchronized (sLock) {
                // The second null check under sLock stops a thread that waited on the lock from
                // building another instance.
                if(null == sInstance) {
                    sInstance = new BingOfflineCompatibleSyncReplayService();
                }
            }
        }
        return sInstance;
    }
}
