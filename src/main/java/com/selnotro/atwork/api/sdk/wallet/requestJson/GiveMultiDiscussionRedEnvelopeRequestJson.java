/*
 * Builds the body for giving one red envelope to each of several discussions; each setter returns
 * the same instance so a request is built in one chain. setDiscussionList keeps its own copy of
 * the discussions and derives the receivers list from it. The two lists stay in step only while
 * they are set through that method. Because mDiscussionList is transient, Gson leaves it out of
 * the JSON. The findReceiver lookups use it to get the name, org and avatar of the discussion
 * whose id the caller passes in as "to".
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives one red envelope of the same rule, money and share count to each of several discussions.
 * The server is sent the receivers (id and domain); the selected discussions stay on the client
 * for naming the sessions it opens.
 */
public class GiveMultiDiscussionRedEnvelopeRequestJson {

    /**
     * The rule is serialized under the key "envelop_type", spelled as shown.
     */
    @SerializedName("envelop_type")
    public RedEnvelopeRule mRedEnvelopeRule;

    /** money of each discussion's envelope, in cents */
    @SerializedName("total_money")
    public long mTotalMoney;

    /**
     * The number of shares each discussion's envelope is split into.
     */
    @SerializedName("total_num")
    public int mTotalNum;

    @SerializedName("password")
    public String mPwd;

    @SerializedName("remark")
    public String mRemark;

    /**
     * Starts as an empty list, so a request serialized before setDiscussionList sends an empty
     * receivers array.
     */
    @SerializedName("receivers")
    public List<Receiver> mReceivers = new ArrayList<>();

    /**
     * transient: Gson neither serializes nor parses this field, so it exists only on the client.
     */
    public transient List<Discussion> mDiscussionList = new ArrayList<>();

    public static class Receiver {
        @SerializedName("to")
        public String mTo;

        @SerializedName("domain_id")
        public String mDomainId;
    }

    public static GiveMultiDiscussionRedEnvelopeRequestJson newInstance() {
        return new GiveMultiDiscussionRedEnvelopeRequestJson();
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setRedEnvelopeRule(RedEnvelopeRule redEnvelopeRule) {
        this.mRedEnvelopeRule = redEnvelopeRule;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setTotalMoney(long totalMoney) {
        this.mTotalMoney = totalMoney;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setPwd(String pwd) {
        this.mPwd = pwd;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setRemark(String remark) {
        this.mRemark = remark;
        return this;
    }

    public GiveMultiDiscussionRedEnvelopeRequestJson setDiscussionList(List<Discussion> discussionList) {
        // Copies the caller's list and rebuilds the receivers from scratch, so calling it again
        // replaces the receivers instead of appending. For example, d1 in domain x and d2 in
        // domain y give [{to:d1, domain_id:x}, {to:d2, domain_id:y}]. A null list throws
        // NullPointerException.
        this.mDiscussionList = new ArrayList<>(discussionList);
        this.mReceivers = new ArrayList<>();
        for (Discussion discussion : discussionList) {
            Receiver receiver = new Receiver();
            receiver.mTo = discussion.mDiscussionId;
            receiver.mDomainId = discussion.mDomainId;
            mReceivers.add(receiver);
        }
        return this;
    }

    /**
     * A linear scan that returns the first discussion whose id equals to. Discussions with a null
     * id never match, and the result is null when none matches.
     */
    private Discussion findReceiver(String to) {
        for (Discussion discussion : mDiscussionList) {
            if (discussion.mDiscussionId != null && discussion.mDiscussionId.equals(to)) {
                return discussion;
            }
        }
        return null;
    }

    /**
     * Null when the id is not among the selected discussions, or when that discussion has no name.
     */
    public String findReceiverName(String to) {
        Discussion discussion = findReceiver(to);
        return null == discussion ? null : discussion.mName;
    }

    public String findReceiverOrgId(String to) {
        Discussion discussion = findReceiver(to);
        return null == discussion ? null : discussion.mOrgId;
    }

    public String findReceiverAvatar(String to) {
        Discussion discussion = findReceiver(to);
        return null == discussion ? null : discussion.mAvatar;
    }
}
