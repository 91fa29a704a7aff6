/*
 * Shows a received bing voice message as a left-aligned chat row, with a play icon and the
 * duration in place of body text. The constructors inflate the layout into the view itself, then
 * attach one click handler and one long-click handler to the content block, voice label, title and
 * jump label. Each refreshItemView call stores the message and starts a confirm query that shows
 * or hides the dot. It then passes the title view to BingManager with the sender and an optional
 * discussion id, and draws the play icon above the duration text. Getters give the base class the
 * root, avatar, name and select views, and return null for the views this row does not have.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayHelper;

import java.util.UUID;

public class LeftBingVoiceChatItemView extends LeftBasicUserChatItemView {

    private View mVRoot;

    private LinearLayout mLlChatLeftContent;

    private ImageView mAvatarView;

    private ImageView mSelectView;

    private TextView mTvName;

    private TextView mTvVoice;

    private TextView mTvTitle;

    /**
     * Dot shown while the current user has not confirmed the bing; its tag identifies the confirm
     * query that may still update it.
     */
    private ImageView mIvDot;

    private TextView mTvJump;

    /**
     * Message from the most recent binding; it is null until refreshItemView first runs, and the
     * click handlers use it.
     */
    private BingVoiceMessage mBingVoiceMessage;
    public LeftBingVoiceChatItemView(Context context) {
        super(context);
        findViews();
        registerListener();
    }

    public LeftBingVoiceChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        findViews();
        // Listeners are attached only after findViews has filled the view fields.
        registerListener();
    }

    private void findViews() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root puts the layout inside this view and returns this
        // view itself.
        View view = inflater.inflate(R.layout.chat_left_bing_voice_message, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mLlChatLeftContent = view.findViewById(R.id.ll_chat_left_content);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mSelectView = view.findViewById(R.id.left_text_select);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvVoice = view.findViewById(R.id.tv_voice);
        mTvJump = view.findViewById(R.id.tv_click_jump);
        mIvDot = view.findViewById(R.id.iv_dot);
    }


    @Override
    protected void registerListener() {
        super.registerListener();

        // The voice label is also routed to the shared handler, so tapping it acts like tapping
        // the bubble.
        mLlChatLeftContent.setOnClickListener(v -> handleClick());
        mTvVoice.setOnClickListener(v -> handleClick());
        mTvTitle.setOnClickListener(v -> handleClick());
        mTvJump.setOnClickListener(v -> handleClick());

        mLlChatLeftContent.setOnLongClickListener(v -> handleLongClick());
        mTvVoice.setOnLongClickListener(v -> handleLongClick());
        mTvTitle.setOnLongClickListener(v -> handleLongClick());
        mTvJump.setOnLongClickListener(v -> handleLongClick());
    }

    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();

        // In select mode false is returned, so the long press is not consumed here.
        if(!mSelectMode) {
            mChatItemLongClickListener.bingLongClick(mBingVoiceMessage, anchorInfo);
            return true;
        }
        return false;
    }

    private void handleClick() {
        if(mSelectMode) {
            // Selection state is kept on the message object, and select() mirrors it on the select
            // icon.
            mBingVoiceMessage.select = !mBingVoiceMessage.select;
            select(mBingVoiceMessage.select);
            // Returning here keeps a selection-mode tap from also reaching the click listener.
            return;
        }

        if(mChatItemClickListener != null) {
            mChatItemClickListener.bingClick(mBingVoiceMessage);
        }
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);

        mBingVoiceMessage = (BingVoiceMessage) chatPostMessage;

        // The discussion id is set only for messages sent to a discussion; otherwise it is null.
        String discussionId = ParticipantType.Discussion == mBingVoiceMessage.mToType ? mBingVoiceMessage.to : null;

        // Started before the title and voice label are filled; the dot is updated from the query's
        // callback.
        refreshConfirmDot();

        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(mBingVoiceMessage.from)
                .setDomainId(mBingVoiceMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        DisplayInfo displayInfo = new DisplayInfo();
        // Play icon sized to 14 dp and placed in the top slot of the voice label's compound
        // drawables, so it appears above the duration.
        displayInfo.setIconRes(R.mipmap.icon_bing_voice_play);
        displayInfo.setSizeDp(14);

        mTvVoice.setCompoundDrawablesWithIntrinsicBounds(null, ImageDisplayHelper.getDrawable(mTvVoice.getContext(), displayInfo), null, null);
        // The duration text comes from the message's getShowDuration.
        mTvVoice.setText(mBingVoiceMessage.getShowDuration());
    }

    @Override
    protected View getContentRootView() {
        return mLlChatLeftContent;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mBingVoiceMessage;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }


    private void refreshConfirmDot() {
        // A new id per query, stored as the dot's tag, lets the callback detect a row that has
        // been bound again. For example, a query made for message A with tag t1 is ignored if
        // message B has since set tag t2.
        String callId = UUID.randomUUID().toString();
        mIvDot.setTag(callId);
        BingManager.getInstance().querySelfConfirm(mBingVoiceMessage.mBingId, isConfirmed -> {
            if(!callId.equals(mIvDot.getTag())) {
                return;
            }

            // The visibility is set explicitly on both branches, so a row reused from a confirmed
            // message still shows the dot for an unconfirmed one.
            if(isConfirmed) {
                mIvDot.setVisibility(GONE);
            } else {
                mIvDot.setVisibility(VISIBLE);
            }
        });
    }



    @Override
    public View getTagLinerLayout() {
        return null;
    }
}
