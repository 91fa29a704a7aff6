/*
 * Represents a call chat message tied to a gateway. It can be parsed from a payload map, written
 * back to a body map, or created through a builder. Both the factory and the builder set the
 * gateway, the call time and the body type. getChatBody writes the same call_time and gateway keys
 * that the factory reads, and the call time decides whether the message is notified and counted.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.voip;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.support.VoipSdkType;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CiscoVoipPostMessage extends ChatPostMessage {

    public static final String CALL_TIME = "call_time";
    public static final String GATEWAY = "gateway";
    @Expose
    public long mCallTime = 0;
    @Expose
    public GateWay mGateWay;

    public CiscoVoipPostMessage() {

        // Every instance, including those made by the factory and the builder, starts with the
        // current time as its delivery time and a fresh random UUID as its delivery id.
        this.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        this.deliveryId = UUID.randomUUID().toString();
    }

    public static CiscoVoipPostMessage getCiscoVoipPostMessageFromJson(
            Map<String, Object> payloadMap) {

        CiscoVoipPostMessage postMessage = new CiscoVoipPostMessage();

        postMessage.initPostTypeMessageValue(payloadMap);

        Map<String, Object> body = (Map<String, Object>) payloadMap.get("body");

        postMessage.initChatTypeMessageValue(body);

        // The gateway is read as a raw body value and converted by GateWay.getGateWay, while
        // call_time goes through getLong.
        postMessage.mGateWay = GateWay.getGateWay(body.get(GATEWAY));
        postMessage.mCallTime = ChatPostMessage.getLong(body, CALL_TIME);

        postMessage.mBodyType = BodyType.VoipYmtcCisco;

        return postMessage;

    }


    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Map<String, Object> getChatBody() {

        Map<String, Object> body = new HashMap<>();

        body.put(CALL_TIME, mCallTime);
        // mGateWay must be set before this call because it is dereferenced directly; the factory
        // and the builder both assign it.
        body.put(GATEWAY, mGateWay.getChatMapBody());

        setBasicChatBody(body);

        return body;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.VOIP_YMTC_CISCO;
    }

    // Only messages without a positive call time are notified and counted
    @Override
    public boolean needNotify() {

        // For example, mCallTime 0 or -1 returns true while 45 returns false; needCount applies
        // the same test.
        if (0 >= mCallTime) {
            return true;
        }

        return false;

    }

    @Override
    public boolean needCount() {

        if (0 >= mCallTime) {
            return true;
        }

        return false;
    }

    @Override
    public String getSearchAbleString() {
        return null;
    }

    @Override
    public String getSessionShowTitle() {
        return "[语音视频]";
    }

    public static final class Builder extends PostTypeMessage.Builder<Builder> {

        private long mCallTime = 0;

        private Builder() {
        }


        public Builder setCallTime(long callTime) {
            mCallTime = callTime;
            return this;
        }

        /**
         * super.assemble runs first to copy the shared builder fields, then the call-specific
         * fields are set. Without a setCallTime call the call time stays 0, so the built message
         * is notified and counted.
         */
        public CiscoVoipPostMessage build() {
            CiscoVoipPostMessage postMessage = new CiscoVoipPostMessage();
            super.assemble(postMessage);

            postMessage.mCallTime = mCallTime;
            GateWay gateWay = new GateWay();
            gateWay.mType = VoipSdkType.parse("cisco");
            postMessage.mGateWay = gateWay;


            postMessage.mBodyType = BodyType.VoipYmtcCisco;
            return postMessage;
        }
    }

}
