package com.selnotro.atwork.api.sdk.wallet.responseJson;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.wallet.IRedEnvelopeDetailInterface;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A red envelope as the server keeps it: sender, receiver, rule, total amount and share count,
 * and the grabs made so far. Shown by the detail screen when no local message is at hand.
 */
public class QueryRedEnvelopeGainDetailResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    public static class Result implements IRedEnvelopeDetailInterface {

        @SerializedName("transaction_id")
        public String mTransactionId;

        @SerializedName("from")
        public String mFrom;

        @SerializedName("from_domain_id")
        public String mFromDomainId;

        @SerializedName("to")
        public String mTo;

        /** ParticipantType#stringValue */
        @SerializedName("to_type")
        public String mToType;

        @SerializedName("envelop_type")
        public RedEnvelopeRule mRedEnvelopeRule;

        @SerializedName("remark")
        public String mRemark;

        /** total money, in cents */
        @SerializedName("amount")
        public long mAmount;

        /** number of shares */
        @SerializedName("count")
        public int mCount;

        @SerializedName("expired")
        public boolean mExpired;

        @SerializedName("grabbed_list")
        public List<RedEnvelopeGrabbedInfo> mGrabbedInfoList = new ArrayList<>();

        public boolean isExpired() {
            return mExpired;
        }

        /**
         * The login user's grab of this envelope, null when the user has not grabbed it.
         */
        public RedEnvelopeGrabbedInfo findMyGrabbedInfo(Context context) {
            String me = LoginUserInfo.getInstance().getLoginUserId(context);
            for (RedEnvelopeGrabbedInfo grabbedInfo : mGrabbedInfoList) {
                if (me != null && me.equals(grabbedInfo.mUserId)) {
                    return grabbedInfo;
                }
            }
            return null;
        }

        @Override
        public String getTransactionId() {
            return mTransactionId;
        }

        @Override
        public String getSenderId() {
            return mFrom;
        }

        @Override
        public String getSenderDomainId() {
            return mFromDomainId;
        }

        @Override
        public String getReceiverId() {
            return mTo;
        }

        /**
         * What the login user grabbed, -1 if nothing.
         */
        @Override
        public long getGrabbedMoney(Context context) {
            RedEnvelopeGrabbedInfo grabbedInfo = findMyGrabbedInfo(context);
            return null == grabbedInfo ? -1 : grabbedInfo.mAmount;
        }

        @Override
        public String getRemark() {
            return mRemark;
        }

        @Override
        public RedEnvelopeRule getRedEnvelopeRule() {
            return mRedEnvelopeRule;
        }

        @Override
        public boolean isFromDiscussionChat() {
            return ParticipantType.Discussion == ParticipantType.toParticipantType(mToType);
        }
    }
}
