/*
 * Keeps one shared least-recently-used cache of mail messages keyed by uid, logging the subject
 * and read flag on each hit and store.
 */
package com.melletix.k9.cache;

import android.util.Log;
import android.util.LruCache;

import com.velbevan.cache.BaseCache;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;

public class EmailMsgCache extends BaseCache {

    private static String TAG = EmailMsgCache.class.getSimpleName();

    private static EmailMsgCache sInstance = new EmailMsgCache();


    public static EmailMsgCache getInstance() {
        return sInstance;
    }


    private LruCache<String, Message> mEmailMsgCache;


    private EmailMsgCache() {
        super();

        // LruCache has no sizeOf override here, so each entry counts as 1 and this caps the number
        // of entries at a tenth of mMaxMemory.
        mEmailMsgCache = new LruCache<>(mMaxMemory / 10);

    }

    /**
     * Look up by the message uid, since that is the key put uses; a miss returns null.
     */
    public Message getEmailMessageCache(String serverId) {

        Message message = mEmailMsgCache.get(serverId);
        if (null != message) {
            Log.e("k9", "get message cache subject = " + message.getSubject() + " read = " +  message.isSet(Flag.SEEN));
        }

        return message;
    }

    public void setEmailMessageCache(Message message) {

        Log.e("k9", "set message cache subject = " + message.getSubject() + " read = " +  message.isSet(Flag.SEEN));

        // A message with the same uid replaces the older entry.
        mEmailMsgCache.put(message.getUid(), message);

    }

    public void setEmailMessageCaches(Message[] messages) {

        for (Message message : messages) {
            setEmailMessageCache(message);
        }
    }

}
