package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;

/** Told when a message bubble of a chat list is long pressed (to open its menu at the anchor), by kind of message. */
public interface ChatItemLongClickListener {

    void bingLongClick(ChatPostMessage bingMessage, AnchorInfo anchorInfo);

    void docLongClick(ChatPostMessage docMessage, AnchorInfo anchorInfo);

    void redEnvelopeLongClick(ChatPostMessage redEnvelopeMessage, AnchorInfo anchorInfo);

    void shareLongClick(ChatPostMessage shareMessage, AnchorInfo anchorInfo);

    void voipYmtcCiscoLongClick(ChatPostMessage voipMessage, AnchorInfo anchorInfo);
}
