/*
 * Renders a red envelope chat message sent by the current user on the right side of a chat,
 * binding a RedEnvelopeChatMessage into an inflated layout and routing taps on it. Each
 * constructor inflates and looks up the views first, then registers listeners. refreshItemView
 * stores the message that the click handlers read later, so every tap acts on the message bound
 * most recently. The getter overrides give the base class the avatar, selection mark, send status
 * and root views.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.component.RedEnvelopeInChatView;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;

public class RightRedEnvelopeChatItemView extends RightBasicUserChatItemView{

    private RedEnvelopeChatMessage mRedEnvelopeChatMessage;

    private RedEnvelopeInChatView mViewRedEnvelope;
    private TextView mTvCheckDetail;

    private ImageView mIvAvatar;
    private ChatSendStatusView mChatSendStatusView;
    private ImageView mIvSelect;
    private View mVRoot;

    public RightRedEnvelopeChatItemView(Context context) {
        super(context);

        // findView must run before registerListener, because the listeners are attached to the
        // views it looks up.
        findView();
        registerListener();
    }

    public RightRedEnvelopeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        findView();
        registerListener();
    }

    private void findView() {
        // Passing this as the root attaches the layout to this item, so the returned view is this
        // item itself.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_right_red_envelope, this);

        mVRoot = view.findViewById(R.id.rl_root);

        mIvAvatar = (ImageView) view.findViewById(R.id.chat_right_red_envelope_avatar);
        mIvSelect = (ImageView) view.findViewById(R.id.right_red_envelope_select);
        mViewRedEnvelope = (RedEnvelopeInChatView) view.findViewById(R.id.view_red_envelope_in_chat);
        mTvCheckDetail = (TextView) view.findViewById(R.id.tv_check_detail);
        mChatSendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_red_envelope_send_status);

    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // Tap and long press are taken on the envelope view, not on the whole row.
        mViewRedEnvelope.setOnClickListener(v -> handleClick());

        mViewRedEnvelope.setOnLongClickListener(v -> handleLongClick());

        // The detail screen opens for the last bound message and can only be reached when
        // refreshItemView has made this text visible.
        mTvCheckDetail.setOnClickListener(view -> {

            Intent intent = RedEnvelopeDetailActivity.getIntent(getContext(), mRedEnvelopeChatMessage);
            getContext().startActivity(intent);
        });
    }

    private boolean handleLongClick() {

        AnchorInfo anchorInfo = getAnchorInfo();

        // In select mode the long press returns false, so the event is not consumed.
        if (!mSelectMode) {
            mChatItemLongClickListener.redEnvelopeLongClick(mRedEnvelopeChatMessage, anchorInfo);
            return true;
        }

        return false;
    }

    private void handleClick() {
        if (mSelectMode) {
            // In select mode a tap flips the message's select flag and redraws the mark, so false
            // becomes true and select(true) runs. Otherwise the click listener is told, if one is
            // set.
            mRedEnvelopeChatMessage.select = !mRedEnvelopeChatMessage.select;
            select(mRedEnvelopeChatMessage.select);
        } else {
            if (null != mChatItemClickListener) {
                mChatItemClickListener.redEnvelopeClick(mRedEnvelopeChatMessage);
            }
        }
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);

        // The cast requires the bound message to be a RedEnvelopeChatMessage and throws
        // ClassCastException for any other type.
        mRedEnvelopeChatMessage = (RedEnvelopeChatMessage) chatPostMessage;
        mViewRedEnvelope.refreshView(mRedEnvelopeChatMessage);

        // The detail link shows only for discussion-chat envelopes from me. GONE removes it from
        // the layout entirely.
        if(WalletHelper.isFromDiscussionChatAndFromMe(mRedEnvelopeChatMessage)) {
            mTvCheckDetail.setVisibility(VISIBLE);
        } else {
            mTvCheckDetail.setVisibility(GONE);
        }

    }

    @Override
    protected View getContentRootView() {
        // The content root belongs to the envelope view's own layout.
        return mViewRedEnvelope.mRlContentRoot;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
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
        // Null means this item supplies no message source view.
        return null;
    }
}
