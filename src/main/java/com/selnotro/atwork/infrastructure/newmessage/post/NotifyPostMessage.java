package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/** A system notice carried by the im connection (calendar, schedule, org, bing ...); never shown as a chat bubble itself. */
public abstract class NotifyPostMessage extends PostTypeMessage {
}
