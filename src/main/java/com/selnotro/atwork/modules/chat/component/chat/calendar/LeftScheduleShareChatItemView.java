/*
 * Shows an incoming shared-schedule message as a chat bubble. The constructors inflate the layout
 * into this view, then attach click handlers to the content area. refreshItemView then fills the
 * summary, time, location and owner texts from the message's ScheduleItem. The getter overrides
 * hand the found views to the base class, and getMessage and the click handlers read back the
 * message stored by refreshItemView. findView has to run before registerListener, because the
 * listeners are attached to mContentView, which findView assigns.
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
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper;

public class LeftScheduleShareChatItemView extends LeftBasicUserChatItemView {
    private View mVRoot;
    private LinearLayout mContentView;
    private ImageView mSelectView;
    private ImageView mAvatarView;
    private TextView mNameView;
    private MessageSourceView mSourceView;

    /**
     * Holds every message passed to refreshItemView, while shareChatMessage below is replaced only
     * when that message is a ShareChatMessage.
     */
    private ChatPostMessage message;
    private ShareChatMessage shareChatMessage;

    private TextView tvSummary;
    private TextView tvTime;
    private TextView tvLocation;
    private TextView tvPlayer;

    public LeftScheduleShareChatItemView(Context context) {
        super(context);
        findView();
        registerListener();
    }

    public LeftScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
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
     * This bubble has no tag row, so null is returned; the subtitle and emergency-confirm getters
     * below do the same for views this layout lacks.
     */
    @Override
    public View getTagLinerLayout() {
        return null;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mNameView;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    /**
     * Inflates the layout with this view as its parent, so the bubble's children become children
     * of this view, then caches each child the getters and refreshItemView use.
     */
    protected void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_schedule_share_text, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mSelectView = (ImageView) view.findViewById(R.id.left_share_select_schedule);
        mAvatarView = (ImageView) view.findViewById(R.id.chat_left_share_avatar_schedule);
        mContentView = (LinearLayout) view.findViewById(R.id.chat_left_share_content_schedule);
        mNameView = (TextView) view.findViewById(R.id.chat_left_share_username_schedule);
        tvSummary = (TextView) view.findViewById(R.id.tvSummary);
        tvTime = (TextView) view.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tvTime);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        mSourceView = view.findViewById(R.id.message_srouce_from);
        tvPlayer = (TextView) view.findViewById(R.id.tvPlayer);
        mSelectView.setVisibility(GONE);
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // In select mode a tap flips the message's select flag and redraws the selection state
        // instead of opening the schedule; otherwise the shared schedule is opened.
        mContentView.setOnClickListener(v -> {
            if(mSelectMode){
                shareChatMessage.select = !shareChatMessage.select;
                select(shareChatMessage.select);
                return;
            }
            ShareMsgHelper.jumpScheduleShare(getContext(), shareChatMessage);
        });


        // Outside select mode the long press is consumed and forwarded to the base class's
        // long-click listener with the bubble's anchor; in select mode it returns false, so the
        // press stays unconsumed.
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
        // The base refresh runs before the type check, so a message that is not a ShareChatMessage
        // still updates the common parts and the stored message but leaves the schedule texts as
        // they were.
        super.refreshItemView(message);
        this.message = message;
        if (!(this.message instanceof ShareChatMessage)) {
            return;
        }
        shareChatMessage = (ShareChatMessage) this.message;
        ScheduleItem mScheduleItem = shareChatMessage.mScheduleItem;
        // With no schedule item, none of the texts below are touched.
        if (mScheduleItem == null) return;

        // Each line gets a fixed label in front of its value: schedule, time and location.
        tvSummary.setText("日程：" + mScheduleItem.summary);

        // The time text is formatted from the begin date and time, the span in days, the end time
        // and the full-time flag.
        String timeStr = CalendarDateUtil.Companion.scheduleDetailTimeStr(getContext(), mScheduleItem.beginDate, mScheduleItem.beginTime, (int) mScheduleItem.spanDays, mScheduleItem.endTime, mScheduleItem.fullTime);

        tvTime.setText("时间：" + timeStr);

        // TextUtils.isEmpty treats null and "" alike, so a missing location hides the whole
        // location line.
        if(!TextUtils.isEmpty(mScheduleItem.location)){
            tvLocation.setVisibility(VISIBLE);
            tvLocation.setText("地点：" + mScheduleItem.location);
        }else {
            tvLocation.setVisibility(GONE);
        }

        // The owner name is written only when an owner with a non-empty name exists; otherwise
        // tvPlayer keeps its current text.
        if(mScheduleItem.owner != null && !TextUtils.isEmpty(mScheduleItem.owner.name)){
            tvPlayer.setText(mScheduleItem.owner.name);
        }


    }

    /**
     * Returns the last message given to refreshItemView, even when it was not a ShareChatMessage.
     */
    @Override
    protected ChatPostMessage getMessage() {
        return this.message;
    }

}
