/*
 * Builds a favorite request from a chat message. The source fields come from the logged-in user
 * when there is no session, from the session for discussions, and from the message sender
 * otherwise. The message's body map is then extended in place by message type, recursing into the
 * quoted body of reference messages. Media ids are copied from messages that carry media.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;

import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;

import java.util.Arrays;
import java.util.Map;

public class FavoriteModelHelper {

    /**
     * The context is needed for the login user lookup, the whitelist check and loading image
     * thumbnails.
     */
    public static FavoriteRequestModel makeModelByMessage(Context context, Session session, ChatPostMessage message) {
        FavoriteRequestModel model = new FavoriteRequestModel();

        // With no session the source is the logged-in user, typed as USER.
        if (null == session) {
            LoginUserBasic user = LoginUserInfo.getInstance().getLoginUserBasic(context);
            model.mSourceId = user.mUserId;
            model.mSourceDomain = user.mDomainId;
            model.mSourceName = user.mName;
            model.mSourceType = SourceType.USER.toString();
        } else if(session.isDiscussionType()){
            model.mSourceId = session.identifier;
            model.mSourceDomain = session.mDomainId;
            model.mSourceName = session.name;
            model.mSourceType = "DISCUSSION";
        } else {
            // For any other session type the source is the message sender, with the sender's
            // domain, type and own name.
            model.mSourceId = message.from;
            model.mSourceDomain = message.mFromDomain;
            model.mSourceType = message.mFromType.stringValue();
            model.mSourceName = message.mMyName;
        }

        // whitelisted users have no favorite size limit
        model.mCostLimit = FavoriteShareInfo.getInstance().getFavWhiteList(context) ? -1 : DomainSettingsManager.getInstance().getUserFavoriteLimit();
        model.mBodyType = message.mBodyType.stringValue();
        model.mBody = message.getChatBody();
        // The map held in mBody is changed in place, so the fields added by feedModelBody go out
        // with the model.
        feedModelBody(context, message, model.mBody);
        model.mDeliverId = message.deliveryId;
        model.mDeliveryTime = message.deliveryTime;
        if(message instanceof HasMediaChatPostMessage) {
            HasMediaChatPostMessage hasMediaChatPostMessage = (HasMediaChatPostMessage)message;
            // Every id from getMedias is appended to mMediaIds, so that list must already exist on
            // a new model.
            model.mMediaIds.addAll(Arrays.asList(hasMediaChatPostMessage.getMedias()));
        }

        return model;
    }

    /**
     * The type checks are separate ifs, so a message matching several types gets every matching
     * change to the same body map.
     */
    private static void feedModelBody(Context context, ChatPostMessage message, Map<String, Object> body){
        if(message instanceof MicroVideoChatMessage){
            MicroVideoChatMessage videoMessage = (MicroVideoChatMessage) message;
            // The video's thumbnail bytes are stored Base64-encoded under content.
            body.put("content", Base64Util.encode(videoMessage.thumbnails));
        }

        if(message instanceof ImageChatMessage){
            // Image thumbnails are looked up by delivery id and stored Base64-encoded under
            // content.
            body.put("content", Base64Util.encode(ImageShowHelper.getThumbnailImage(context, message.deliveryId)));
        }

        if(message instanceof FileTransferChatMessage){
            FileTransferChatMessage fileTransferMessage = (FileTransferChatMessage) message;
            // File entries gain the local path and transfer status, and expired_time is dropped
            // from the body.
            body.put("local_file_path", fileTransferMessage.filePath);
            body.put("local_file_status", fileTransferMessage.fileStatus);
            body.remove("expired_time");
        }

        if(message instanceof ReferenceMessage){
            ReferenceMessage referenceMessage = (ReferenceMessage) message;
            // The quoted message's body sits at quote.body, and the referenced message is handled
            // by the same rules there. A reference to a reference descends one more level.
            Map<String, Object> quoteMap = (Map<String, Object>) body.get("quote");
            feedModelBody(context, referenceMessage.mReferencingMessage, (Map<String, Object>) quoteMap.get("body"));
        }
    }

    /**
     * Adds the single mediaId of a file, image, video or voice message to mMediaIds, whereas
     * makeModelByMessage takes the ids from getMedias.
     */
    private static void appendMedias(FavoriteRequestModel model, ChatPostMessage message) {
        if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferMessage = (FileTransferChatMessage) message;
            model.mMediaIds.add(fileTransferMessage.mediaId);
        }

        if ( message instanceof ImageChatMessage) {
            ImageChatMessage imageMessage = (ImageChatMessage) message;
            model.mMediaIds .add(imageMessage.mediaId);
        }

        if (message instanceof MicroVideoChatMessage) {
            MicroVideoChatMessage videoMessage = (MicroVideoChatMessage) message;
            model.mMediaIds.add(videoMessage.mediaId);
        }

        if (message instanceof VoiceChatMessage) {
            VoiceChatMessage voiceMessage = (VoiceChatMessage) message;
            model.mMediaIds.add(voiceMessage.mediaId);
        }
    }
}
