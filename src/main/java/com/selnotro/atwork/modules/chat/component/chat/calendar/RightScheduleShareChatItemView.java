/*
 * Shows an outgoing shared-schedule message as a chat bubble with a send-status indicator. The
 * single-argument constructor inflates the layout and wires the tap and long-press handlers.
 * refreshItemView stores the message as a ShareChatMessage and fills the summary, time, location
 * and owner lines from its ScheduleItem. The getters expose the inflated views and that stored
 * message to the base class.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;

public class RightScheduleShareChatItemView extends RightBasicUserChatItemView {
    private View mVRoot;
    private LinearLayout mContentView;
    private ImageView mSelectView;
    private ImageView mAvatarView;
    private ChatSendStatusView mChatSendStatusView;
    private MessageSourceView mSourceView;

    private ChatPostMessage message;
    private ShareChatMessage shareChatMessage;

    private TextView tvSummary;
    private TextView tvTime;
    private TextView tvLocation;
    private TextView tvPlayer;

    /**
     * findView must come before registerListener, since the listeners are set on mContentView,
     * which findView fills in.
     */
    public RightScheduleShareChatItemView(Context context) {
        super(context);
        findView();
        registerListener();
    }

    public RightScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected View getContentRootView() {
        return mContentView;
    }

    /**
     * Returns the message as last cast by refreshItemView, so it is null until the first refresh.
     */
    @Override
    protected ChatPostMessage getMessage() {
        return shareChatMessage;
    }


    /**
     * Inflates the bubble layout into this view and caches the children, including the send-status
     * view the base class reaches through getChatSendStatusView.
     */
    protected void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_share_message_schedule, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mSelectView = (ImageView) view.findViewById(R.id.right_share_select_schedule);
        mAvatarView = (ImageView) view.findViewById(R.id.chat_right_share_avatar_schedule);
        mContentView = (LinearLayout) view.findViewById(R.id.chat_right_share_content_schedule);
        tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        tvTime = (TextView) view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvTime);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        mSourceView = view.findViewById(R.id.message_srouce_from);
        mChatSendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_share_send_status_schedule);
        tvPlayer = (TextView) view.findViewById(R.id.tvPlayer);
        mSelectView.setVisibility(GONE);
    }


    /**
     * Both skin hooks are overridden with empty bodies, so this bubble applies neither the theme
     * skin nor the burn skin.
     */
    @Override
    protected void themeSkin() {

    }

    @Override
    protected void burnSkin() {
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // A tap toggles the selection flag while select mode is on and opens the shared schedule
        // when it is off.
        mContentView.setOnClickListener(v -> {
            if(mSelectMode){
                shareChatMessage.select = !shareChatMessage.select;
                select(shareChatMessage.select);
                return;
            }
            ShareMsgHelper.jumpScheduleShare(getContext(), shareChatMessage);
        });


        // Only outside select mode is the long press handled and reported with the anchor info;
        // returning false in select mode leaves the event unconsumed.
        mContentView.setOnLongClickListener(v -> {
            AnchorInfo anchorInfo = getAnchorInfo();
            if (!mSelectMode) {
                mChatItemLongClickListener.shareLongClick(shareChatMessage, anchorInfo);
                return true;
            }

            return false;
        });
    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        // Assigned before the base refresh so that getMessage already returns this message if the
        // base class reads it; the cast requires every message routed here to be a
        // ShareChatMessage.
        shareChatMessage = (ShareChatMessage) message;

        super.refreshItemView(message);


        ScheduleItem mScheduleItem = shareChatMessage.mScheduleItem;
        // A share without a schedule item leaves all four texts as they were.
        if (mScheduleItem == null) return;

        tvSummary.setText("日程：" + mScheduleItem.summary);

        // The begin date and time, day span, end time and full-time flag are combined into one
        // display string by CalendarDateUtil.
        String timeStr = CalendarDateUtil.Companion.scheduleDetailTimeStr(getContext(), mScheduleItem.beginDate, mScheduleItem.beginTime, (int) mScheduleItem.spanDays, mScheduleItem.endTime, mScheduleItem.fullTime);

        tvTime.setText("时间：" + timeStr);

        // Null or empty locations hide the location line rather than showing just its label.
        if(!TextUtils.isEmpty(mScheduleItem.location)){
            tvLocation.setVisibility(VISIBLE);
            tvLocation.setText("地点：" + mScheduleItem.location);
        }else {
            tvLocation.setVisibility(GONE);
        }

        // With no owner or an empty owner name, the participant line is not rewritten.
        if(mScheduleItem.owner != null && !TextUtils.isEmpty(mScheduleItem.owner.name)){
            tvPlayer.setText(mScheduleItem.owner.name);
        }

    }

}
