package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** Told when a message bubble of a chat list is tapped, by kind of message. */
public interface ChatItemClickListener {

    void bingClick(ChatPostMessage bingMessage);

    void redEnvelopeClick(ChatPostMessage redEnvelopeMessage);

    void scheduleInviteClick(ChatPostMessage scheduleInviteMessage);

    void voipYmctCiscoClick(ChatPostMessage voipMessage);
}
