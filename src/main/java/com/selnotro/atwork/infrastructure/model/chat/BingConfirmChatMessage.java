/*
 * Builds the local chat row that stands for one person's confirmation of a bing, from the bing
 * notify message and the confirmer's handle info. The factory fills the sender, receiver and
 * timing fields. The overrides give the row an empty body, no count, no notification, an UNKNOWN
 * chat type, an empty session title and nothing to search by.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A "confirmed" row among a bing's replies, made locally from the notice that someone confirmed the
 * bing: sent by the one who confirmed, to the bing.
 */
public class BingConfirmChatMessage extends ChatPostMessage {

    @Expose
    public String mBingId;

    @Expose
    public UserHandleInfo mUserHandleInfo;

    public static BingConfirmChatMessage newBingConfirmChatMessage(Context context, BingNotifyMessage notifyMessage, String bingId,
                                                                   String domainId, UserHandleInfo userHandleInfo) {
        // The delivery id and time come from the notice, so the row keeps the notice's identity
        // and place in time. The sender is the confirmer's user and domain, and the receiver is
        // the bing itself in the given domain.
        BingConfirmChatMessage message = new BingConfirmChatMessage();
        message.deliveryId = notifyMessage.deliveryId;
        message.deliveryTime = notifyMessage.deliveryTime;
        message.mBingId = bingId;
        message.mUserHandleInfo = userHandleInfo;
        message.from = userHandleInfo.mUserId;
        message.mFromDomain = userHandleInfo.mDomainId;
        message.mFromType = ParticipantType.User;
        message.to = bingId;
        message.mToDomain = domainId;
        message.mToType = ParticipantType.Bing;
        message.mBodyType = BodyType.BingConfirm;
        message.chatStatus = ChatStatus.Sended;
        // SENDER when the confirmer is the current login user, RECEIVER for anyone else.
        message.chatSendType = User.isYou(context, userHandleInfo.mUserId) ? ChatSendType.SENDER : ChatSendType.RECEIVER;
        message.read = notifyMessage.read;
        return message;
    }

    /**
     * Returns a new empty map on each call, because the confirmation's data sits in the exposed
     * fields mBingId and mUserHandleInfo instead.
     */
    @Override
    public Map<String, Object> getChatBody() {
        return new HashMap<>();
    }

    /**
     * Returns false, so the row is not counted.
     */
    @Override
    public boolean needCount() {
        return false;
    }

    @Override
    public boolean needNotify() {
        return false;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.UNKNOWN;
    }

    @Override
    public String getSessionShowTitle() {
        return "";
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }
}
