package com.selnotro.atwork.modules.chat.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;

/**
 * The voice panel under a chat input: hold the button to record, let go to send, slide up out of
 * the button to cancel. Each step is told to the input listener, which does the recording; a small
 * dialog shows "release to cancel" while the finger is outside.
 */
public class ChatVoiceView extends FrameLayout {

    private final TextView mTvHoldToTalk;
    private ChatDetailInputListener mChatDetailInputListener;
    private ChatDetailInputView mChatDetailInputView;
    private Dialog mRecordingDialog;
    private boolean mRecording = false;
    private boolean mReadyCancel = false;

    public ChatVoiceView(Context context) {
        this(context, null);
    }

    public ChatVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvHoldToTalk = new TextView(context);
        mTvHoldToTalk.setGravity(Gravity.CENTER);
        mTvHoldToTalk.setText(R.string.voice_hold_to_talk);
        addView(mTvHoldToTalk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setChatDetailInputListener(ChatDetailInputListener listener) {
        mChatDetailInputListener = listener;
    }

    public void setChatDetailInputView(ChatDetailInputView chatDetailInputView) {
        mChatDetailInputView = chatDetailInputView;
    }

    public boolean isRecording() {
        return mRecording;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void handleInit() {
        mTvHoldToTalk.setOnTouchListener((v, event) -> {
            if (null == mChatDetailInputListener) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mRecording = true;
                    mReadyCancel = false;
                    mTvHoldToTalk.setText(R.string.voice_release_to_send);
                    mChatDetailInputListener.record();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    boolean outside = event.getY() < 0;
                    if (outside != mReadyCancel) {
                        mReadyCancel = outside;
                        if (outside) {
                            showRecordingDialog();
                            mChatDetailInputListener.recordReadyCancel();
                        } else {
                            dismissRecordingDialog();
                            mChatDetailInputListener.recordNotCancel();
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    finishTouch();
                    if (mReadyCancel) {
                        mChatDetailInputListener.recordCancel();
                    } else {
                        mChatDetailInputListener.recordEnd();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    finishTouch();
                    mChatDetailInputListener.onSystemCancel();
                    return true;
                default:
                    return false;
            }
        });
    }

    private void finishTouch() {
        mRecording = false;
        mTvHoldToTalk.setText(R.string.voice_hold_to_talk);
        dismissRecordingDialog();
    }

    private void showRecordingDialog() {
        if (null == mRecordingDialog) {
            mRecordingDialog = new Dialog(getContext());
            TextView tip = new TextView(getContext());
            tip.setText(R.string.voice_release_to_cancel);
            tip.setPadding(48, 48, 48, 48);
            mRecordingDialog.setContentView(tip);
        }
        mRecordingDialog.show();
    }

    public void dismissRecordingDialog() {
        if (null != mRecordingDialog && mRecordingDialog.isShowing()) {
            mRecordingDialog.dismiss();
        }
    }

    /** The screen goes: a recording in progress is dropped. */
    public void handleDestroy() {
        dismissRecordingDialog();
        if (mRecording && null != mChatDetailInputListener) {
            mRecording = false;
            mChatDetailInputListener.recordKill();
        }
    }
}
