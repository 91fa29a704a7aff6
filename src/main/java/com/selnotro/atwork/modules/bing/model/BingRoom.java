/*
 * Assembles one bing for display from a BingPostMessage and keeps its derived state: members,
 * reply ids, unread reply ids and the ids of users who have not confirmed. newBingRoom copies
 * type-specific content and source details; for a discussion bing with no org code, it may look
 * one up from the discussion. The query methods combine the login user, the member list and the
 * not-confirmed set into confirm and unread states. isLegal uses those states together with the
 * domain's latest message pull time to filter out stale bings. Equality and hashing depend only on
 * mBingId.
 */
package com.selnotro.atwork.modules.bing.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bing room
 * <p>
 * 也就是组装好的 bing
 */
public class BingRoom {

    /**
     * The fields are public and are filled by newBingRoom or by callers; the three id sets start
     * empty, never null.
     */
    public List<BingHyperlink> mLinkList;
    public String mAtReplyId;
    public Set<String> mReplyIdList = new HashSet<>();
    public Set<String> mUnReadReplayIdList = new HashSet<>();
    /**
     * User ids that have not confirmed yet; getUnConfirmCount, isAllConfirm and the self confirm
     * checks all read this set.
     */
    public Set<String> mNotConfirmList = new HashSet<>();

    /**
     * 是否是 star
     */
    public boolean mStar;
    /**
     * 是否是 @
     */
    public boolean mAt;
    //大部分是文本
    public String mContent;
    public List<BingMember> mMemberList;
    /**
     * bingId
     */
    public String mBingId;
    /**
     * bing domain id
     */
    public String mBingDomainId;
    public SourceType mSourceType;
    /**
     * 来源群组的 discussionId
     */
    public String mDiscussionId;
    public String mOrgCode;
    public long mTime;
    public String mSponsorUserId;
    public String mSponsorDomainId;
    public ReadStatus mBingPostMessageReadStatus;
    public BingPostMessage mBingPostMessage;
    public List<BingAttachment> mAttachList;
    public BingType mBingType;
    public String mVoiceMediaId;
    public int mVoiceDuration;

    /**
     * Membership is checked first, so a user missing from mMemberList gets NOT_IN_GROUP even if
     * their id is in mNotConfirmList.
     */
    public ConfirmStatus isSelfLocalConfirmStatus(Context context) {
        if (!isSelfInGroup(context)) {
            return ConfirmStatus.NOT_IN_GROUP;
        }

        if (mNotConfirmList.contains(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return ConfirmStatus.NOT_CONFIRMED;
        }
        return ConfirmStatus.CONFIRMED;
    }

    /**
     * Gives the same result as isSelfLocalConfirmStatus, by the same two checks in the same order.
     */
    public ConfirmStatus isSelfConfirmStatus(Context context) {
        if (!isSelfInGroup(context)) {
            return ConfirmStatus.NOT_IN_GROUP;
        }

        if (mNotConfirmList.contains(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return ConfirmStatus.NOT_CONFIRMED;
        }
        return ConfirmStatus.CONFIRMED;
    }

    public int getUnConfirmCount() {
        return mNotConfirmList.size();
    }

    public boolean isSelfInGroup(Context context) {

        // A null or empty member list means the login user is not in the group.
        if (!ListUtil.isEmpty(mMemberList)) {
            for (BingMember bingMember : mMemberList) {

                if (User.isYou(context, bingMember.mUserId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * userId must be non-null because equals is called on it; a member with a null mUserId simply
     * never matches.
     */
    public boolean hasUserInGroup(String userId) {

        if (!ListUtil.isEmpty(mMemberList)) {
            for (BingMember bingMember : mMemberList) {

                if (userId.equals(bingMember.mUserId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isSelfSponsor(Context context) {
        return User.isYou(context, mSponsorUserId);
    }

    /**
     * Also true for a new room, whose not-confirmed set starts empty.
     */
    public boolean isAllConfirm() {
        return mNotConfirmList.size() == 0;
    }

    public boolean hasUnreadReplyStatus() {
        return mUnReadReplayIdList.size() > 0;
    }

    /**
     * Uses the application context, so it can be called without an activity; isLegal depends on
     * it.
     */
    public boolean hasUnreadNotice() {

        if (ConfirmStatus.NOT_CONFIRMED == isSelfLocalConfirmStatus(BaseApplicationLike.baseApplication)) {
            return true;
        }

        if (hasUnreadReplyStatus()) {
            return true;
        }

        return false;
    }

    /**
     * 数据清洗, 过滤非法的 bing
     */
    public boolean isLegal() {
        long messagePullLatestTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        // A pull time of -1 turns the filter off, and every room passes.
        if (-1 == messagePullLatestTime) {
            return true;
        }

        //如果有提示, 不去进行非法 bing 的数据过滤
        if (hasUnreadNotice()) {
            return true;
        }

        //最后的拉取消息时间大于了 bing 消息创建时间, 说明 bing 消息是非法的
        if (messagePullLatestTime <= mTime) {
            return true;
        }

        return false;
    }

    public boolean hasReply() {
        return mReplyIdList.size() > 0;
    }

    /**
     * Only text and voice messages set mBingType and their content; any other subclass leaves
     * mBingType null and mContent empty.
     */
    public static BingRoom newBingRoom(BingPostMessage bingPostMessage) {
        BingRoom bingRoom = new BingRoom();

        if (bingPostMessage instanceof BingTextMessage) {
            BingTextMessage bingTextMessage = (BingTextMessage) bingPostMessage;
            bingRoom.mBingType = BingType.TEXT;
            bingRoom.mContent = bingTextMessage.mContent;

        } else if (bingPostMessage instanceof BingVoiceMessage) {
            BingVoiceMessage bingVoiceMessage = (BingVoiceMessage) bingPostMessage;
            bingRoom.mBingType = BingType.VOICE;
            bingRoom.mVoiceDuration = bingVoiceMessage.mDuration;
            bingRoom.mVoiceMediaId = bingVoiceMessage.mMediaId;
        }

        bingRoom.mBingPostMessage = bingPostMessage;
        bingRoom.mBingPostMessageReadStatus = bingPostMessage.read;

        bingRoom.mBingId = bingPostMessage.mBingId;
        bingRoom.mBingDomainId = bingPostMessage.mFromDomain;

        if (ParticipantType.Discussion == bingPostMessage.mToType) {

            bingRoom.mSourceType = SourceType.DISCUSSION;
            bingRoom.mDiscussionId = bingPostMessage.to;

            bingRoom.mOrgCode = bingPostMessage.mOrgCode;

            //org_code 缺失时, 从群组信息中补充
            if (StringUtils.isEmpty(bingRoom.mOrgCode) && !StringUtils.isEmpty(bingPostMessage.mMyNameInDiscussion)) {


                Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(BaseApplicationLike.baseApplication, bingPostMessage.getDiscussionId(), false);

                if (null != discussion) {
                    bingRoom.mOrgCode = discussion.getOrgCodeCompatible();
                }

            }

        } else {
            bingRoom.mSourceType = SourceType.USER;
        }
        // mBingDomainId and mSponsorDomainId both come from mFromDomain.
        bingRoom.mTime = bingPostMessage.deliveryTime;
        bingRoom.mSponsorUserId = bingPostMessage.from;
        bingRoom.mSponsorDomainId = bingPostMessage.mFromDomain;
        return bingRoom;
    }


    /**
     * Two rooms are equal when their mBingId values match. Both equals and hashCode dereference
     * mBingId, so it must be set before rooms are compared or put in hash sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BingRoom bingRoom = (BingRoom) o;

        return mBingId.equals(bingRoom.mBingId);
    }

    @Override
    public int hashCode() {
        return mBingId.hashCode();
    }

    /**
     * NOT_IN_GROUP takes priority over the other two values in the self confirm checks.
     */
    public enum ConfirmStatus {
        CONFIRMED,
        NOT_CONFIRMED,
        NOT_IN_GROUP
    }
}
