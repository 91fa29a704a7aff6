/*
 * Models a chat message that carries a red envelope: a transaction id, a RedEnvelopeRule and a
 * remark, plus grab state tracked on the device. Instances come either from
 * getRedEnvelopeChatMessageFromJson, for received data, or from Builder.build, for sending. Both
 * paths go through the no-arg constructor. getChatBody writes the three envelope fields back under
 * the keys the parser reads. The grab amount, snapped-up flag and expired flag change only through
 * the update methods and are never put into the chat body.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class RedEnvelopeChatMessage extends ChatPostMessage implements IRedEnvelopeDetailInterface{

    /**
     * Keys written by getChatBody; the parser spells the same strings as literals, so a rename
     * here must be mirrored there or parsed messages lose the field.
     */
    private static final String TRANSACTION_ID = "transaction_id";
    private static final String ENVELOP_TYPE = "envelop_type";
    private static final String ENVELOP_REMARK = "envelop_remark";

    @Expose
    public String mTransactionId;

    @Expose
    public String mRemark;

    @Expose
    public RedEnvelopeRule mRedEnvelopeRule;

    /**
     * Stays -1 until updateGrabbedMoney runs, and getGrabbedMoney returns it unchanged, so callers
     * see -1 for a message that has not been grabbed.
     */
    @Expose
    public long mGrabbedMoney = -1;

    @Expose
    public boolean mSnappedUp;

    @Expose
    public boolean mRedEnvelopeExpired;

    /**
     * Every instance, parsed or built, starts with the current time and a random UUID as delivery
     * id; the parser's inherited init calls run after these assignments.
     */
    public RedEnvelopeChatMessage() {
        this.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        this.deliveryId = UUID.randomUUID().toString();
    }

    /**
     * Order is post-level values from the top map, then chat-level values from the nested "body"
     * map, then the envelope fields from that same body; a non-map "body" fails the unchecked cast
     * with ClassCastException.
     */
    public static RedEnvelopeChatMessage getRedEnvelopeChatMessageFromJson(Map<String, Object> parser) throws JSONException {
        RedEnvelopeChatMessage redEnvelopeChatMessage = new RedEnvelopeChatMessage();

        redEnvelopeChatMessage.initPostTypeMessageValue(parser);

        Map<String, Object> body =  (Map<String, Object>) parser.get("body");

        redEnvelopeChatMessage.initChatTypeMessageValue(body);

        redEnvelopeChatMessage.mTransactionId = ChatPostMessage.getString(body, "transaction_id");
        // Enum.valueOf needs an exact constant name and throws IllegalArgumentException otherwise,
        // or NullPointerException for null; it reads back what getChatBody writes only while
        // RedEnvelopeRule.toString returns the constant name.
        redEnvelopeChatMessage.mRedEnvelopeRule = RedEnvelopeRule.valueOf(ChatPostMessage.getString(body, "envelop_type"));
        redEnvelopeChatMessage.mRemark = ChatPostMessage.getString(body, "envelop_remark");

        return redEnvelopeChatMessage;
    }

    /**
     * The amount is always stored, but the snapped-up flag is set only when isFromUserChat() is
     * true; for example updateGrabbedMoney(500) on a message where it is false leaves mSnappedUp
     * false and mGrabbedMoney 500.
     */
    public void updateGrabbedMoney(long money) {
        this.mGrabbedMoney = money;

        if (isFromUserChat()) {
            mSnappedUp = true;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * One-way flag; nothing in this class sets it back to false.
     */
    public void updateSnappedUpStatus() {
        mSnappedUp = true;
    }

    /**
     * One-way like the snapped-up flag; no method clears it.
     */
    public void updateRedEnvelopeExpiredStatus() {
        mRedEnvelopeExpired = true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP;
    }

    /**
     * Returns null rather than the remark, so the envelope text is not offered as searchable
     * content.
     */
    @Override
    public String getSearchAbleString() {
        return null;
    }

    @Override
    public String getSessionShowTitle() {
        // String concatenation turns a null remark into the literal text "null" after the prefix.
        return "[红包]" + mRemark;
    }


    /**
     * A fresh map per call; envelope fields go in first, then setBasicChatBody adds the common
     * chat fields, and mRedEnvelopeRule must be non-null or toString throws NullPointerException.
     */
    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(TRANSACTION_ID, mTransactionId);
        body.put(ENVELOP_TYPE, mRedEnvelopeRule.toString());
        body.put(ENVELOP_REMARK, mRemark);

        setBasicChatBody(body);

        return body;
    }

    @Override
    public String getTransactionId() {
        return mTransactionId;
    }

    @Override
    public String getSenderId() {
        return from;
    }

    @Override
    public String getSenderDomainId() {
        return mFromDomain;
    }

    @Override
    public String getReceiverId() {
        return to;
    }

    /**
     * The context argument is ignored; the stored amount, or -1, is returned as is.
     */
    @Override
    public long getGrabbedMoney(Context context) {
        return mGrabbedMoney;
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public RedEnvelopeRule getRedEnvelopeRule() {
        return mRedEnvelopeRule;
    }

    /**
     * Collects recipient and envelope values for an outgoing message; nothing is validated, so any
     * setter left uncalled leaves its field null.
     */
    public static class Builder {
        public Context mContext;
        public String mTo;
        public String mToDomainId;
        public String mDisplayName;
        public String mDisplayAvatar;
        public String mOrgId;
        public ParticipantType mToType;
        public String mTransactionId;
        public String mRemark;
        public RedEnvelopeRule mRedEnvelopeRule;

        public Builder setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder setTo(String mTo) {
            this.mTo = mTo;
            return this;
        }

        public Builder setToDomainId(String mToDomainId) {
            this.mToDomainId = mToDomainId;
            return this;
        }

        public Builder setDisplayName(String mDisplayName) {
            this.mDisplayName = mDisplayName;
            return this;
        }

        public Builder setDisplayAvatar(String mDisplayAvatar) {
            this.mDisplayAvatar = mDisplayAvatar;
            return this;
        }

        public Builder setOrgId(String mOrgId) {
            this.mOrgId = mOrgId;
            return this;
        }

        public Builder setToType(ParticipantType mToType) {
            this.mToType = mToType;
            return this;
        }

        public Builder setTransactionId(String mTransactionId) {
            this.mTransactionId = mTransactionId;
            return this;
        }

        public Builder setRemark(String mRemark) {
            this.mRemark = mRemark;
            return this;
        }

        public Builder setRedEnvelopeRule(RedEnvelopeRule mRedEnvelopeRule) {
            this.mRedEnvelopeRule = mRedEnvelopeRule;
            return this;
        }

        /**
         * Sender info is filled from mContext before the recipient fields, then the message is
         * marked as a user-sent RedEnvelop body in Sending state and already read.
         */
        public RedEnvelopeChatMessage build() {
            RedEnvelopeChatMessage redEnvelopeChatMessage = new RedEnvelopeChatMessage();

            redEnvelopeChatMessage.buildSenderInfo(mContext);

            redEnvelopeChatMessage.to = mTo;
            redEnvelopeChatMessage.mToDomain = mToDomainId;
            redEnvelopeChatMessage.mDisplayName = mDisplayName;
            redEnvelopeChatMessage.mDisplayAvatar = mDisplayAvatar;
            redEnvelopeChatMessage.mOrgId = mOrgId;
            redEnvelopeChatMessage.mToType = mToType;
            redEnvelopeChatMessage.mFromType = ParticipantType.User;

            redEnvelopeChatMessage.mBodyType = BodyType.RedEnvelop;
            redEnvelopeChatMessage.read = ReadStatus.AbsolutelyRead;

            redEnvelopeChatMessage.chatSendType = ChatSendType.SENDER;
            redEnvelopeChatMessage.chatStatus = ChatStatus.Sending;

            redEnvelopeChatMessage.mTransactionId = mTransactionId;
            redEnvelopeChatMessage.mRemark = mRemark;
            redEnvelopeChatMessage.mRedEnvelopeRule = mRedEnvelopeRule;

            return redEnvelopeChatMessage;
        }
    }
}
