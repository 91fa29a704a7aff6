package com.selnotro.atwork.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** Asked to send again a message whose sending failed. */
public interface ReSendListener {

    void reSendMessage(ChatPostMessage chatPostMessage);
}
