package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

/**
 * Replay service whose pool holds messages gathered during the offline pull; a LinkedHashMap keeps
 * arrival order for replay.
 */
public class BingOfflineReplayService extends BingReplayService {
    private static final Object sLock = new Object();
    private static BingOfflineReplayService sInstance = null;

    private LinkedHashMap<String, ChatPostMessage> mOfflineReplayBingPool = new LinkedHashMap<>();

    public static BingOfflineReplayService getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BingOfflineReplayService();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mOfflineReplayBingPool;
    }
}
