/*
 * Shows a received calendar or schedule text message as a left-side chat item. Both constructors
 * inflate the layout into this view, cache its child views, then register listeners through the
 * base class. Each later refreshItemView call fills the item from a message: it shows a fixed
 * calendar icon as the avatar and the message's content text. The base class reaches the cached
 * views and the current message through the overridden getters, five of which return null for
 * parts this item does not supply.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageViewUtil;

/**
 *  收到的日程
 *
 */

public class LeftCalendarTextItem extends LeftBasicUserChatItemView {

    /**
     * Root of the inflated layout, handed to the base class by getMessageRootView.
     */
    private View mVRoot;
    private TextView mTvContact, mTvName;
    private ImageView mSelectView;
    private ImageView mIvAvatar;

    private LinearLayout llContent;
    /**
     * Latest message given to refreshItemView. It is null until the first refresh and is what
     * getMessage returns.
     */
    private ChatPostMessage message;

    /**
     * Only the field that matches the latest message's type is overwritten; the other keeps the
     * value from an earlier refresh.
     */
    private CalendarTextMessage calendarTextMessage;

    private SchedulesTextMessage schedulesTextMessage;


    public LeftCalendarTextItem(Context context) {
        super(context);
        // findView runs first, so the view getters already return inflated views when
        // registerListener runs.
        findView();
        registerListener();
    }

    public LeftCalendarTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
        registerListener();
    }


    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because this view is passed as the root, the layout is attached to this item, and the
        // lookups below search its new children.
        View view = inflater.inflate(R.layout.chat_left_calendar_text, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        llContent = view.findViewById(R.id.ll_chat_left_content);
        mIvAvatar = view.findViewById(R.id.chat_left_text_avatar);
        mTvContact = view.findViewById(R.id.chat_left_text_content);
        mSelectView = view.findViewById(R.id.left_text_select);

    }


    @Override
    public void refreshItemView(ChatPostMessage chatMessage) {
        // The base class refreshes its shared parts before this item stores the new message.
        super.refreshItemView(chatMessage);
        message = chatMessage;

        mIvAvatar.setVisibility(View.VISIBLE);
        // The avatar is always the calendar session icon, whoever sent the message, with corners
        // rounded to the common radius.
        ImageCacheHelper.displayEmptyUriImage(mIvAvatar, R.mipmap.icon_calendar_session);
        ImageViewUtil.setRect(mIvAvatar, DensityUtil.getDimenDp(R.dimen.common_radius));



        // For a message of any other type, the content text is left as it was.
        if (chatMessage instanceof CalendarTextMessage) {
            calendarTextMessage = ((CalendarTextMessage) chatMessage);
            mTvContact.setText(calendarTextMessage.content);
        } else if (chatMessage instanceof SchedulesTextMessage) {
            schedulesTextMessage = (SchedulesTextMessage) chatMessage;
            mTvContact.setText(schedulesTextMessage.content);
        }

    }

    @Override
    protected View getContentRootView() {
        return llContent;
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected TextView getNameView() {
        return null;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

    }


    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }


    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }
}
