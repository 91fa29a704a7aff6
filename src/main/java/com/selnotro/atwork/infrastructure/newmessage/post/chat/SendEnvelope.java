/*
 * Stamps the outgoing envelope on any ChatPostMessage subtype and returns the same instance, so
 * factories can continue setting fields on it.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;

import java.util.UUID;

/** Fills the envelope of a message the login user is about to send. */
final class SendEnvelope {

    private SendEnvelope() {
    }

    static <T extends ChatPostMessage> T fill(T message, Context context, User sender, String to, ParticipantType fromType,
                                             ParticipantType toType, String toDomainId, BodyType bodyType, String orgId,
                                             String displayName, boolean burn, long readTime, long deletionTime, String sponsorId) {
        // A fresh random delivery id and the current time are set on each call, so every filled
        // message is distinct even with identical content.
        message.deliveryId = UUID.randomUUID().toString();
        message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        message.buildSenderInfo(context);
        // sender may be null, as the share factory passes it; then from, domain, name and avatar
        // keep the values they had after buildSenderInfo.
        if (null != sender) {
            message.from = sender.mUserId;
            message.mFromDomain = sender.mDomainId;
            message.mMyName = sender.getShowName();
            message.mMyAvatar = sender.mAvatar;
        }
        message.mFromType = null == fromType ? ParticipantType.User : fromType;
        message.to = to;
        message.mToType = toType;
        message.mToDomain = toDomainId;
        // bodyType overrides the type that the subclass constructor set.
        message.mBodyType = bodyType;
        message.mOrgId = orgId;
        message.mDisplayName = displayName;
        message.mBurn = burn;
        message.mReadTime = readTime;
        message.mDeletionTime = deletionTime;
        message.mSponsorId = sponsorId;
        // The sender's own message starts as read, marked as sent by this side, and in the Sending
        // state.
        message.read = ReadStatus.AbsolutelyRead;
        message.chatSendType = ChatSendType.SENDER;
        message.chatStatus = ChatStatus.Sending;
        return message;
    }
}
