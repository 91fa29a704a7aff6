/*
 * Shows a chat notice that a red envelope was refunded. The layout is inflated once in the
 * constructor, and refreshItemView then fills the time, amount, type label and source line from a
 * RedEnvelopeRollbackNoticeChatMessage. The source line uses the conversation name carried in the
 * message when there is one. Otherwise it is resolved by a user-name lookup or by an asynchronous
 * discussion query. For the discussion query, a random UUID set as the tag of mTvSource marks the
 * current request, and refreshItemView clears that tag, so a reply that arrives after the view has
 * been rebound is dropped.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.List;
import java.util.UUID;

/**
 * 消息详情红包退款提示Item
 */
public class RedEnvelopeRollbackNoticeView extends LinearLayout implements ChatDetailItemDataRefresh {

    private TextView mTvMoney;
    private TextView mTvType;
    private TextView mTvTime;
    private TextView mTvSource;
    /**
     * Last bound message, read by getMsgId and by both source-refresh helpers.
     */
    private RedEnvelopeRollbackNoticeChatMessage mRedEnvelopeRollbackNoticeChatMessage;

    public RedEnvelopeRollbackNoticeView(Context context) {
        super(context);
        findView();
    }

    public RedEnvelopeRollbackNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    /**
     * Inflates the layout with this view as its root and caches the four text views; both
     * constructors call it, so the fields exist before any refresh.
     */
    private void findView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_red_envelope_rollback, this);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mTvSource = (TextView) view.findViewById(R.id.tv_source);
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // Assumes the item is only bound to refund notices; any other ChatPostMessage subtype
        // throws ClassCastException here.
        mRedEnvelopeRollbackNoticeChatMessage = (RedEnvelopeRollbackNoticeChatMessage) chatPostMessage;
        mTvTime.setText(TimeUtil.getStringForMillis(chatPostMessage.deliveryTime, TimeUtil.getTimeFormat2(getContext())));
        mTvMoney.setText(WalletHelper.getShowFortune(mRedEnvelopeRollbackNoticeChatMessage.mTransactionAmount));
        // Clears any pending discussion request's UUID so that its late callback no longer matches
        // and cannot overwrite the source of the newly bound message.
        mTvSource.setTag(null);
        // Only Discussion and User conversations are handled; for any other type, the type and
        // source texts keep whatever a previous binding left in this view.
        if (ParticipantType.Discussion == mRedEnvelopeRollbackNoticeChatMessage.mConversationType) {
            mTvType.setText(R.string.discussion_red_envelope);
            refreshDiscussionSourceView();
        } else if (ParticipantType.User == mRedEnvelopeRollbackNoticeChatMessage.mConversationType) {
            mTvType.setText(R.string.user_red_envelope);
            refreshUserSourceView();
        }
    }

    /**
     * No-op: this notice does not depend on the surrounding messages.
     */
    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessages) {
        
    }

    @Override
    public String getMsgId() {
        // Requires a prior refreshItemView call; before that the message field is null.
        return mRedEnvelopeRollbackNoticeChatMessage.deliveryId;
    }

    private void refreshUserSourceView() {
        // A conversation name carried in the message wins and needs no lookup.
        if (!StringUtils.isEmpty(mRedEnvelopeRollbackNoticeChatMessage.mConversationName)) {
            mTvSource.setText(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope, mRedEnvelopeRollbackNoticeChatMessage.mConversationName));
            return;
        }
        // With no stored name, ContactShowNameHelper resolves the user from the conversation id
        // and the transaction domain, and writes into mTvSource using the string as a title
        // template.
        ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                        .setUserId(mRedEnvelopeRollbackNoticeChatMessage.mConversationId)
                        .setDomainId(mRedEnvelopeRollbackNoticeChatMessage.mTransactionDomainId)
                        .setTextView(mTvSource)
                        .setTitleHolder(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope))
        );
    }

    private void refreshDiscussionSourceView() {
        // Same shortcut as the user case when the message already names the conversation.
        if (!StringUtils.isEmpty(mRedEnvelopeRollbackNoticeChatMessage.mConversationName)) {
            mTvSource.setText(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope, mRedEnvelopeRollbackNoticeChatMessage.mConversationName));
            return;
        }
        // A fresh token per request; the callback closes over it as its identity.
        final String uuid = UUID.randomUUID().toString();
        mTvSource.setTag(uuid);
        DiscussionManager.getInstance().queryDiscussion(getContext(), mRedEnvelopeRollbackNoticeChatMessage.mConversationId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
            @Override
            public void onSuccess(Discussion discussion) {
                // The tag differs if refreshItemView ran again meanwhile (null or a newer UUID),
                // so stale results are ignored.
                if (uuid.equals(mTvSource.getTag())) {
                    mTvSource.setText(ApplicationHelper.getResourceString(R.string.send_receiver_red_envelope, discussion.mName));
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure the source text stays as it was and the error is handed to the shared
                // handler.
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
            }
        });
    }

}
