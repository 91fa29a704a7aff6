/*
 * Keeps one shared least-recently-used cache of Exchange EWS messages keyed by uid.
 */
package com.melletix.k9.cache;

import android.util.LruCache;

import com.melletix.k9.mail.store.ExchangeEwsStore.ExchangeEwsMessage;

public class EwsMsgCache {

    private static String TAG = EwsMsgCache.class.getSimpleName();

    private static EwsMsgCache sInstance = new EwsMsgCache();


    public static EwsMsgCache getInstance() {
        return sInstance;
    }



    private LruCache<String, ExchangeEwsMessage> mExchangeMsgCache;

    /**
     * Maximum heap in kilobytes; for example, a 256 MB heap gives 262144.
     */
    protected int mMaxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);


    private EwsMsgCache() {

        // Each entry counts as 1, so that heap allows 26214 messages, not bytes.
        mExchangeMsgCache = new LruCache<>(mMaxMemory / 10);

    }

    public ExchangeEwsMessage getEwsMsgCache(String serverId) {
        return mExchangeMsgCache.get(serverId);
    }

    public void setEwsMsgCache(ExchangeEwsMessage exchangeEwsMessage) {
        mExchangeMsgCache.put(exchangeEwsMessage.getUid(), exchangeEwsMessage);

    }

}
