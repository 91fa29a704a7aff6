package com.selnotro.atwork.modules.group.module;

import java.io.Serializable;

/**
 * What a screen that picks contacts or chats does with the pick (send messages to it ...), handed
 * to the picking screen in its intent.
 */
public abstract class SelectToHandleAction implements Serializable {

    /** how many targets may be picked at most */
    private int mMax = -1;

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        this.mMax = max;
    }
}
