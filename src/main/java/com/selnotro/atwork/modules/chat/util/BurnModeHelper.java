package com.selnotro.atwork.modules.chat.util;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

/** Burn mode: messages that delete themselves after reading. The chat screen turns the mode on and off. */
public class BurnModeHelper {

    private static volatile boolean sBurnMode;

    private BurnModeHelper() {
    }

    /** Whether the open chat sends burn-after-reading messages. */
    public static boolean isBurnMode() {
        return sBurnMode;
    }

    public static void setBurnMode(boolean burnMode) {
        sBurnMode = burnMode;
    }

    /** A burn message whose deletion time has passed. */
    public static boolean isMsgExpired(ChatPostMessage message) {
        return message.mBurn && message.mDeletionTime > 0 && TimeUtil.getCurrentTimeInMillis() >= message.mDeletionTime;
    }
}
