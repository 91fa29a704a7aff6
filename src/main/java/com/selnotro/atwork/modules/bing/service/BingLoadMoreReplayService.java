/*
 * Lazily created singleton subclass of BingReplayService that gives the base class its own
 * insertion-ordered pool of ChatPostMessage entries keyed by String. The load-more flow fills this
 * pool through addOfflineBing and then calls replay(false) on it.
 */
package com.selnotro.atwork.modules.bing.service;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.LinkedHashMap;

public class BingLoadMoreReplayService extends BingReplayService {
    private static final Object sLock = new Object();

    private static BingLoadMoreReplayService sInstance = null;

    /**
     * Each instance holds its own pool, so entries queued here stay apart from those of the
     * offline-compatible sync replay service.
     */
    private LinkedHashMap<String, ChatPostMessage> mSyncReplayBingPool = new LinkedHashMap<>();

    @Override
    protected LinkedHashMap<String, ChatPostMessage> getReplayBingPool() {
        return mSyncReplayBingPool;
    }

    public static BingLoadMoreReplayService getInstance() {
        if(null == sInstance) {
            synchronized (sLock) {
                if(null == sInstance) {
                    sInstance = new BingLoadMoreReplayService();
                }
            }
        }
        return sInstance;
    }
}
