/*
 * Shows a chat row for a red-envelope grab notice: each constructor inflates the layout into this
 * view, refreshItemView binds a message and shows its session title, and getMsgId reads the
 * delivery id of the last bound message.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;

import java.util.List;

public class RedEnvelopeNoticeChatItemView extends RelativeLayout implements ChatDetailItemDataRefresh{

    private TextView mTvNotice;
    public RedEnvelopeGrabNoticeChatMessage mRedEnvelopeGrabNoticeChatMessage;
    public RedEnvelopeNoticeChatItemView(Context context) {
        super(context);
        findView();
    }

    public RedEnvelopeNoticeChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        // The cast requires that callers pass only grab-notice messages; any other ChatPostMessage
        // subtype throws ClassCastException here.
        RedEnvelopeGrabNoticeChatMessage redEnvelopeMessage = (RedEnvelopeGrabNoticeChatMessage) chatPostMessage;
        // Kept so getMsgId can report which message this row currently shows.
        mRedEnvelopeGrabNoticeChatMessage = redEnvelopeMessage;
        mTvNotice.setText(redEnvelopeMessage.mSessionShowTitle);
    }

    /**
     * Surrounding messages do not affect this row, so nothing is done.
     */
    @Override
    public void refreshMessagesContext(List<ChatPostMessage> chatPostMessages) {

    }

    private void findView() {
        // Passing this as the root attaches the inflated layout to this view, so the notice text
        // view is found within it.
        mTvNotice = (TextView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.chat_red_envelope_grabbed_notice_message, this).findViewById(R.id.tv_notice);
    }

    @Override
    public String getMsgId() {
        // Valid only after refreshItemView has bound a message, because the field starts null.
        return mRedEnvelopeGrabNoticeChatMessage.deliveryId;
    }
}
