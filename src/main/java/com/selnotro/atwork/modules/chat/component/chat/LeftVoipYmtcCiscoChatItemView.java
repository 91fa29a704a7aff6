/*
 * Renders a left-aligned chat item for a Cisco VoIP call record. The constructor inflates the
 * layout and then wires tap and long-press handlers. refreshItemView binds a message and shows
 * either the formatted call duration with an accept icon or a cancel tip with a cancel icon. The
 * base class gets the avatar, select and content views through the getters. Taps toggle selection
 * in select mode; otherwise they go to the item click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.voip.CiscoVoipPostMessage;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;

public class LeftVoipYmtcCiscoChatItemView extends LeftBasicUserChatItemView {
    private ImageView mIvAvatar;
    private TextView mTvContent;
    private CiscoVoipPostMessage mVoipChatMessage;
    private ImageView mIvSelect;
    private View mLlChatLeftVoipContent;

    public LeftVoipYmtcCiscoChatItemView(Context context) {
        super(context);
        // findView must run before registerListener, because registerListener attaches listeners
        // to mTvContent, which stays null until the layout is inflated.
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
    protected View getContentRootView() {
        return mLlChatLeftVoipContent;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        mTvContent.setOnClickListener(view -> {
            // Sets the shared AutoLinkHelper long-click flag to false for a tap; the long-press
            // handler below sets it to true.
            AutoLinkHelper.getInstance().setLongClick(false);
            // In select mode a tap flips the message's select flag and updates the selection view
            // instead of reporting a click.
            if(mSelectMode) {
                mVoipChatMessage.select = !mVoipChatMessage.select;
                select(mVoipChatMessage.select);
            } else  {
                mChatItemClickListener.voipYmctCiscoClick(mVoipChatMessage);
            }
        });

        mTvContent.setOnLongClickListener(view -> {
            AutoLinkHelper.getInstance().setLongClick(true);
            // Returning false in select mode leaves the long press unconsumed, so the tap can
            // still reach the click handler and toggle selection.
            if(!mSelectMode) {
                mChatItemLongClickListener.voipYmtcCiscoLongClick(mVoipChatMessage, getAnchorInfo());
                return true;
            }

            return false;
        });


    }

    private void findView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.chat_left_voip_message, this);
        mIvAvatar = rootView.findViewById(R.id.iv_chat_left_voip_avatar);
        mTvContent = rootView.findViewById(R.id.tv_chat_left_voip_content);
        mIvSelect = rootView.findViewById(R.id.iv_left_voip_select);
        mLlChatLeftVoipContent = rootView.findViewById(R.id.ll_chat_left_voip_content);
    }

    @Override
    public void refreshItemView(ChatPostMessage chat)  {
        super.refreshItemView(chat);

        // Precondition: chat must be a CiscoVoipPostMessage, or this cast throws
        // ClassCastException; the stored reference is what the listeners and getMessage use.
        mVoipChatMessage = (CiscoVoipPostMessage) chat;
        // Only a positive mCallTime counts as a connected call; for example, mCallTime 0 shows the
        // cancel tip and cancel icon.
        if (0 < mVoipChatMessage.mCallTime) {
            mTvContent.setText(getContext().getString(R.string.call_duration, VoipHelper.toCallDurationShow(mVoipChatMessage.mCallTime)));

            mTvContent.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.icon_voip_audio_accept),null,null,null);


        } else {
            mTvContent.setText(R.string.tip_voip_cancel_self);

            mTvContent.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.icon_voip_audio_cancel), null,null,null);

        }
    }

    @Override
    protected void themeSkin() {
        mTvContent.setBackgroundResource(R.mipmap.bg_chat_left);
    }

    @Override
    protected void burnSkin() {

    }

    /**
     * This item has no name, subtitle, tag, emergency, message-root or source view, so each of
     * these getters returns null.
     */
    @Override
    protected TextView getNameView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    public View getTagLinerLayout() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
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
