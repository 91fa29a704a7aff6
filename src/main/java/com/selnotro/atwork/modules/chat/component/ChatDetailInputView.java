/*
 * Inflates its layout, finds the six controls and wires them in registerListener. User actions are
 * forwarded to the ChatDetailInputListener, and while none is set most controls do nothing.
 * mChatInputType switches between textMode and voiceMode, which swap the text box for the
 * hold-to-talk button and switch the icon between voice and keyboard. The send and more buttons
 * share one slot: refreshSendButton shows send when there is text or the listener forces it, and
 * more otherwise. A single typed @ is marked with a span, so that clearData can later remove
 * exactly that character.
 */
package com.selnotro.atwork.modules.chat.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * The input bar of a chat: a text box with emoji, @ and send, the "more" panel switch, and a voice
 * mode whose hold-to-talk button records. It tells the host screen through its
 * ChatDetailInputListener.
 */
public class ChatDetailInputView extends SkinCompatLinearLayout {

    /** the more panel is open */
    public boolean isMore = false;
    /** the @ picker was left with back: the next @ typed opens it again */
    public boolean isBackForAT = false;
    /** members are being written in by the host; an @ in them does not open the picker */
    public boolean isAppendAtMembersDirectly = false;

    private final ImageView mIvVoiceSwitch;
    private final EditText mEtInput;
    private final TextView mTvHoldToTalk;
    private final ImageView mIvEmoji;
    private final ImageView mIvMore;
    private final TextView mTvSend;

    /**
     * May be null until the host sets it, and every path that calls it checks for null first.
     */
    private ChatDetailInputListener mListener;
    private Fragment mFragment;
    private ChatInputType mChatInputType = ChatInputType.Text;
    /**
     * The finger's y when hold-to-talk was pressed. It is compared on move and on release to see
     * whether the finger slid up past the button.
     */
    private float mDownY;
    /** marks the @ typed to open the member picker */
    private final Object mAtMark = new NoCopySpan.Concrete();

    public ChatDetailInputView(Context context) {
        this(context, null);
    }

    public ChatDetailInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_chat_detail_input, this);
        mIvVoiceSwitch = findViewById(R.id.iv_chat_input_voice_switch);
        mEtInput = findViewById(R.id.et_chat_input);
        mTvHoldToTalk = findViewById(R.id.tv_chat_input_hold_to_talk);
        mIvEmoji = findViewById(R.id.iv_chat_input_emoji);
        mIvMore = findViewById(R.id.iv_chat_input_more);
        mTvSend = findViewById(R.id.tv_chat_input_send);
        registerListener();
        // With no listener yet and an empty box, this shows the more button. Setting the listener
        // refreshes again, in case the listener forces send.
        refreshSendButton();
    }

    public void setChatDetailInputListener(ChatDetailInputListener listener) {
        mListener = listener;
        refreshSendButton();
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public EditText getEmojiIconEditText() {
        return mEtInput;
    }

    public ChatInputType getChatInputType() {
        return mChatInputType;
    }

    /** Adds text at the cursor. */
    public void appendText(String text) {
        // getSelectionStart is -1 when there is no selection, so the insert falls back to the
        // start of the text.
        int start = Math.max(mEtInput.getSelectionStart(), 0);
        mEtInput.getText().insert(start, text);
    }

    /** Inserts styled text (a mention's span kept) at the cursor. */
    public void appendText(CharSequence text) {
        int start = Math.max(mEtInput.getSelectionStart(), 0);
        mEtInput.getText().insert(start, text);
    }

    /** Drops the @ typed to open the member picker, wherever the mentions were inserted after it. */
    public void clearData() {
        // getSpanStart gives -1 when the mark isn't attached, for example when no @ was typed. In
        // that case nothing is deleted.
        int at = mEtInput.getText().getSpanStart(mAtMark);
        mEtInput.getText().removeSpan(mAtMark);
        // The character check stops the delete from removing something else if the marked position
        // no longer holds an @.
        if (0 <= at && at < mEtInput.length() && '@' == mEtInput.getText().charAt(at)) {
            // For example, "hi @" followed by an inserted "@X " loses the @ at index 3 and leaves
            // "hi @X ".
            mEtInput.getText().delete(at, at + 1);
        }
        isBackForAT = false;
    }

    public void clearEditText() {
        mEtInput.setText("");
    }

    /** Back to typing; showInput asks the host to raise the keyboard. */
    public void textMode(boolean showInput) {
        mChatInputType = ChatInputType.Text;
        mEtInput.setVisibility(VISIBLE);
        mTvHoldToTalk.setVisibility(GONE);
        mIvVoiceSwitch.setImageResource(R.mipmap.icon_chat_voice);
        // Focus is taken even when the keyboard is not requested.
        mEtInput.requestFocus();
        if (showInput && null != mListener) {
            mListener.inputShow();
        }
    }

    private void voiceMode() {
        mChatInputType = ChatInputType.Voice;
        mEtInput.setVisibility(GONE);
        mTvHoldToTalk.setVisibility(VISIBLE);
        mIvVoiceSwitch.setImageResource(R.mipmap.icon_chat_keyboard);
        // Entering voice mode also resets the more state and its icon. The host is then told to
        // switch modes and to show the voice UI.
        isMore = false;
        showMoreImage();
        if (null != mListener) {
            mListener.voiceMode();
            mListener.voiceShow();
        }
    }

    public void showMoreImage() {
        mIvMore.setImageResource(R.mipmap.icon_chat_more);
    }

    public void showCloseImage() {
        mIvMore.setImageResource(R.mipmap.icon_chat_close);
    }

    public void showIvSwitchEmojiIcon() {
        mIvEmoji.setImageResource(R.mipmap.icon_chat_emoji);
    }

    /** Only the text box, without the voice, emoji and more buttons (the voice-to-text dialog). */
    public void justShowInputEditText() {
        textMode(false);
        mIvVoiceSwitch.setVisibility(GONE);
        mIvEmoji.setVisibility(GONE);
        mIvMore.setVisibility(GONE);
        mTvSend.setVisibility(GONE);
    }

    /** Closes the emoji and more panels. */
    public void hideAll() {
        isMore = false;
        showMoreImage();
        showIvSwitchEmojiIcon();
    }

    private void refreshSendButton() {
        // Both checks are needed, because a listener can keep send visible while the box is empty.
        boolean forced = null != mListener && mListener.shouldForcedShowSend();
        boolean hasText = !TextUtils.isEmpty(mEtInput.getText());
        // Send and more are never shown together. For example, typing "a" hides more and shows
        // send; deleting it brings more back unless send is forced.
        mTvSend.setVisibility(hasText || forced ? VISIBLE : GONE);
        mIvMore.setVisibility(hasText || forced ? GONE : VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void registerListener() {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null == mListener) {
                    return;
                }
                mListener.onTyping();
                // An emptied box is reported to the host, and the @ check is skipped.
                if (0 == s.length()) {
                    mListener.onEditTextEmpty();
                } else if (1 == count && '@' == s.charAt(start) && !isAppendAtMembersDirectly) {
                    // Exclusive on both ends, so mentions inserted right after the @ don't widen
                    // the span. It keeps covering only the one @ that clearData removes.
                    mEtInput.getText().setSpan(mAtMark, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mListener.inputAt();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the send/more slot follows the text.
                refreshSendButton();
            }
        });
        mTvSend.setOnClickListener(v -> {
            if (null == mListener) {
                return;
            }
            String text = mEtInput.getText().toString();
            // Whitespace-only text is not sent. Non-blank text goes out untrimmed.
            if (!TextUtils.isEmpty(text.trim())) {
                mListener.sendText(text);
            } else if (mListener.shouldForcedShowSend()) {
                mListener.handleForcedSend();
            }
        });
        mIvMore.setOnClickListener(v -> {
            if (null == mListener) {
                return;
            }
            // Toggled here. hideAll and voiceMode reset it without calling the listener's hide
            // callback.
            isMore = !isMore;
            if (isMore) {
                showCloseImage();
                mListener.moreFunctionShow();
            } else {
                showMoreImage();
                mListener.moreFunctionHidden();
            }
        });
        mIvEmoji.setOnClickListener(v -> {
            if (null == mListener) {
                return;
            }
            // Opening emoji from voice mode first returns to the text box, without asking for the
            // keyboard.
            if (ChatInputType.Voice == mChatInputType) {
                textMode(false);
            }
            // The icon shows a keyboard while the emoji panel is up. Tapping the text box or
            // calling hideAll sets it back.
            mIvEmoji.setImageResource(R.mipmap.icon_chat_keyboard);
            mListener.emoticonsShow();
        });
        mEtInput.setOnClickListener(v -> {
            showIvSwitchEmojiIcon();
            if (null != mListener) {
                mListener.inputShow();
            }
        });
        mIvVoiceSwitch.setOnClickListener(v -> {
            // Going from voice back to text raises the keyboard.
            if (ChatInputType.Voice == mChatInputType) {
                textMode(true);
            } else {
                voiceMode();
            }
        });
        mTvHoldToTalk.setOnTouchListener((v, event) -> {
            if (null == mListener) {
                // Without a listener the touch is not consumed, so nothing is recorded.
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getY();
                    mTvHoldToTalk.setText(R.string.chat_release_to_send);
                    mListener.record();
                    // Consuming the down event is what keeps the move and up events coming to this
                    // button.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Sliding up by more than the button's height arms cancel. For example, with a
                    // height of 120, down at y=60 and now at y=-70: 60 - (-70) = 130 > 120.
                    if (mDownY - event.getY() > v.getHeight()) {
                        mListener.recordReadyCancel();
                    } else {
                        mListener.recordNotCancel();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    mTvHoldToTalk.setText(R.string.chat_hold_to_talk);
                    // The same rule decides on release: past the button's height calls
                    // recordCancel, otherwise recordEnd.
                    if (mDownY - event.getY() > v.getHeight()) {
                        mListener.recordCancel();
                    } else {
                        mListener.recordEnd();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    mTvHoldToTalk.setText(R.string.chat_hold_to_talk);
                    // A gesture the system takes away resets the label and is reported separately
                    // from a user cancel.
                    mListener.onSystemCancel();
                    return true;
                default:
                    return false;
            }
        });
    }
}
