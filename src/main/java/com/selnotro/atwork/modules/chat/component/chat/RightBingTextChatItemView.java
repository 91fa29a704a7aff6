/*
 * Draws an outgoing bing text message in the chat list on top of RightBasicUserChatItemView. Each
 * constructor inflates the layout, then wires listeners, so the views exist before any listener is
 * set. The container, title, content and jump views all share one click handler and one long-click
 * handler. In select mode a click toggles the message's selection; otherwise it is passed to the
 * item click listener. refreshItemView binds the message, resolves the title through BingManager,
 * and sets the body text. The overridden getters hand the base class its root, content, avatar and
 * select views and the current message.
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
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;

public class RightBingTextChatItemView extends RightBasicUserChatItemView {

    /**
     * Outer root of the inflated layout, returned by getMessageRootView.
     */
    private View mVRoot;

    private LinearLayout mLLChatRightContent;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvJump;
    private ImageView mAvatarView;
    private ImageView mSelectView;

    private BingTextMessage mBingTextMessage;



    public RightBingTextChatItemView(Context context) {
        super(context);
        findViews();
        registerListener();
    }

    public RightBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        registerListener();
    }


    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates directly into this view; the ids below must exist in
        // chat_right_bing_text_message.
        View v = inflater.inflate(R.layout.chat_right_bing_text_message, this);
        mVRoot = v.findViewById(R.id.rl_root);
        mLLChatRightContent = v.findViewById(R.id.ll_chat_right_content);
        mAvatarView = v.findViewById(R.id.chat_right_text_avatar);
        mSelectView = v.findViewById(R.id.right_text_select);
        mTvTitle = v.findViewById(R.id.tv_title);
        mTvContent = v.findViewById(R.id.tv_content);
        mTvJump = v.findViewById(R.id.tv_click_jump);
    }

    @Override
    protected void registerListener() {
        // Keeps the base class's listeners before adding the bing-specific ones.
        super.registerListener();
        // All four views route to the same handlers, so tapping any part of the bubble behaves the
        // same.
        mLLChatRightContent.setOnClickListener(v -> {
            handleClick();
        });
        mTvContent.setOnClickListener(v -> {
            handleClick();
        });
        mTvTitle.setOnClickListener(v -> {
            handleClick();
        });
        mTvJump.setOnClickListener(v -> {
            handleClick();
        });

        mLLChatRightContent.setOnLongClickListener(v -> handleLongClick());
        mTvContent.setOnLongClickListener(v -> handleLongClick());
        mTvTitle.setOnLongClickListener(v -> handleLongClick());
        mTvJump.setOnLongClickListener(v -> handleLongClick());
    }

    /**
     * Returns true to consume the press outside select mode. In select mode it returns false,
     * which lets Android finish the press as a normal click, and that click toggles the selection.
     */
    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();

        if(!mSelectMode) {
            // Forwards the message with its anchor info so the listener can place its popup.
            mChatItemLongClickListener.bingLongClick(mBingTextMessage, anchorInfo);
            return true;
        }

        return false;
    }

    private void handleClick() {
        if(mSelectMode) {
            // The selection flag is stored on the message object, so it survives when this view is
            // rebound to other data; select(...) then updates the check mark.
            mBingTextMessage.select = !mBingTextMessage.select;
            select(mBingTextMessage.select);
        } else {
            // A missing click listener makes a normal click a no-op.
            if(null != mChatItemClickListener) {
                mChatItemClickListener.bingClick(mBingTextMessage);
            }
        }
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The base class binds first, then this view casts; a non-BingTextMessage throws
        // ClassCastException.
        super.refreshItemView(chatPostMessage);
        mBingTextMessage = (BingTextMessage) chatPostMessage;
        String discussionId = null;
        // Only for a bing sent to a discussion is the recipient id passed as the discussion id;
        // for a user recipient it stays null.
        if (ParticipantType.Discussion == mBingTextMessage.mToType) {
            discussionId = mBingTextMessage.to;
        }
        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(mBingTextMessage.from)
                .setDomainId(mBingTextMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.bing_msg_receive_title));
        // BingManager writes the readable sender title into mTvTitle, using the string resource as
        // its template.
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        mTvContent.setText(mBingTextMessage.mContent);
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    /**
     * Null until refreshItemView has run.
     */
    @Override
    protected ChatPostMessage getMessage() {
        return mBingTextMessage;
    }

    @Override
    protected View getContentRootView() {
        return mLLChatRightContent;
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
