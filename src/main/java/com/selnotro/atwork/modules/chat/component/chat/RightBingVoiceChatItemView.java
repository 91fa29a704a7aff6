/*
 * Draws an outgoing bing voice message in the chat list on top of RightBasicUserChatItemView.
 * Construction inflates the layout and then registers listeners. The content container, title,
 * duration and jump views share one click path and one long-click path. A click toggles selection
 * in select mode and otherwise reaches the item click listener; a long click reaches the
 * long-click listener only outside select mode. refreshItemView binds the message and resolves the
 * sender title through BingManager. The body shows only the voice duration text, not the audio
 * itself. The overridden getters expose this layout's views and the bound message to the base
 * class.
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
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;

public class RightBingVoiceChatItemView extends RightBasicUserChatItemView {

    /**
     * Outer root of the inflated layout, handed to the base class by getMessageRootView.
     */
    private View mVRoot;

    private LinearLayout mLlChatRightContent;
    private TextView mTvTitle;
    private TextView mTvVoice;
    private TextView mTvJump;
    private ImageView mAvatarView;
    private ImageView mSelectView;

    private BingVoiceMessage mBingVoiceMessage;


    public RightBingVoiceChatItemView(Context context) {
        super(context);
        findViews();
        registerListener();
    }

    public RightBingVoiceChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();
    }


    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view; the ids found below must exist in
        // chat_right_bing_voice_message.
        View v = inflater.inflate(R.layout.chat_right_bing_voice_message, this);
        mVRoot = v.findViewById(R.id.rl_root);
        mLlChatRightContent = v.findViewById(R.id.ll_chat_right_content);
        mAvatarView = v.findViewById(R.id.chat_right_text_avatar);
        mSelectView = v.findViewById(R.id.right_text_select);
        mTvTitle = v.findViewById(R.id.tv_title);
        mTvVoice = v.findViewById(R.id.tv_voice);
        mTvJump = v.findViewById(R.id.tv_click_jump);
    }

    @Override
    protected void registerListener() {
        // Base listeners are registered first; the wiring below adds to them.
        super.registerListener();
        // Every part of the bubble calls the same handler, so a tap anywhere has one effect.
        mLlChatRightContent.setOnClickListener(v -> {
            handleClick();
        });
        mTvVoice.setOnClickListener(v -> {
            handleClick();
        });
        mTvTitle.setOnClickListener(v -> {
            handleClick();
        });
        mTvJump.setOnClickListener(v -> {
            handleClick();
        });

        mLlChatRightContent.setOnLongClickListener(v -> handleLongClick());
        mTvVoice.setOnLongClickListener(v -> handleLongClick());
        mTvTitle.setOnLongClickListener(v -> handleLongClick());
        mTvJump.setOnLongClickListener(v -> handleLongClick());
    }

    /**
     * Consumes the long press only outside select mode. Returning false in select mode lets
     * Android end the press as an ordinary click, which toggles the selection.
     */
    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();

        if(!mSelectMode) {
            // The anchor info goes with the message so the listener can position its menu.
            mChatItemLongClickListener.bingLongClick(mBingVoiceMessage, anchorInfo);
            return true;
        }

        return false;
    }

    private void handleClick() {
        if(mSelectMode) {
            // The selection state is kept on the message itself and survives view reuse;
            // select(...) reflects it in the select view.
            mBingVoiceMessage.select = !mBingVoiceMessage.select;
            select(mBingVoiceMessage.select);
        } else {
            // Without a click listener a normal tap does nothing.
            if(null != mChatItemClickListener) {
                mChatItemClickListener.bingClick(mBingVoiceMessage);
            }
        }
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The base class binds first; the cast fails with ClassCastException for any message that
        // is not a BingVoiceMessage.
        super.refreshItemView(chatPostMessage);
        mBingVoiceMessage = (BingVoiceMessage) chatPostMessage;

        String discussionId = null;
        // A discussion id is passed only when the bing targets a discussion; for a single user it
        // is null.
        if (ParticipantType.Discussion == mBingVoiceMessage.mToType) {
            discussionId = mBingVoiceMessage.to;
        }
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(mBingVoiceMessage.from)
                .setDomainId(mBingVoiceMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.bing_msg_receive_title));
        // BingManager fills mTvTitle with a readable sender title built from the string template.
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        // The voice body shows only the duration text returned by the message.
        mTvVoice.setText(mBingVoiceMessage.getShowDuration());
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        // Null before the first refreshItemView call.
        return mBingVoiceMessage;
    }

    @Override
    protected View getContentRootView() {
        return mLlChatRightContent;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        // Returns null: this item supplies no send-status view.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // Returns null: this item supplies no message-source view.
        return null;
    }

}
