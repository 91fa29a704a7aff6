/*
 * Received red-envelope row that does not use the generic bubble. It inflates its own layout
 * holding a RedEnvelopeInChatView and hands the avatar, select, name and root views to
 * LeftBasicUserChatItemView through the getters. refreshItemView lets the base class refresh
 * first, then casts the message and redraws the envelope. A tap or long press on the envelope goes
 * to the base class's click listeners unless select mode is on. The source, subtitle, emergency
 * and tag getters return null, because this layout has none of those views.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;

/**
 * Chat row for a red envelope message received from another user, shown on the left side of the
 * conversation with the sender's name; a tap hands the envelope to the click listener (to grab it).
 */
public class LeftRedEnvelopeChatItemView extends LeftBasicUserChatItemView {

    /**
     * Set on each refreshItemView and read by both click handlers; it is null until the first
     * bind.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;

    /**
     * Envelope widget. Its inner content root is also reported as this row's content root.
     */
    private RedEnvelopeInChatView mViewRedEnvelope;

    private ImageView mIvAvatar;
    private ImageView mIvSelect;
    private TextView mTvName;
    private View mVRoot;

    public LeftRedEnvelopeChatItemView(Context context) {
        super(context);

        // Views are looked up before listeners are registered, because registerListener attaches
        // handlers to mViewRedEnvelope.
        findView();
        registerListener();
    }

    private void findView() {
        // With this view as parent the inflated layout is attached here, so the returned view is
        // this row and the lookups below search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_left_red_envelope, this);

        mVRoot = view.findViewById(R.id.rl_root);
        mIvAvatar = view.findViewById(R.id.chat_left_red_envelope_avatar);
        mIvSelect = view.findViewById(R.id.left_red_envelope_select);
        mTvName = view.findViewById(R.id.chat_left_red_envelope_name);
        mViewRedEnvelope = view.findViewById(R.id.view_red_envelope_in_chat);
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        mViewRedEnvelope.setOnClickListener(v -> {
            // Select mode takes priority over the listener: a tap toggles the select flag and
            // updates the row instead of opening the envelope.
            if (mSelectMode) {
                mRedEnvelopeChatMessage.select = !mRedEnvelopeChatMessage.select;
                select(mRedEnvelopeChatMessage.select);
            } else if (null != mChatItemClickListener) {
                mChatItemClickListener.redEnvelopeClick(mRedEnvelopeChatMessage);
            }
        });

        mViewRedEnvelope.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, either in select mode or when no
            // listener is set. Returning true below marks it as handled.
            if (mSelectMode || null == mChatItemLongClickListener) {
                return false;
            }
            mChatItemLongClickListener.redEnvelopeLongClick(mRedEnvelopeChatMessage, getAnchorInfo());
            return true;
        });
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);

        // The cast requires that only RedEnvelopeChatMessage instances are bound to this row; any
        // other ChatPostMessage type throws ClassCastException here.
        mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) chatPostMessage;
        mViewRedEnvelope.refreshView(mRedEnvelopeChatMessage);
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected View getContentRootView() {
        // The envelope widget's own content root stands in for the bubble area.
        return mViewRedEnvelope.mRlContentRoot;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mRedEnvelopeChatMessage;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This layout has no source line, so null is returned here, as it is for the subtitle,
        // emergency confirmation and tag getters below.
        return null;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }
}
