/*
 * Turns a red-envelope rollback notification into a chat message from a fixed system account.
 * Unlike the grab notice, it copies the conversation and transaction details into its own @Expose
 * fields. Both ends of the message take the notification's sender domain and type. The message is
 * always marked as received, and its read state comes from the notification. needNotify and
 * needCount both return true, and the transaction remark serves as the session title.
 */
package com.selnotro.atwork.infrastructure.model.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class RedEnvelopeRollbackNoticeChatMessage extends ChatPostMessage {


    @Expose
    public String mRedEnvelopeId;

    @Expose
    public long mTransactionAmount;

    @Expose
    public String mTransactionRemark;

    @Expose
    public ParticipantType mConversationType;

    @Expose
    public String mConversationId;

    @Expose
    public String mConversationName;

    @Expose
    public String mTransactionDomainId;

    @Expose
    public String mTransactionUserId;

    /**
     * Copies the delivery and transaction data field by field. It does no user check, so the
     * result does not depend on the context.
     */
    public static RedEnvelopeRollbackNoticeChatMessage newMessage(Context context, RedEnvelopeRollbackNotifyMessage notifyMessage) {
        RedEnvelopeRollbackNoticeChatMessage chatMessage = new RedEnvelopeRollbackNoticeChatMessage();
        chatMessage.deliveryId = notifyMessage.deliveryId;
        chatMessage.deliveryTime = notifyMessage.deliveryTime;
        chatMessage.mRedEnvelopeId = notifyMessage.mRedEnvelopeId;
        chatMessage.mTransactionAmount = notifyMessage.mTransactionAmount;
        chatMessage.mTransactionRemark = notifyMessage.mTransactionRemark;
        chatMessage.mConversationType = notifyMessage.mConversationType;
        chatMessage.mConversationId = notifyMessage.mConversationId;
        chatMessage.mConversationName = notifyMessage.mConversationName;
        chatMessage.mTransactionDomainId = notifyMessage.mTransactionDomainId;
        chatMessage.mTransactionUserId = notifyMessage.mTransactionUserId;

        // Both to and from are set to the same fixed system id. Their domain and type both copy
        // the notification's sender fields, so the two ends match.
        chatMessage.to = "real_workplus_system";
        chatMessage.mToDomain = notifyMessage.mFromDomain;
        chatMessage.mToType = notifyMessage.mFromType;

        chatMessage.from = "real_workplus_system";
        chatMessage.mFromDomain = notifyMessage.mFromDomain;
        chatMessage.mFromType = notifyMessage.mFromType;

        // Always RECEIVER, because the sender is the system id rather than a user that User.isYou
        // could match.
        chatMessage.chatSendType = ChatSendType.RECEIVER;

        chatMessage.mBodyType = BodyType.RedEnvelopRollbackNotice;
        // The read state is passed through from the notification instead of being forced to read
        // as in the grab notice.
        chatMessage.read = notifyMessage.read;
        chatMessage.chatStatus = ChatStatus.Sended;

        return chatMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP_ROLLBACK;
    }

    @Override
    public String getSessionShowTitle() {

        // The title is whatever transaction remark the notification carried.
        return mTransactionRemark;
    }

    @Override
    public Map<String, Object> getChatBody() {
        // No body map is built; the rollback details are kept in the @Expose fields instead.
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public boolean needCount() {
        return true;
    }
}
