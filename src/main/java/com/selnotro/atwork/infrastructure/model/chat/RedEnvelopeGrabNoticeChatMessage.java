/*
 * Turns a red-envelope handling notification into a chat message that is stored as already read
 * and sent. It is addressed to the notification's conversation and attributed to the transaction
 * user. The static factory copies the delivery and envelope fields, then picks the message
 * direction by comparing the sender with the current user. setSessionShowTitle is meant to be
 * chained after newMessage. The overrides supply no body or search text and return false for
 * needNotify and needCount.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class RedEnvelopeGrabNoticeChatMessage extends ChatPostMessage {


    @Expose
    public boolean mIsLastEnvelop;

    @Expose
    public String mRedEnvelopeId;

    @Expose
    public String mOperatorId;

    @Expose
    public String mOperatorDomain;

    @Expose
    public String mSessionShowTitle;

    public static RedEnvelopeGrabNoticeChatMessage newMessage(Context context, RedEnvelopeHandleNotifyMessage notifyMessage) {
        RedEnvelopeGrabNoticeChatMessage chatMessage = new RedEnvelopeGrabNoticeChatMessage();
        chatMessage.deliveryId = notifyMessage.deliveryId;
        chatMessage.deliveryTime = notifyMessage.deliveryTime;
        chatMessage.mIsLastEnvelop = notifyMessage.mIsLastEnvelop;
        chatMessage.mOperatorId = notifyMessage.mOperatorId;
        chatMessage.mOperatorDomain = notifyMessage.mOperatorDomain;
        chatMessage.mRedEnvelopeId = notifyMessage.mRedEnvelopeId;

        // The recipient is the conversation where the envelope was handled. For that reason to and
        // mToType come from the conversation fields, while mToDomain reuses the transaction
        // domain, the same value used for mFromDomain below.
        chatMessage.to = notifyMessage.mConversationId;
        chatMessage.mToDomain = notifyMessage.mTransactionDomainId;
        chatMessage.mToType = notifyMessage.mConversationType;

        chatMessage.from = notifyMessage.mTransactionUserId;
        chatMessage.mFromDomain = notifyMessage.mTransactionDomainId;
        chatMessage.mFromType = notifyMessage.mFromType;

        // The sender is the transaction user. If User.isYou matches it to the current user, the
        // message is marked SENDER; any other user gives RECEIVER.
        if (User.isYou(context, chatMessage.from)) {
            chatMessage.chatSendType = ChatSendType.SENDER;

        } else {
            chatMessage.chatSendType = ChatSendType.RECEIVER;

        }

        chatMessage.mBodyType = BodyType.RedEnvelopGrabNotice;
        // Read status and chat status are fixed at creation instead of being taken from the
        // notification.
        chatMessage.read = ReadStatus.AbsolutelyRead;
        chatMessage.chatStatus = ChatStatus.Sended;

        return chatMessage;
    }


    /**
     * Returns this so the title can be chained onto newMessage(...).
     */
    public RedEnvelopeGrabNoticeChatMessage setSessionShowTitle(String sessionShowTitle) {
        mSessionShowTitle = sessionShowTitle;
        return this;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_GRABBED;
    }

    @Override
    public String getSessionShowTitle() {

        // Stays null unless setSessionShowTitle has been called.
        return mSessionShowTitle;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // No body map is built; the envelope details are kept in the @Expose fields instead.
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

    @Override
    public boolean needCount() {
        return false;
    }
}
