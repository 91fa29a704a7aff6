package com.selnotro.atwork.modules.chat.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.cache.MessageCache;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Sends chat messages into a session, and read receipts of a session, off the main thread. */
public class ChatService {

    /** Same action and extra as WalletHelper's, which the red envelope screens listen to. */
    static final String ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY = "ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY";
    static final String DATA_MSG_IDS = "DATA_MSG_IDS";

    private ChatService() {
    }

    /**
     * Addresses the message to the session, keeps it (local store and the session's last message)
     * and sends it on a worker thread; its send state tells how that went.
     */
    public static void sendMessageOnBackground(Session session, ChatPostMessage message) {
        if (TextUtils.isEmpty(message.to)) {
            message.to = session.identifier;
            message.mToDomain = session.mDomainId;
        }
        message.mToType = SessionType.Discussion == session.type ? ParticipantType.Discussion : ParticipantType.User;
        if (TextUtils.isEmpty(message.mOrgId)) {
            message.mOrgId = session.orgId;
        }
        Context context = BaseApplicationLike.baseApplication;
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(message, true);
        MessageCache.getInstance().addMessage(message);
        AsyncTaskThreadPool.getInstance().execute(() -> {
            ChatDaoService.getInstance().insertOrUpdateMessage(context, message);
            boolean sent = ChatMessageHelper.sendMessage(message);
            ChatDaoService.getInstance().updateMessage(message);
            if (sent && ChatPostMessage.ChatType.RED_ENVELOP == message.getChatType()) {
                // the wallet screens wait for their envelope message to go out
                Intent intent = new Intent(ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY);
                intent.putStringArrayListExtra(DATA_MSG_IDS, new ArrayList<>(Collections.singletonList(message.deliveryId)));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            SessionRefreshHelper.notifyRefreshSession();
        });
    }

    /** Tells the server that the messages of ids in the session were read; true when it took them. */
    public static boolean sendSessionReceiptsSync(Context context, Session session, Set<String> ids) {
        if (null == session || null == ids || ids.isEmpty()) {
            return false;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("session_id", session.identifier);
        body.put("session_type", session.type.name().toUpperCase());
        body.put("msg_ids", ids);
        HttpResult result = HttpURLConnectionComponent.getInstance()
                .postHttp(String.format(UrlConstantManager.getInstance().getMessageReceiptsUrl(),
                        LoginUserInfo.getInstance().getLoginUserAccessToken(context)), new Gson().toJson(body));
        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
        }
        return result.isRequestSuccess();
    }
}
