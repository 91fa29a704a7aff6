/*
 * Parses server message JSON into typed message objects. covertJsonToMessage parses text into a
 * generic map, and covertPureBodyToMessage builds such a map from stored pieces. Both hand the map
 * to covertMapToMessage, which checks ACK, EVENT and NOTICE by name before sending the other body
 * types through BodyType to each type's own static factory. wrap is a separate step that sets a
 * parsed chat message's direction from its sender.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.WalletNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the messages the server sends (JSON: envelope, "body_type" and "body") into the
 * message classes, chosen by body type (a NOTICE by its body's operation: wallet, else bing).
 * Unknown body types give null.
 */
public class MessageCovertUtil {

    /**
     * Private constructor: the class is only static methods.
     */
    private MessageCovertUtil() {
    }

    /** A message from its JSON text; null for text that is no message or of an unknown type. */
    public static PostTypeMessage covertJsonToMessage(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson parses into a plain map, where JSON numbers come back as Double and nested
            // objects as maps.
            Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            // The literal text null parses to a null map, which covertMapToMessage turns into
            // null.
            return covertMapToMessage(map);
        } catch (RuntimeException e) {
            LogUtil.e("MessageCovertUtil", "not a message: " + e.getMessage());
            return null;
        }
    }

    /** A message from a stored body only (favorites): the body, its type, id and time. */
    public static PostTypeMessage covertPureBodyToMessage(String deliveryId, long deliveryTime, String bodyType, String bodyJson) {
        // The keys match the envelope that covertMapToMessage and the factories read, so a stored
        // body is dressed as a full message; deliveryTime goes in as a boxed Long here.
        Map<String, Object> map = new HashMap<>();
        map.put(PostTypeMessage.DELIVERY_ID, deliveryId);
        map.put(PostTypeMessage.DELIVERY_TIME, deliveryTime);
        map.put(PostTypeMessage.BODY_TYPE, bodyType);
        // This parse is outside any try, so a malformed bodyJson throws Gson's exception to the
        // caller rather than giving null.
        Map<String, Object> body = StringUtils.isEmpty(bodyJson) ? null
                : new Gson().<Map<String, Object>>fromJson(bodyJson, new TypeToken<Map<String, Object>>() {}.getType());
        // An empty body text still puts an empty map under BODY, so the factories receive a map
        // there rather than null.
        map.put(PostTypeMessage.BODY, null == body ? new HashMap<String, Object>() : body);
        PostTypeMessage message = covertMapToMessage(map);
        if (message instanceof ChatPostMessage) {
            ChatPostMessage chatPostMessage = (ChatPostMessage) message;
            // When the envelope gave no sender, the sender and its domain are taken from the
            // body's "from" and "from_domain" keys.
            if (StringUtils.isEmpty(chatPostMessage.from)) {
                chatPostMessage.from = PostTypeMessage.getString(body, "from");
                chatPostMessage.mFromDomain = PostTypeMessage.getString(body, "from_domain");
            }
        }
        return message;
    }

    /** A message from its parsed JSON. */
    @SuppressWarnings("unchecked")
    public static PostTypeMessage covertMapToMessage(Map<String, Object> map) {
        // A null map, such as one parsed from the text null, gives null.
        if (null == map) {
            return null;
        }
        String bodyType = PostTypeMessage.getString(map, PostTypeMessage.BODY_TYPE);
        // ACK, EVENT and NOTICE are matched by name, ignoring case, before BodyType is consulted,
        // so they never reach the switch below.
        if ("ACK".equalsIgnoreCase(bodyType)) {
            return AckPostMessage.getAckPostMessageFromJson(map);
        }
        if ("EVENT".equalsIgnoreCase(bodyType)) {
            // The recipient type decides: a Bing recipient gives the bing undo event, and any
            // other TO_TYPE value gives the ordinary undo event.
            return ParticipantType.Bing == ParticipantType.toParticipantType(PostTypeMessage.getString(map, PostTypeMessage.TO_TYPE))
                    ? BingUndoEventMessage.getBingUndoEventMessageFromJson(map) : UndoEventMessage.getUndoEventMessageFromJson(map);
        }
        if ("NOTICE".equalsIgnoreCase(bodyType)) {
            // a notice names what it tells of by its body's operation
            Object body = map.get(PostTypeMessage.BODY);
            // A body that is missing or not a map leaves operation null before it goes to
            // fromStringValue.
            String operation = body instanceof Map ? PostTypeMessage.getString((Map<String, Object>) body, WalletNotifyMessage.OPERATION) : null;
            switch (WalletNotifyMessage.Operation.fromStringValue(operation)) {
                case RED_ENVELOPE:
                    return RedEnvelopeHandleNotifyMessage.getRedEnvelopeHandleNotifyMessageFromJson(map);
                case RED_ENVELOPE_ROLLBACK:
                    return RedEnvelopeRollbackNotifyMessage.getRedEnvelopeRollbackNotifyMessageFromJson(map);
                // Every operation other than the two red envelope ones gives a bing notice.
                default:
                    return BingNotifyMessage.getBingNotifyMessageFromJson(map);
            }
        }
        // Each listed BodyType has its own factory that reads the whole map; only the RedEnvelop
        // factory is wrapped in its own try.
        switch (BodyType.toBodyType(bodyType)) {
            case Text:
                return TextChatMessage.getTextChatMessageFromJson(map);
            case Image:
                return ImageChatMessage.getImageChatMessageFromJson(map);
            case File:
                return FileTransferChatMessage.getFileTransferChatMessageFromJson(map);
            case Voice:
                return VoiceChatMessage.getVoiceChatMessageFromJson(map);
            case Video:
                return MicroVideoChatMessage.getMicroVideoChatMessageFromJson(map);
            case Share:
                return ShareChatMessage.getShareChatMessageFromJson(map);
            case BingText:
                return BingTextMessage.getBingPostMessageFromJson(map);
            case BingVoice:
                return BingVoiceMessage.getBingPostMessageFromJson(map);
            case Sticker:
                return StickerChatMessage.getStickerChatMessageFromJson(map);
            case Doc:
                return DocChatMessage.getDocChatMessageFromJson(map);
            case Quoted:
                return ReferenceMessage.getReferenceMessageFromJson(map);
            case Multipart:
                return MultipartChatMessage.getMultipartChatMessageFromJson(map);
            case RedEnvelop:
                try {
                    // This factory can throw the checked JSONException; that, or a runtime error,
                    // gives a logged null instead of propagating.
                    return RedEnvelopeChatMessage.getRedEnvelopeChatMessageFromJson(map);
                } catch (JSONException | RuntimeException e) {
                    LogUtil.e("MessageCovertUtil", "not a red envelope: " + e.getMessage());
                    return null;
                }
            // Any BodyType without a case above gives null, as the class comment states for
            // unknown types.
            default:
                return null;
        }
    }

    /**
     * Marks a received message as the login user's own (sent from another device) or as received,
     * and what the login user sent as read.
     */
    public static void wrap(Context context, ChatPostMessage message) {
        // A message whose from is the login user is marked as sent and fully read. Any other
        // message is marked as received, and its read status is left as it was.
        if (User.isYou(context, message.from)) {
            message.chatSendType = ChatSendType.SENDER;
            message.read = ReadStatus.AbsolutelyRead;
        } else {
            message.chatSendType = ChatSendType.RECEIVER;
        }
    }
}
