package com.selnotro.atwork.infrastructure.newmessage.post.notify.user;

import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/** A notice about the login user (their settings changed, ...); each kind reads its own payload. */
public class UserNotifyMessage extends NotifyPostMessage {
}
