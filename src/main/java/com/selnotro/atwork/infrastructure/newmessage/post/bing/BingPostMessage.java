/*
 * Base class for messages whose body carries a bing_id plus member, hyperlink and attachment
 * lists. Each subclass builds an instance from a JSON map and passes its body to initBasicInfo to
 * fill the shared fields. Read state is checked against ReadStatus. Sender and membership checks
 * compare user ids with the current user through User.isYou.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BingPostMessage extends ChatPostMessage {

    public static final String BING_ID = "bing_id";
    public static final String HYPERLINKS = "hyperlinks";
    public static final String MEMBERS = "members";
    public static final String ATTACHMENTS = "attachments";

    @Expose
    public String mOriginalMessageId;

    @Expose
    public String mBingId;

    @Expose
    public List<BingAttachment> mAttachList;

    @Expose
    public List<BingHyperlink> mLinkList;

    @Expose
    public List<BingMember> mMemberList;

    @Expose
    public BingRoomReplyNotice mBingRoomReplyNotice = BingRoomReplyNotice.NOTHING;

    @Expose
    public String mOrgCode;

    @Override
    public Map<String, Object> getChatBody() {
        // Returns a new empty map, so these messages add no chat body fields of their own.
        return new HashMap<>();
    }

    /**
     * Order matters: the incoming deliveryId is saved in mOriginalMessageId before deliveryId is
     * replaced by bing_id, so the message is then keyed by its bing id. A missing bing_id sets
     * both fields to null. mOrgCode keeps its prior value when org_id is absent.
     */
    protected void initBasicInfo(BingPostMessage bingPostMessage, Map<String,Object> body){
        bingPostMessage.mOriginalMessageId = bingPostMessage.deliveryId;
        bingPostMessage.deliveryId = bingPostMessage.mBingId  = (String)body.get(BING_ID);
        bingPostMessage.mMemberList = BingMember.getBingMemberList(body.get(MEMBERS));
        bingPostMessage.mLinkList = BingHyperlink.getBingHyperlinkList(body.get(HYPERLINKS));
        bingPostMessage.mAttachList = BingAttachment.getBingAttachmentList(body.get(ATTACHMENTS));

        if(body.containsKey("org_id")) {
            bingPostMessage.mOrgCode = (String)body.get("org_id");
        }
    }

    public boolean isSelfSender(Context context) {
        return User.isYou(context, from);
    }

    /**
     * True for AbsolutelyRead or LocalRead; any other read state counts as unconfirmed.
     */
    public boolean isSelfConfirm() {
        return isSelfAbsolutelyConfirm() || isSelfLocalConfirm();
    }

    public boolean isSelfAbsolutelyConfirm() {
        return ReadStatus.AbsolutelyRead == read;
    }

    public boolean isSelfLocalConfirm() {
        return ReadStatus.LocalRead == read;
    }

    public boolean isSelfInGroup(Context context) {
        // Returns true at the first member whose user id is the current user; an empty member list
        // gives false.
        for (BingMember bingMember : mMemberList) {
            if (User.isYou(context, bingMember.mUserId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDiscussionId() {
        // Only discussion recipients yield the to id; other recipient types get an empty string.
        if(ParticipantType.Discussion == mToType){
            return to;
        }
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return "[必应消息]";
    }
}
