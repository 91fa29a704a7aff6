package com.selnotro.atwork.modules.group.module;

/** How messages go to the picked chats: sent as new messages, or forwarded (keeping their source). */
public enum TransferMessageMode {
    SEND,
    FORWARD
}
