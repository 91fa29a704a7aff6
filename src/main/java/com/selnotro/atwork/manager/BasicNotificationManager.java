package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** The app's notification channels (Android 8+): the default one that messages and the keep-alive notice use. */
public class BasicNotificationManager {

    public static final String DEFAULT_CHANNEL_ID = "workplus_default";
    public static final String DEFAULT_CHANNEL_NAME = "Messages";

    /** When a notice last rang or vibrated; notices close after it stay silent. */
    protected long mLastNotifyHavingEffectTime = 0;

    /** Keys of the notices this manager has posted and not cleared. */
    private final java.util.Set<Integer> mPostedKeys = new java.util.HashSet<>();

    /** Posts the params' notification under its key (a later one of the same key replaces it), ringing and vibrating as asked. */
    public void notify(NotifyParams params) {
        Notification notification = params.mNotification;
        if (params.mVibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (params.mVoice) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        createNotificationChannels(params.mContext);
        NotificationManager manager = (NotificationManager) params.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.notify(params.mKey, notification);
            synchronized (mPostedKeys) {
                mPostedKeys.add(params.mKey);
            }
        }
    }

    /** Takes down the notices this manager posted. */
    public void clear() {
        NotificationManager manager = (NotificationManager) com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (mPostedKeys) {
            if (null != manager) {
                for (Integer key : mPostedKeys) {
                    manager.cancel(key);
                }
            }
            mPostedKeys.clear();
        }
    }

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager && null == manager.getNotificationChannel(DEFAULT_CHANNEL_ID)) {
            manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
