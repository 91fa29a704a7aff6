/*
 * Shows the send state held in the bound message's chatStatus field. refresh maps Sending to the
 * spinner, Not_Send to the fail mark, and any other status, or no message at all, to both hidden.
 * setChatPostMessage binds a message and redraws at once. A tap on the fail mark sets that same
 * message back to Sending and redraws before handing it to the resend listener, so the spinner is
 * already up when the resend starts.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.inter.ReSendListener;

/**
 * Send state beside a message of the login user: a spinner while it is sending, a red mark when it
 * failed (a tap sends it again through the ReSendListener), nothing once it is sent.
 */
public class ChatSendStatusView extends FrameLayout {

    /**
     * Both children sit centred on top of each other; every path through refresh and sendOk leaves
     * at most one of them visible.
     */
    private final ProgressBar mProgress;
    private final ImageView mIvFail;
    private ChatPostMessage mChatPostMessage;
    private ReSendListener mReSendListener;

    public ChatSendStatusView(Context context) {
        this(context, null);
    }

    public ChatSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mIvFail = new ImageView(context);
        mIvFail.setImageResource(R.mipmap.icon_send_fail);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mIvFail, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mIvFail.setOnClickListener(v -> {
            // The tap does nothing until both a listener and a message are set; the status is
            // written on the bound message object itself.
            if (null != mReSendListener && null != mChatPostMessage) {
                mChatPostMessage.chatStatus = ChatStatus.Sending;
                refresh();
                mReSendListener.reSendMessage(mChatPostMessage);
            }
        });
        // Both views start hidden until a message is bound.
        sendOk();
    }

    public void setChatPostMessage(ChatPostMessage chatPostMessage) {
        mChatPostMessage = chatPostMessage;
        refresh();
    }

    public void setReSendListener(ReSendListener reSendListener) {
        mReSendListener = reSendListener;
    }

    public void sendOk() {
        mProgress.setVisibility(View.GONE);
        mIvFail.setVisibility(View.GONE);
    }

    private void refresh() {
        if (null == mChatPostMessage) {
            sendOk();
            return;
        }
        if (ChatStatus.Sending == mChatPostMessage.chatStatus) {
            mProgress.setVisibility(View.VISIBLE);
            mIvFail.setVisibility(View.GONE);
        } else if (ChatStatus.Not_Send == mChatPostMessage.chatStatus) {
            mProgress.setVisibility(View.GONE);
            mIvFail.setVisibility(View.VISIBLE);
        } else {
            sendOk();
        }
    }
}
