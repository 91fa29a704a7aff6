package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/** Told the message once its sender details (name and avatar in the discussion, org) are filled in, ready to send. */
public interface OnMessageWrapListener {

    void onSuccess(PostTypeMessage message);
}
