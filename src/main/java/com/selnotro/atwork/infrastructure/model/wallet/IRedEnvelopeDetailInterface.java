package com.selnotro.atwork.infrastructure.model.wallet;

import android.content.Context;

/** What the red envelope detail screen shows, from the chat message or from the server's detail. */
public interface IRedEnvelopeDetailInterface {

    String getTransactionId();

    String getSenderId();

    String getSenderDomainId();

    String getReceiverId();

    /** What the login user grabbed, in cents; -1 when nothing. */
    long getGrabbedMoney(Context context);

    String getRemark();

    RedEnvelopeRule getRedEnvelopeRule();

    boolean isFromDiscussionChat();
}
