package com.selnotro.atwork.modules.chat.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.fragment.ChatRecordToSendVoiceDialogFragment;
import com.selnotro.atwork.modules.chat.fragment.ChatRecordToTranslateVoiceDialogFragment;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.model.EditTextContent;

/**
 * The voice panel under a chat input (in place of the keyboard): a press held on its record button
 * opens the record dialog (ChatRecordToSendVoiceDialogFragment) over it, which records while held,
 * sends on release and cancels when slid up to the trash; a press held on its "to text" button
 * opens ChatRecordToTranslateVoiceDialogFragment with the text typed so far. Each recording step is
 * told to the input listener, which does the recording.
 */
public class ChatVoiceView extends FrameLayout {

    private final View mIvRecordToSend;
    private final View mIvRecordToTranslate;
    private final ChatRecordToSendVoiceDialogFragment mRecordToSendDialog = new ChatRecordToSendVoiceDialogFragment();
    private final ChatRecordToTranslateVoiceDialogFragment mRecordToTranslateDialog = new ChatRecordToTranslateVoiceDialogFragment();
    private ChatDetailInputListener mChatDetailInputListener;
    private ChatDetailInputView mChatDetailInputView;

    public ChatVoiceView(Context context) {
        this(context, null);
    }

    public ChatVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_chat_voice_view, this);
        mIvRecordToSend = findViewById(R.id.iv_chat_voice_record_to_send);
        mIvRecordToTranslate = findViewById(R.id.iv_chat_voice_record_to_translate);
    }

    public void setChatDetailInputListener(ChatDetailInputListener listener) {
        mChatDetailInputListener = listener;
        mRecordToSendDialog.setChatDetailInputListener(listener);
        mRecordToTranslateDialog.setChatDetailInputListener(listener);
    }

    public void setChatDetailInputView(ChatDetailInputView chatDetailInputView) {
        mChatDetailInputView = chatDetailInputView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void handleInit() {
        mRecordToTranslateDialog.handleInit();
        mIvRecordToSend.setOnTouchListener((v, event) -> {
            FragmentActivity activity = activity();
            if (null == mChatDetailInputListener || null == activity) {
                return false;
            }
            if (!mRecordToSendDialog.isDataReady()) {
                mRecordToSendDialog.setData(locationOnScreen(v), v.getHeight());
            }
            return mRecordToSendDialog.handleMotionEvent(activity, v, event);
        });
        mIvRecordToTranslate.setOnTouchListener((v, event) -> {
            FragmentActivity activity = activity();
            if (null == mChatDetailInputListener || null == activity) {
                return false;
            }
            if (!mRecordToTranslateDialog.isDataReady()) {
                mRecordToTranslateDialog.setData(locationOnScreen(v), v.getHeight());
            }
            return mRecordToTranslateDialog.handleMotionEvent(activity, v, event, typedText());
        });
    }

    /** the text typed in the chat input so far, with its selection, for the "to text" dialog */
    private EditTextContent typedText() {
        return null == mChatDetailInputView ? null : content(mChatDetailInputView.getEmojiIconEditText());
    }

    private static EditTextContent content(EditText editText) {
        return new EditTextContent(editText.getText(), editText.getSelectionStart(), editText.getSelectionEnd());
    }

    private static int[] locationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    private FragmentActivity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    /** The recording is over (sent, cancelled, failed or timed out): its dialog goes. */
    public void dismissRecordingDialog() {
        if (mRecordToSendDialog.isAdded()) {
            mRecordToSendDialog.dismissAllowingStateLoss();
        }
    }

    /** The screen goes: the dialogs' watch over a recording stops, and they go with it. */
    public void handleDestroy() {
        mRecordToSendDialog.cancelAuthCheckSchedule();
        mRecordToTranslateDialog.handleDestroy();
        dismissRecordingDialog();
        if (mRecordToTranslateDialog.isAdded()) {
            mRecordToTranslateDialog.dismissAllowingStateLoss();
        }
    }
}
