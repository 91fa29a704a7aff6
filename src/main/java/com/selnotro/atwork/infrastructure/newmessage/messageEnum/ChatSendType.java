package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/** Whether the login user sent (SENDER) or received (RECEIVER) a chat message. */
public enum ChatSendType {
    SENDER, RECEIVER
}
