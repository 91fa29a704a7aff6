package com.selnotro.atwork.infrastructure.newmessage.post.notify.conversation;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/** A notice about a conversation (its settings reset, ...); each kind reads its own payload. */
public class ConversationNotifyMessage extends NotifyPostMessage {
}
