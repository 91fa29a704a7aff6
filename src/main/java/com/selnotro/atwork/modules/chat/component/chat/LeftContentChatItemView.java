/*
 * Base for received-message rows. The constructor inflates the shared left layout into this view,
 * looks up its children and puts the given content view into the content frame. refreshItemView
 * stores the message, lets LeftBasicUserChatItemView refresh the shared parts of the row, then
 * binds the bubble. The getters hand the looked-up views back to the base class so it can fill
 * them in. Subclasses only choose which ChatContentView to pass in.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.chat.content.ChatContentView;

/**
 * A chat row of a message from someone else: the left-side row of the base class around a
 * bubble (ChatContentView) that shows the message by its kind. A tap on the bubble selects the
 * message in select mode, else does what the bubble does.
 */
public abstract class LeftContentChatItemView extends LeftBasicUserChatItemView {

    /**
     * Bubble supplied by the subclass. It is protected so subclasses can cast it to their own
     * content type to pass extra data, as the text rows do with the session id.
     */
    protected final ChatContentView mContentView;
    private final View mVRoot;
    private final ImageView mIvAvatar;
    private final ImageView mIvSelect;
    private final MessageSourceView mSourceView;
    private final FrameLayout mFlContent;
    private final TextView mTvName;
    private final TextView mTvSubTitle;
    private final TextView mTvConfirmEmergency;
    private final View mLlTags;
    /**
     * Message from the latest refreshItemView call, read by the bubble click handler and
     * getMessage; it is null until the first bind.
     */
    private ChatPostMessage mMessage;

    protected LeftContentChatItemView(Context context, ChatContentView contentView) {
        super(context);
        mContentView = contentView;
        // Inflating with this view as parent attaches the layout's children here, so the
        // findViewById lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.chat_left_content_message, this);
        mVRoot = findViewById(R.id.rl_chat_content_root);
        mIvAvatar = findViewById(R.id.iv_chat_content_avatar);
        mIvSelect = findViewById(R.id.iv_chat_content_select);
        mSourceView = findViewById(R.id.chat_content_message_source);
        mFlContent = findViewById(R.id.fl_chat_content);
        mTvName = findViewById(R.id.tv_chat_content_name);
        mTvSubTitle = findViewById(R.id.tv_chat_content_sub_title);
        mTvConfirmEmergency = findViewById(R.id.tv_chat_content_confirm_emergency);
        mLlTags = findViewById(R.id.ll_chat_content_tags);
        // The bubble is added to the frame once, at construction, and each later bind reuses the
        // same instance.
        mFlContent.addView(contentView);
        // Runs only after mContentView is assigned, because the click listener below is attached
        // to it.
        registerListener();
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // Stored before the base refresh, so getMessage already returns the new message while that
        // refresh runs.
        mMessage = chatPostMessage;
        super.refreshItemView(chatPostMessage);
        // The bubble is bound last, after the base class has refreshed avatar, name and the other
        // shared parts.
        mContentView.bind(chatPostMessage);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        mContentView.setOnClickListener(v -> {
            // In select mode a tap flips the message's select flag and passes the new value to
            // select(); an unselected message becomes selected on the first tap and unselected
            // again on the second.
            if (mSelectMode) {
                mMessage.select = !mMessage.select;
                select(mMessage.select);
            } else {
                // Outside select mode the tap goes to the bubble, which acts according to its own
                // kind.
                mContentView.tap();
            }
        });
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mMessage;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected View getContentRootView() {
        return mFlContent;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return mTvConfirmEmergency;
    }

    @Override
    public View getTagLinerLayout() {
        return mLlTags;
    }
}
