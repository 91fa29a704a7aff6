/*
 * Turns red envelope notify messages into chat messages and delivers them to chat sessions. A grab
 * notice gets a session title built from two display names before delivery; a rollback notice is
 * delivered as built. Both paths hand the message to the chat session data wrapper first. Only
 * when hasRead is true do they then announce the received message and ask sessions to refresh.
 */
package com.selnotro.atwork.modules.wallet.service;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

public class WalletNoticeService {



    public static void receiveRedEnvelopeGrabNotify(Context context, RedEnvelopeHandleNotifyMessage notifyMessage, boolean hasRead) {
        RedEnvelopeGrabNoticeChatMessage redEnvelopeGrabNoticeChatMessage = RedEnvelopeGrabNoticeChatMessage.newMessage(context, notifyMessage);
        // The title is set before asyncReceiveMessage so the delivered message already carries it.
        redEnvelopeGrabNoticeChatMessage.setSessionShowTitle(getNoticeContent(context, redEnvelopeGrabNoticeChatMessage));

        ChatSessionDataWrap.getInstance().asyncReceiveMessage(redEnvelopeGrabNoticeChatMessage, hasRead);

        // With hasRead false, neither the received-message notification nor the session refresh is
        // sent from here.
        if(hasRead) {
            ChatMessageHelper.notifyMessageReceived(redEnvelopeGrabNoticeChatMessage);
            SessionRefreshHelper.notifyRefreshSession();
        }
    }

    public static void receiveRedEnvelopeRollbackNotify(Context context, RedEnvelopeRollbackNotifyMessage notifyMessage, boolean hasRead) {
        RedEnvelopeRollbackNoticeChatMessage redEnvelopeRollbackNoticeChatMessage = RedEnvelopeRollbackNoticeChatMessage.newMessage(context, notifyMessage);
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(redEnvelopeRollbackNoticeChatMessage, hasRead);

        if(hasRead) {
            ChatMessageHelper.notifyMessageReceived(redEnvelopeRollbackNoticeChatMessage);
            SessionRefreshHelper.notifyRefreshSession();
        }
    }


    /**
     * The first name comes from the operator (mOperatorId) and the second from the message's from
     * user. The current user is shown with the "you" string; other users are looked up
     * synchronously by user id, domain and the message's discussion id. Both names start empty and
     * are always replaced by one of the four branches.
     */
    private static String getNoticeContent(Context context, RedEnvelopeGrabNoticeChatMessage chatMessage) {
        String senderName = "";
        String receiverName = "";
        if(User.isYou(context, chatMessage.from)) {
            // If the current user is both from and operator, the result is ("you", "self").
            if(User.isYou(context, chatMessage.mOperatorId)) {
                senderName = context.getString(R.string.you);
                receiverName = context.getString(R.string.self);

            } else {
                senderName = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams()
                        .setUserId(chatMessage.mOperatorId)
                        .setDomainId(chatMessage.mOperatorDomain)
                        .setDiscussionId(chatMessage.getDiscussionId()));
                receiverName = context.getString(R.string.you);
            }

        } else {

            // If from is someone else but the operator is the current user, the result is ("you",
            // from's looked-up name).
            if(User.isYou(context, chatMessage.mOperatorId)) {
                senderName = context.getString(R.string.you);
                receiverName = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams()
                        .setUserId(chatMessage.from)
                        .setDomainId(chatMessage.mFromDomain)
                        .setDiscussionId(chatMessage.getDiscussionId()));

            } else {

                // If neither is the current user, both names are looked up, the operator's first
                // and the from user's second.
                SetReadableNameParams senderParams = SetReadableNameParams.newSetReadableNameParams()
                        .setUserId(chatMessage.mOperatorId)
                        .setDomainId(chatMessage.mOperatorDomain)
                        .setDiscussionId(chatMessage.getDiscussionId());

                SetReadableNameParams receiverParams = SetReadableNameParams.newSetReadableNameParams()
                        .setUserId(chatMessage.from)
                        .setDomainId(chatMessage.mFromDomain)
                        .setDiscussionId(chatMessage.getDiscussionId());


                senderName = ContactShowNameHelper.getReadableNameSync(senderParams);
                receiverName = ContactShowNameHelper.getReadableNameSync(receiverParams);
            }
            //sender 被 receiver 领取了
        }

        // The tip string receives the operator-side name as its first argument and the from-side
        // name as its second.
        return context.getString(R.string.red_envelope_had_been_grabbed_chat_tip, senderName, receiverName);
    }
}
