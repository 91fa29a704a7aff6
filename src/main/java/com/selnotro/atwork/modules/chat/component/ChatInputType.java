package com.selnotro.atwork.modules.chat.component;

/** What the chat input bar takes: typed text, or voice (hold to talk). */
public enum ChatInputType {
    Text, Voice
}
