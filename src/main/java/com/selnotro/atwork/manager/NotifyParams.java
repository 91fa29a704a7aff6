/*
 * Holds one notification's settings in public fields; each setter stores its value and returns
 * this, so a caller can chain setters after newNotifyParams().
 */
package com.selnotro.atwork.manager;

import android.app.Notification;
import android.content.Context;

/** A notification to post: its key (the slot it takes), whether it rings and vibrates. */
public class NotifyParams {

    /**
     * A field that is never set keeps its Java default: null for objects, 0 for the key, false for
     * the flags.
     */
    public Context mContext;
    public int mKey;
    public boolean mVibrate;
    public boolean mVoice;
    public Notification mNotification;

    public static NotifyParams newNotifyParams() {
        return new NotifyParams();
    }

    public NotifyParams setContext(Context context) {
        mContext = context;
        return this;
    }

    public NotifyParams setKey(int key) {
        mKey = key;
        return this;
    }

    public NotifyParams setVibrate(boolean vibrate) {
        mVibrate = vibrate;
        return this;
    }

    public NotifyParams setVoice(boolean voice) {
        mVoice = voice;
        return this;
    }

    public NotifyParams setNotification(Notification notification) {
        mNotification = notification;
        return this;
    }
}
