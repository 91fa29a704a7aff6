/*
 * Binds each BingRoom into a list row through convert. convert fills the reply line, the title,
 * the text or voice content, the link, attachment and star markers, the time and the confirm
 * state. The title comes from BingManager.setReadableTitle, using the sponsor's user and domain
 * ids, the discussion id and a fallback string. Whether the current user sponsored the bing, and
 * that user's local confirm status, decide the avatar icon, its unread dot, the content color and
 * which confirm labels show. setBingRoomList puts rooms in newest-first order before handing them
 * to the base adapter.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.UnreadImageView;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.utils.TimeViewUtil;

import java.util.Collections;
import java.util.List;

public class BingListAdapter extends BaseQuickAdapter<BingRoom, BingListAdapter.BingRoomViewHolder> {

    public Context mContext;

    public BingListAdapter(Context context, List<BingRoom> data) {
        super(R.layout.item_bing_in_list, data);
        mContext = context;
    }

    @Override
    protected void convert(BingRoomViewHolder helper, BingRoom item) {
        refreshReplyInfoView(helper, item);

        // The plain message icon is reset on every bind, before refreshConfirmInfoView may swap in
        // the read icon. This stops a reused row from keeping an earlier room's read icon.
        helper.mIvAvatar.setIcon(R.mipmap.icon_bing_message);
        helper.mIvAvatar.setIconSize(45, 45);

        // Bundles the title view, the sponsor ids, the discussion id and the received-message
        // string as title holder, for BingManager to produce the row's title.
        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(helper.mTvTitle)
                .setUserId(item.mSponsorUserId)
                .setDomainId(item.mSponsorDomainId)
                .setDiscussionId(item.mDiscussionId)
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(params);

        refreshContentView(helper, item);

        // Each marker shows only when its list is non-empty, or for the star, when mStar is set.
        ViewUtil.setVisible(helper.mIvLink, !ListUtil.isEmpty(item.mLinkList));
        ViewUtil.setVisible(helper.mIvAttach, !ListUtil.isEmpty(item.mAttachList));
        ViewUtil.setVisible(helper.mIvStar, item.mStar);

        helper.mTvTime.setText(TimeViewUtil.getUserCanViewTime(mContext, item.mTime));

        // Runs last because handleSelfConfirm may replace the avatar icon set above.
        refreshConfirmInfoView(helper, item);
    }

    private void refreshContentView(BingRoomViewHolder helper, BingRoom item) {

        // Only TEXT and VOICE are handled, and each shows its own view and hides the other.
        if(BingType.TEXT ==  item.mBingType) {
            helper.mTvContent.setVisibility(View.VISIBLE);
            helper.mTvVoice.setVisibility(View.GONE);

            helper.mTvContent.setText(item.mContent);
        } else if(BingType.VOICE ==  item.mBingType) {
            helper.mTvContent.setVisibility(View.GONE);
            helper.mTvVoice.setVisibility(View.VISIBLE);

            // The duration is followed by a double-quote mark, so a duration of 12 reads 12".
            helper.mTvVoice.setText(item.mVoiceDuration + "\"");
        }
    }

    private void refreshReplyInfoView(BingRoomViewHolder helper, BingRoom item) {
        // While the current user has not confirmed, the reply icon ends up INVISIBLE, which keeps
        // its space. Its dot is hidden, and both the reply text and the @ label end up gone.
        if(BingRoom.ConfirmStatus.NOT_CONFIRMED == item.isSelfLocalConfirmStatus(mContext)) {
            helper.mIvReplyInfoIcon.hideUnread();
            helper.mTvReplyInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));
            helper.mTvAt.setVisibility(View.GONE);
            helper.mTvReplyInfo.setVisibility(View.VISIBLE);
            helper.mTvReplyInfo.setText(R.string.confirm_received);

            helper.mIvReplyInfoIcon.setVisibility(View.INVISIBLE);
            helper.mTvReplyInfo.setVisibility(View.GONE);
        } else {
            helper.mIvReplyInfoIcon.setIcon(R.mipmap.icon_bing_reply);
            helper.mTvReplyInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));

            // Once the user has confirmed, the reply icon is shown and one of three states
            // follows: unread replies, replies all read, or no replies.
            helper.mIvReplyInfoIcon.setVisibility(View.VISIBLE);

            if(item.hasUnreadReplyStatus()) {
                helper.mIvReplyInfoIcon.showDot();

                // With unread replies, an @ mention shows the @ label in place of the reply text.
                // The unread count text is still set, though it is hidden in that case.
                if(item.mAt) {
                    helper.mTvReplyInfo.setVisibility(View.GONE);
                    helper.mTvAt.setVisibility(View.VISIBLE);
                } else {
                    helper.mTvReplyInfo.setVisibility(View.VISIBLE);
                    helper.mTvAt.setVisibility(View.GONE);
                }
                // The count comes from the unread reply id list, so three unread ids fill
                // bing_new_reply with 3.
                String newReplyString = mContext.getString(R.string.bing_new_reply, item.mUnReadReplayIdList.size());
                helper.mTvReplyInfo.setText(newReplyString);

            } else if(item.hasReply()) {
                helper.mTvReplyInfo.setVisibility(View.VISIBLE);
                helper.mTvAt.setVisibility(View.GONE);

                helper.mIvReplyInfoIcon.hideUnread();

                // Here the count is the whole reply id list, read or not.
                String replyString = mContext.getString(R.string.bing_reply_sum, item.mReplyIdList.size());
                helper.mTvReplyInfo.setText(replyString);
            } else {
                helper.mTvReplyInfo.setVisibility(View.VISIBLE);
                helper.mTvAt.setVisibility(View.GONE);

                helper.mIvReplyInfoIcon.hideUnread();
                helper.mTvReplyInfo.setText(R.string.bing_click_to_reply);
            }
        }

    }

    private void refreshConfirmInfoView(BingRoomViewHolder helper, BingRoom item) {

        // A sponsor sees the confirm state of all receivers: either all confirmed, or the
        // unconfirmed count from getUnConfirmCount. For example, 2 left fills bing_not_confirm_sum
        // with 2. In both cases the avatar takes the read look and the own-confirm label is
        // hidden.
        if(item.isSelfSponsor(mContext)) {
            helper.mTvConfirmInfo.setVisibility(View.VISIBLE);
            if(item.isAllConfirm()) {
                helper.mTvConfirmInfo.setText(R.string.bing_all_confirm);
                helper.mTvConfirmInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));
                handleSelfConfirm(helper, true);
            } else {
                int confirmCount = item.getUnConfirmCount();
                helper.mTvConfirmInfo.setText(mContext.getString(R.string.bing_not_confirm_sum, confirmCount));
                helper.mTvConfirmInfo.setTextColor(SkinThemeResource.getColor(mContext, R.color.skin_secondary));
                handleSelfConfirm(helper, true);
            }

            handleSelfConfirmViewVisible(helper, View.GONE);
        } else {

            // A receiver sees only their own local confirm status. Confirmed shows the own-confirm
            // label and the read look. Any other status hides that label and puts the unread dot
            // on the avatar.
            if(BingRoom.ConfirmStatus.CONFIRMED == item.isSelfLocalConfirmStatus(mContext)) {
                handleSelfConfirmViewVisible(helper, View.VISIBLE);
                handleSelfConfirm(helper, true);
            } else {
                handleSelfConfirmViewVisible(helper, View.GONE);

                handleSelfConfirm(helper, false);
            }


            helper.mTvConfirmInfo.setVisibility(View.GONE);
        }
    }

    /**
     * true swaps in the read icon and hides the dot. false adds the dot and keeps the icon set in
     * convert. Both paths set the secondary text color, each reading it a different way.
     */
    private void handleSelfConfirm(BingRoomViewHolder helper, boolean selfConfirm) {
        if(selfConfirm) {
            helper.mIvAvatar.setIcon(R.mipmap.icon_bing_message_read);
            helper.mIvAvatar.hideUnread();
            helper.mTvContent.setTextColor(mContext.getResources().getColor(R.color.skin_secondary_text));
        } else {
            helper.mIvAvatar.showDot();
            helper.mTvContent.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text));
        }
    }

    private void handleSelfConfirmViewVisible(BingRoomViewHolder helper, int visible) {
        helper.mTvSelfConfirm.setVisibility(visible);
    }

    public void setBingRoomList(List<BingRoom> bingRoomList) {

        // Sorts the caller's list in place before setNewData, so the caller sees the new order
        // too.
        Collections.sort(bingRoomList, BingListAdapter::compareNewestFirst);

        setNewData(bingRoomList);
    }

    private static int compareNewestFirst(BingRoom o1, BingRoom o2) {
        // The arguments are swapped, so a later mTime compares as smaller and that room sorts
        // first.
        return TimeUtil.compareTo(o2.mTime, o1.mTime);
    }

    public static class BingRoomViewHolder extends BaseViewHolder {

        private RelativeLayout mRlRoot;

        //消息提醒红点
        public UnreadImageView mIvAvatar;

        //消息的标题
        public TextView mTvTitle;

        //消息的正文内容
        public TextView mTvContent;

        public TextView mTvVoice;

        //是否有链接
        public ImageView mIvLink;

        //是否有照片等附件
        public ImageView mIvAttach;

        public ImageView mIvStar;

        //消息的时间
        public TextView mTvTime;

        //消息是否有回复等信息
        public TextView mTvReplyInfo;

        //有回复时，是否有@回复
        public TextView mTvAt;

        //消息的确认状态
        public TextView mTvConfirmInfo;

        public LinearLayout mLlStatusRightest;

        //是否自己确认了
        public TextView mTvSelfConfirm;

        public UnreadImageView mIvReplyInfoIcon;

        public BingRoomViewHolder(View rootView) {
            super(rootView);

            mRlRoot = rootView.findViewById(R.id.rl_root);
            // The avatar and time views are looked up through a different R class than the other
            // ids.
            mIvAvatar = rootView.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.iv_avatar);
            mTvTitle = rootView.findViewById(R.id.tv_title);
            mTvContent = rootView.findViewById(R.id.tv_content);
            mTvVoice = rootView.findViewById(R.id.tv_voice);
            mIvLink = rootView.findViewById(R.id.iv_link);
            mIvAttach = rootView.findViewById(R.id.iv_attach);
            mIvStar = rootView.findViewById(R.id.iv_star);
            mTvTime = rootView.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tv_time);
            mTvReplyInfo = rootView.findViewById(R.id.tv_reply_info);
            mTvAt = rootView.findViewById(R.id.tv_at);
            mTvConfirmInfo = rootView.findViewById(R.id.tv_confirm_info);
            mLlStatusRightest = rootView.findViewById(R.id.ll_status_rightest);
            mTvSelfConfirm = rootView.findViewById(R.id.tv_self_confirm);
            mIvReplyInfoIcon = rootView.findViewById(R.id.v_unread_imageview);
        }
    }
}
