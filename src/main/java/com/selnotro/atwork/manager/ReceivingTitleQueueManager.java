package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

/**
 * While messages are being pulled (offline messages, bing messages ...) the main title shows that
 * the app is receiving. Each puller pushes its own type when it starts and pulls it when done; the
 * title goes back once no type is left.
 */
public class ReceivingTitleQueueManager {

    public static final String ACTION_RECEIVING_TITLE_CHANGED = "ACTION_RECEIVING_TITLE_CHANGED";
    public static final String DATA_RECEIVING = "DATA_RECEIVING";

    private static final ReceivingTitleQueueManager sInstance = new ReceivingTitleQueueManager();

    private final Set<Integer> mQueue = new HashSet<>();

    public static ReceivingTitleQueueManager getInstance() {
        return sInstance;
    }

    public void push(Context context, int type) {
        boolean changed;
        synchronized (mQueue) {
            changed = mQueue.isEmpty() & mQueue.add(type);
        }
        if (changed) {
            notifyTitle(context, true);
        }
    }

    public void pull(Context context, int type) {
        boolean changed;
        synchronized (mQueue) {
            changed = mQueue.remove(type) && mQueue.isEmpty();
        }
        if (changed) {
            notifyTitle(context, false);
        }
    }

    public boolean isReceiving() {
        synchronized (mQueue) {
            return !mQueue.isEmpty();
        }
    }

    private static void notifyTitle(Context context, boolean receiving) {
        Intent intent = new Intent(ACTION_RECEIVING_TITLE_CHANGED);
        intent.putExtra(DATA_RECEIVING, receiving);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
