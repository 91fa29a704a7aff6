/*
 * Holds the body for giving a red envelope to one user or one discussion; each setter stores its
 * value on this instance and returns it, so a request is built in one chain. setToType is the only
 * setter that converts its argument: it stores the ParticipantType's string value rather than the
 * enum itself.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

/**
 * Gives a red envelope to one user or one discussion: total money in cents, split into total_num
 * shares by the rule, paid with the pay password.
 */
public class GiveRedEnvelopeRequestJson {

    @SerializedName("envelop_type")
    public RedEnvelopeRule mRedEnvelopeRule;

    /**
     * The whole amount in cents, shared out among mTotalNum shares according to mRedEnvelopeRule.
     */
    @SerializedName("total_money")
    public long mTotalMoney;

    @SerializedName("total_num")
    public int mTotalNum;

    @SerializedName("password")
    public String mPwd;

    /**
     * The receiver's id, read together with mToDomainId and mToType to find the user or
     * discussion.
     */
    @SerializedName("to")
    public String mTo;

    @SerializedName("to_domain_id")
    public String mToDomainId;

    /** ParticipantType#stringValue */
    @SerializedName("to_type")
    public String mToType;

    @SerializedName("to_name")
    public String mToName;

    @SerializedName("remark")
    public String mRemark;

    public static GiveRedEnvelopeRequestJson newInstance() {
        return new GiveRedEnvelopeRequestJson();
    }

    public GiveRedEnvelopeRequestJson setRedEnvelopeRule(RedEnvelopeRule redEnvelopeRule) {
        this.mRedEnvelopeRule = redEnvelopeRule;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTotalMoney(long totalMoney) {
        this.mTotalMoney = totalMoney;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
        return this;
    }

    public GiveRedEnvelopeRequestJson setPwd(String pwd) {
        this.mPwd = pwd;
        return this;
    }

    public GiveRedEnvelopeRequestJson setTo(String to) {
        this.mTo = to;
        return this;
    }

    public GiveRedEnvelopeRequestJson setToDomainId(String toDomainId) {
        this.mToDomainId = toDomainId;
        return this;
    }

    public GiveRedEnvelopeRequestJson setToType(ParticipantType toType) {
        // Stores the enum's string form; a null toType throws NullPointerException.
        this.mToType = toType.stringValue();
        return this;
    }

    public GiveRedEnvelopeRequestJson setToName(String toName) {
        this.mToName = toName;
        return this;
    }

    public GiveRedEnvelopeRequestJson setRemark(String remark) {
        this.mRemark = remark;
        return this;
    }
}
