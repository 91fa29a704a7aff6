/*
 * Builds a voice message of this kind from a JSON map: base post fields first, then duration and
 * media_id from body, then the shared fields through initBasicInfo. As VoiceMedia it offers the
 * media id and deliveryId as keys. It has no search text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class BingVoiceMessage  extends BingPostMessage  implements VoiceMedia {

    @Expose
    public String mMediaId;

    @Expose
    public int mDuration;

    public static final String DURATION = "duration";

    @Override
    public boolean needCount() {
        return true;
    }
    @Override
    public boolean needNotify() {
        return true;
    }

    public String getShowDuration() {
        // Appends a double-quote mark, so a duration of 12 shows as 12".
        return String.valueOf(mDuration) + '\"';
    }

    public static BingVoiceMessage getBingPostMessageFromJson(Map<String, Object> postMessageJson) {
        BingVoiceMessage  bingVoiceMessage = new BingVoiceMessage();

        bingVoiceMessage.initPostTypeMessageValue(postMessageJson);

        Map<String, Object> body = (Map<String, Object>) postMessageJson.get("body");

        if(body.containsKey(DURATION)){
            // The value is cast to Double and truncated, so 7.9 becomes 7; without a duration key
            // the field stays 0.
            bingVoiceMessage.mDuration = ((Double)body.get(DURATION)).intValue();
        }

        bingVoiceMessage.mMediaId = (String)body.get("media_id");

        bingVoiceMessage.initBasicInfo(bingVoiceMessage, body);

        return bingVoiceMessage;
    }

    @Override
    public ChatPostMessage.ChatType getChatType() {
        return ChatPostMessage.ChatType.BING_VOICE;
    }

    @Override
    public String getSessionShowTitle() {
        return super.getSessionShowTitle();
    }

    @Override
    public String getMediaId() {
        return mMediaId;
    }

    @Override
    public String getKeyId() {
        // After initBasicInfo this is the bing_id, not the id the message arrived with.
        return deliveryId;
    }

    @Override
    public String getSearchAbleString() {
        // Nothing need to do
        return null;
    }
}
