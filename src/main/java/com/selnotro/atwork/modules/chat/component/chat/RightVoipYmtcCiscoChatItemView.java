/*
 * Renders an outgoing Cisco voice or video call message as a right-side chat row. The constructor
 * inflates the layout and then attaches listeners to the content text. refreshItemView stores the
 * bound message and shows either the call duration with an accept icon or a self-cancelled tip
 * with a cancel icon. A tap in select mode toggles the message's selection; otherwise taps and
 * long presses pass the stored message to the item click listeners.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.voip.CiscoVoipPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;

/**
 * Cisco 的音视频消息
 */
public class RightVoipYmtcCiscoChatItemView extends RightBasicUserChatItemView {
    private ImageView mIvAvatar;
    private TextView mTvContent;
    private ImageView mIvSelect;
    private LinearLayout mLlChatRightVoipContent;

    /**
     * Set by refreshItemView and read by the listeners when an event fires, so a reused row acts
     * on the message bound to it most recently.
     */
    private CiscoVoipPostMessage mVoipChatMessage;

    public RightVoipYmtcCiscoChatItemView(Context context) {
        super(context);
        // findView must run first, because registerListener uses mTvContent.
        findView();
        registerListener();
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
    protected ChatPostMessage getMessage() {
        return mVoipChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        mTvContent.setOnClickListener(v -> {
            // Clears the shared long-click flag that the long-click handler below sets to true.
            AutoLinkHelper.getInstance().setLongClick(false);
            if (mSelectMode) {
                // In select mode the tap flips the message's own select flag and updates the
                // selection view instead of opening the call.
                mVoipChatMessage.select = !mVoipChatMessage.select;
                select(mVoipChatMessage.select);
            } else {
                mChatItemClickListener.voipYmctCiscoClick(mVoipChatMessage);
            }

        });

        mTvContent.setOnLongClickListener(v -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            if (!mSelectMode) {
                mChatItemLongClickListener.voipYmtcCiscoLongClick(mVoipChatMessage, getAnchorInfo());
                return true;
            }
            // Returning false leaves the long press unconsumed, so Android still delivers the
            // click, which then toggles selection.
            return false;
        });


    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated children to this item, so the
        // lookups below search this row.
        View view = inflater.inflate(R.layout.chat_right_voip_message, RightVoipYmtcCiscoChatItemView.this);
        mIvAvatar = view.findViewById(R.id.iv_chat_right_voip_avatar);
        mTvContent = view.findViewById(R.id.tv_chat_right_voip_content);
        mIvSelect = view.findViewById(R.id.iv_right_voip_select);
        mLlChatRightVoipContent = view.findViewById(R.id.ll_chat_right_voip_content);
    }


    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        // The caller must pass a CiscoVoipPostMessage, or this cast throws ClassCastException.
        mVoipChatMessage = (CiscoVoipPostMessage) chatPostMessage;
        // A positive mCallTime is formatted by VoipHelper into the call_duration text, while zero
        // or a negative value shows the self-cancel tip.
        if (0 < this.mVoipChatMessage.mCallTime) {
            mTvContent.setText(getContext().getString(R.string.call_duration,
                    VoipHelper.toCallDurationShow(this.mVoipChatMessage.mCallTime)));

            mTvContent.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.icon_voip_audio_accept), null, null, null);
        } else {
            mTvContent.setText(R.string.tip_voip_cancel_self);
            mTvContent.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.icon_voip_audio_cancel), null, null, null);
        }

    }


    @Override
    protected View getContentRootView() {
        return mLlChatRightVoipContent;
    }

    /**
     * This layout has no send-status view, so null is returned.
     */
    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return null;
    }

    @Override
    protected View getMessageRootView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }
}
