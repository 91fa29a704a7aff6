package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Sending, receiving and showing chat messages. */
public class ChatMessageHelper {

    public static final String ACTION_MESSAGE_RECEIVED = "ACTION_MESSAGE_RECEIVED";
    public static final String DATA_MESSAGE = "DATA_MESSAGE";

    /** How an at-all mention travels in a text; each side shows it in its own language. */
    public static final String AT_ALL_TOKEN = "@all";

    private ChatMessageHelper() {
    }

    /**
     * Sends a message to the server (blocking, so off the main thread). A chat message ends Sended
     * when the server took it, else Not_Send.
     */
    public static boolean sendMessage(PostTypeMessage message) {
        Context context = BaseApplicationLike.baseApplication;
        Map<String, Object> map;
        if (message instanceof ChatPostMessage) {
            map = ((ChatPostMessage) message).toPostMap();
        } else if (message instanceof EventPostMessage) {
            map = ((EventPostMessage) message).toPostMap();
        } else if (message instanceof AckPostMessage) {
            map = ((AckPostMessage) message).toPostMap();
        } else {
            map = message.getMessageHeader(new HashMap<String, Object>());
        }
        String url = String.format(UrlConstantManager.getInstance().getSendMessageUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(map));
        if (result.isNetSuccess()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
        }
        boolean sent = result.isRequestSuccess();
        if (message instanceof ChatPostMessage) {
            ((ChatPostMessage) message).chatStatus = sent ? ChatStatus.Sended : ChatStatus.Not_Send;
        }
        return sent;
    }

    /** Readies a received message for showing: whether it is the login user's own, its read state. */
    public static void dealWithChatMessage(Context context, ChatPostMessage message, boolean shouldNotify) {
        MessageCovertUtil.wrap(context, message);
    }

    /** Tells open screens (chat, bing, ...) that a message came in. */
    public static void notifyMessageReceived(ChatPostMessage message) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.putExtra(DATA_MESSAGE, message);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    /** The other user of the chat a message belongs to: its receiver when the login user sent it, else its sender. */
    public static UserHandleBasic getChatUser(PostTypeMessage message) {
        UserHandleBasic user = new UserHandleBasic();
        if (User.isYou(BaseApplicationLike.baseApplication, message.from)) {
            user.mUserId = message.to;
            user.mDomainId = message.mToDomain;
        } else {
            user.mUserId = message.from;
            user.mDomainId = message.mFromDomain;
        }
        return user;
    }

    /** Older clients repeat ids or send empty ones in an ack: what is left names each message once. */
    public static void makeAckIdsCompatibleSync(AckPostMessage ack) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : ack.ackIds) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        ack.ackIds = new ArrayList<>(ids);
    }

    /** The read receipts an ack stands for: one a message, read by the ack's sender at its time. */
    public static List<ReceiptMessage> toReceiptMessage(AckPostMessage ack) {
        List<ReceiptMessage> receipts = new ArrayList<>();
        for (String id : ack.ackIds) {
            ReceiptMessage receipt = new ReceiptMessage();
            receipt.msgId = id;
            receipt.receiveFrom = ack.from;
            receipt.sessionIdentifier = ack.isFromBing() ? ack.bingFrom : ack.to;
            receipt.timestamp = ack.ackTime;
            receipts.add(receipt);
        }
        return receipts;
    }

    public static boolean isSender(ChatPostMessage message) {
        return User.isYou(BaseApplicationLike.baseApplication, message.from);
    }

    /** A file size as "1.50MB" from one megabyte on, else as "12.0KB". */
    public static String getMBOrKBString(long size) {
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fKB", size / 1024f);
    }

    /** Shows an at-all mention of a text in the reader's language. */
    public static void replaceAtAllText(Context context, TextChatMessage message) {
        if (!TextUtils.isEmpty(message.text)) {
            message.text = message.text.replace(AT_ALL_TOKEN, "@" + context.getString(R.string.at_all_group));
        }
    }
}
