package com.selnotro.atwork.modules.chat.service;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;

/** Sends a message the user made on a screen (the chat, a detail screen) into its session. */
public class ChatSendOnMainViewService {

    private ChatSendOnMainViewService() {
    }

    /** Sends into the session given, or, when none is, into the session of the message's receiver. */
    public static void sendNewMessageToIM(Session session, ChatPostMessage message) {
        if (null == session) {
            session = ChatSessionDataWrap.getInstance().getSessionSafely(message.to, null);
        }
        if (null == session) {
            session = ChatSessionDataWrap.getInstance().entrySessionSafely(EntrySessionRequest.newRequest()
                    .setChatType(ParticipantType.Discussion == message.mToType ? SessionType.Discussion : SessionType.User)
                    .setIdentifier(message.to)
                    .setDomainId(message.mToDomain)
                    .setName(message.mDisplayName)
                    .setAvatar(message.mDisplayAvatar)
                    .setOrgId(message.mOrgId));
        }
        ChatService.sendMessageOnBackground(session, message);
    }
}
