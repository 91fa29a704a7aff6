/*
 * Binds each grabbed-red-envelope record to a list row: the grabber's display name and avatar are
 * looked up from the record's user and domain ids, the grab time and amount are formatted, and a
 * crown is shown only for the record flagged as optimum. The name lookup also receives the
 * discussion id stored by setDiscussionId, so that id must be set before rows bind. Rows bound
 * earlier keep the old value until they are bound again.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;

import java.util.List;

public class GrabRedEnvelopeInfoAdapter extends BaseQuickAdapter<RedEnvelopeGrabbedInfo, GrabRedEnvelopeInfoAdapter.RedEnvelopeGrabbedInfoItemViewHolder> {

    private List<RedEnvelopeGrabbedInfo> mGrabbedInfoList;
    /**
     * Null until setDiscussionId is called, and passed unchanged into every row's name lookup.
     */
    private String mDiscussionId;

    public GrabRedEnvelopeInfoAdapter(List<RedEnvelopeGrabbedInfo> grabbedInfoList) {
        super(R.layout.item_red_envelope_grabbed_info, grabbedInfoList);
        this.mGrabbedInfoList = grabbedInfoList;
    }

    @Override
    protected void convert(RedEnvelopeGrabbedInfoItemViewHolder myViewHolder, RedEnvelopeGrabbedInfo envelopeGrabbedInfo) {
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setUserId(envelopeGrabbedInfo.mUserId).setDomainId(envelopeGrabbedInfo.mDomainId)
                .setTextView(myViewHolder.mTvName);

        // The discussion id goes into the same params object as the user and domain ids, so the
        // name lookup can use the discussion as well as the user.
        params.setDiscussionId(mDiscussionId);

        ContactShowNameHelper.setReadableNames(params);

        // The grab time is formatted with a time pattern that TimeUtil gets from the application
        // context.
        myViewHolder.mTvTime.setText(TimeUtil.getStringForMillis(envelopeGrabbedInfo.mGrabTime, TimeUtil.getTimeFormat2(BaseApplicationLike.baseApplication)));

        myViewHolder.mTvMoney.setText(WalletHelper.getShowFortune(envelopeGrabbedInfo.mAmount));

        AvatarHelper.setUserAvatarById(myViewHolder.mIvAvatar, envelopeGrabbedInfo.mUserId, envelopeGrabbedInfo.mDomainId, false, true);

        // Both branches set the visibility because view holders are recycled. Setting only VISIBLE
        // would leave the crown showing on a reused row whose new record is not optimum.
        if (envelopeGrabbedInfo.mOptimum) {
            myViewHolder.mTvCrown.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.mTvCrown.setVisibility(View.GONE);
        }
    }

    public void setDiscussionId(String discussionId) {
        this.mDiscussionId = discussionId;
    }

    /**
     * Looks up the five row views once per holder, so convert can fill them on each bind without
     * calling findViewById again.
     */
    public static class RedEnvelopeGrabbedInfoItemViewHolder extends BaseViewHolder {
        public ImageView mIvAvatar;
        public TextView mTvName, mTvTime, mTvMoney, mTvCrown;

        public RedEnvelopeGrabbedInfoItemViewHolder(View itemView) {
            super(itemView);
            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvMoney = itemView.findViewById(R.id.tv_money);
            mTvCrown = itemView.findViewById(R.id.tv_the_crown);
        }
    }

}
