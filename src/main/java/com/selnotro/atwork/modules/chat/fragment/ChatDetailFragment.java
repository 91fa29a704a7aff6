/*
 * Runs the chat screen of one session. onCreate resolves the session from the identifier argument,
 * onViewCreated wires the title bar, message list, input bar, more panel and emoji panel and loads
 * the stored messages, and a local broadcast receiver reloads them whenever a message list or
 * session refresh is broadcast. mMessages is the one list shared by the adapter, the image
 * viewer's list and the send path; sending appends to it before ChatService takes the message.
 * Long presses open a menu for pinning, favourites, translation or voice to text, and static
 * nested listeners bring asynchronous results (user queries, meeting setup, voice recognition,
 * phone permission) back to the fragment.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.manager.FavoriteManager;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.modules.chat.activity.PinMessagesActivity;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.component.chat.BasicUserChatItemView;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.chat.util.MessageChatViewBuild;
import com.selnotro.atwork.modules.chat.util.MessageChatViewFactory;
import com.selnotro.atwork.modules.chat.util.PinRepository;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.voip.manager.ZoomVoipManager;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.translate.Translator;
import com.w6s.w6s_voice_to_text.V2TManager;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.db.service.repository.MessageRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat of one session: its messages, oldest first, each drawn by the row of its kind
 * (MessageChatViewFactory), and the input bar that sends text and voice into the session.
 */
public class ChatDetailFragment extends BackHandledFragment {

    /**
     * Backs the adapter directly: every change must be followed by a notify call on mAdapter, and
     * it is also the source that refreshImageChatMessageList copies from.
     */
    private final List<ChatPostMessage> mMessages = new ArrayList<>();
    /** the text of the voice messages turned to text while the chat is open, by message id */
    private final Map<String, String> mVoiceTexts = new ConcurrentHashMap<>();
    /**
     * Null when onCreate finds no session; onViewCreated then closes the screen, and the code
     * after it reads the session without checking.
     */
    private Session mSession;
    /**
     * Handed to MessageChatViewFactory for each new row the adapter creates.
     */
    private Bundle mSavedInstanceState;
    private RecyclerView mRvMessages;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private View mVPins;
    private View mVInfo;
    private ChatDetailInputView mChatDetailInputView;
    private ChatMoreView mChatMoreView;
    /** the emoji panel under the input, shown in place of the keyboard */
    private View mEmojView;
    /**
     * Added once to the emoji container as a child fragment in onViewCreated.
     */
    private final EmojiconsFragment mEmojiconsFragment = new EmojiconsFragment();
    /**
     * Created anew by record() for each recording and null until the first one, which is why the
     * cancel and end handlers check it.
     */
    private AudioRecord mAudioRecord;
    private final MessageAdapter mAdapter = new MessageAdapter();

    /**
     * Registered for two actions in onViewCreated and unregistered in onDestroyView.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the session's name may have come meanwhile
            mTvTitle.setText(TextUtils.isEmpty(mSession.name) ? mSession.identifier : mSession.name);
            // Reloads the whole list from the message store, replacing the one in memory.
            refreshMessages();
            // what comes while the chat is shown is read here
            if (isResumed()) {
                // The unread count is cleared both on the session object and in the store, so the
                // two agree.
                mSession.clearUnread();
                MessageRepository.getInstance().markSessionRead(mActivity, mSession.identifier);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // Missing arguments give a null identifier; the entry fallback below is then skipped.
        String identifier = null == getArguments() ? null : getArguments().getString(ChatDetailActivity.IDENTIFIER);
        mSession = ChatSessionDataWrap.getInstance().getSessionSafely(identifier, null);
        if (null == mSession && !TextUtils.isEmpty(identifier)) {
            // The fallback enters the session with SessionType.User, so a session not found in the
            // cache is opened as a one-to-one chat.
            mSession = ChatSessionDataWrap.getInstance().entrySessionSafely(EntrySessionRequest.newRequest().setChatType(SessionType.User).setIdentifier(identifier));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_detail, container, false);
    }

    @Override
    protected void findViews(View view) {
        mIvBack = view.findViewById(R.id.title_bar_chat_detail_back);
        mTvTitle = view.findViewById(R.id.title_bar_chat_detail_name);
        mVPins = view.findViewById(R.id.title_bar_chat_detail_pins);
        mVInfo = view.findViewById(R.id.title_bar_chat_detail_info);
        mRvMessages = view.findViewById(R.id.rv_chat_detail_messages);
        mChatDetailInputView = view.findViewById(R.id.chat_detail_input_include);
        mChatMoreView = view.findViewById(R.id.chat_detail_chat_more_view);
        mEmojView = view.findViewById(R.id.chat_detail_chat_emojicon);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a session the activity finishes before any listener or receiver is set up.
        if (null == mSession) {
            AtworkToast.showResToast(R.string.chat_session_not_found);
            mActivity.finish();
            return;
        }
        // Falls back to the identifier while the session has no name.
        mTvTitle.setText(TextUtils.isEmpty(mSession.name) ? mSession.identifier : mSession.name);
        mIvBack.setOnClickListener(v -> onBackPressed());
        mVPins.setOnClickListener(v -> startActivity(PinMessagesActivity.getIntent(mActivity, mSession)));
        mVInfo.setOnClickListener(v -> startActivity(ChatInfoActivity.getIntent(mActivity, mSession)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // stackFromEnd keeps a short list at the bottom of the screen, next to the input bar, as
        // the newest messages are.
        layoutManager.setStackFromEnd(true);
        mRvMessages.setLayoutManager(layoutManager);
        mRvMessages.setAdapter(mAdapter);
        mChatDetailInputView.setFragment(this);
        mChatDetailInputView.setChatDetailInputListener(new InputListener());
        // Of the more panel's entries, only giving a red envelope does anything in this chat (see
        // MoreListener).
        mChatMoreView.configChatMoreItem();
        mChatMoreView.setChatMoreViewListener(new MoreListener());
        // a picked emoji goes into the input at its cursor
        mEmojiconsFragment.setOnEmojiconClickedListener(new EmojiconGridFragment.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconsFragment.input(mChatDetailInputView.getEmojiIconEditText(), emojicon);
            }

            // Stickers picked in this panel are ignored.
            @Override
            public void onStickerClicked(String stickerName, StickerData stickerData) {
            }
        });
        // A fragment transaction commit runs asynchronously, so the emoji grid is attached a
        // little after this method returns.
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, mEmojiconsFragment).commit();
        // The same receiver listens to both actions; either one reloads the list, updates the
        // title and, while resumed, marks the session read.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRefreshReceiver, new IntentFilter(ChatDetailExposeBroadcastSender.ACTION_REFRESH_MESSAGE_LIST));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRefreshReceiver, new IntentFilter(SessionRefreshHelper.ACTION_REFRESH_SESSION));
        refreshMessages();
        // Opening the chat counts as reading it, both in memory and in the message store.
        mSession.clearUnread();
        MessageRepository.getInstance().markSessionRead(mActivity, mSession.identifier);
    }

    @Override
    public void onDestroyView() {
        // LocalBroadcastManager.getInstance returns one manager for any context, so unregistering
        // through the application context removes the receiver registered through the activity.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mRefreshReceiver);
        // Any voice still playing stops when the chat's views go away.
        AudioRecord.stopPlaying();
        super.onDestroyView();
    }

    /** The session's stored messages, oldest first. */
    public void refreshMessages() {
        mMessages.clear();
        mMessages.addAll(ChatDaoService.getInstance().queryMessagesBySession(mSession.identifier));
        // Voice texts are kept only in mVoiceTexts, not in the store, so they are copied onto each
        // reloaded voice message; a message without an entry gets null.
        for (ChatPostMessage message : mMessages) {
            if (message instanceof VoiceChatMessage) {
                ((VoiceChatMessage) message).voiceText = mVoiceTexts.get(message.deliveryId);
            }
        }
        // A full reload, so every row is rebound rather than only the changed ones.
        mAdapter.notifyDataSetChanged();
        refreshImageChatMessageList();
        // Jumps to the newest message; an empty list would give position -1, hence the check.
        if (!mMessages.isEmpty()) {
            mRvMessages.scrollToPosition(mMessages.size() - 1);
        }
    }

    /** The image viewer pages through the chat's pictures and videos, oldest first. */
    private void refreshImageChatMessageList() {
        // The static list is cleared and refilled, so after each refresh it holds only this chat's
        // pictures and videos, in list order.
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        for (ChatPostMessage message : mMessages) {
            if (message instanceof ImageChatMessage || message instanceof MicroVideoChatMessage) {
                ImageSwitchInChatActivity.sImageChatMessageList.add(message);
            }
        }
    }

    /**
     * Returns the live list itself, not a copy; a caller that changes it must notify the adapter.
     */
    public List<ChatPostMessage> getMessages() {
        return mMessages;
    }

    public Session getSession() {
        return mSession;
    }

    /**
     * Discussion sessions address messages to a discussion; every other session type addresses a
     * user.
     */
    private ParticipantType toType() {
        return SessionType.Discussion == mSession.type ? ParticipantType.Discussion : ParticipantType.User;
    }

    /** Keeps and shows the message at once; its send state follows as the server answers. */
    void sendMessage(ChatPostMessage message) {
        // The list, adapter and image viewer list are updated first, so the message shows before
        // ChatService starts sending it.
        mMessages.add(message);
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        refreshImageChatMessageList();
        mRvMessages.scrollToPosition(mMessages.size() - 1);
        ChatService.sendMessageOnBackground(mSession, message);
    }

    /**
     * The menu of a long-pressed message: pin it to the session, save it as a favorite when the
     * favorites are on, translate a text when the configuration names a text service, turn a
     * voice to text when it names a voice service.
     */
    void showMessageMenu(ChatPostMessage message) {
        // Translation needs a text message, the text translate switch on and a translator
        // available; voice to text below needs only a voice message and its switch.
        final boolean translatable = message instanceof TextChatMessage && AtworkConfig.openTextTranslate() && null != Translator.getInstance().getTranslator();
        final boolean toText = message instanceof VoiceChatMessage && AtworkConfig.openVoiceTranslate();
        final List<Integer> items = new ArrayList<>();
        items.add(R.string.chat_pin);
        if (AtworkConfig.FAVORITE_CONFIG.isEnable()) {
            items.add(R.string.chat_favorite);
        }
        // A message is one kind only, so at most one of these two items is added; e.g. a text with
        // translation and favourites on gives pin, favourite, translate.
        if (translatable) {
            items.add(R.string.chat_translate);
        } else if (toText) {
            items.add(R.string.chat_voice_to_text);
        }
        // items holds string resource ids, so the same list turns the picked position back into
        // the action and gives each row its label.
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = getString(items.get(i));
        }
        new AlertDialog.Builder(mActivity).setItems(texts, (dialog, which) -> {
            int item = items.get(which);
            if (R.string.chat_pin == item) {
                PinRepository.Companion.getInstant().pinMessage(mActivity, mSession, message);
            } else if (R.string.chat_favorite == item) {
                FavoriteManager.getInstance().addFavorite(mActivity, mSession, message, null);
            } else if (R.string.chat_voice_to_text == item) {
                // The cast holds because chat_voice_to_text is added only for voice messages.
                VoiceChatMessage voice = (VoiceChatMessage) message;
                // The audio is read from the local file path for the message's key id; results
                // come back through VoiceToTextListener.
                V2TManager.Companion.getInstance().decodeAudio(VoiceChatMessage.getAudioPath(mActivity, voice.getKeyId()), new VoiceToTextListener(this, voice));
            } else {
                // The translator's callback is moved onto the main thread before any toast or
                // dialog.
                Translator.getInstance().translate(mActivity, ((TextChatMessage) message).text, result -> BaseApplicationLike.runOnMainThread(() -> {
                    // An empty or null result counts as failure.
                    if (TextUtils.isEmpty(result)) {
                        AtworkToast.showResToast(R.string.chat_translate_fail);
                    } else if (isAdded()) {
                        new AlertDialog.Builder(mActivity).setTitle(R.string.chat_translate).setMessage(result).show();
                    }
                }));
            }
        }).show();
    }

    /** The text a voice message says, from the recognizer (any thread). */
    void updateVoiceMessage(VoiceChatMessage message, String text) {
        // A non-empty text is remembered by delivery id so refreshMessages can put it back; an
        // empty one only changes the message in hand and keeps any text remembered earlier.
        if (!TextUtils.isEmpty(text)) {
            mVoiceTexts.put(message.deliveryId, text);
        }
        message.voiceText = text;
    }

    /** The voice could not be turned to text. */
    void showFailedUI(VoiceChatMessage message) {
        AtworkToast.showResToast(R.string.chat_voice_to_text_fail);
    }

    public void hideInput() {
        AtworkUtil.hideInput(mActivity, mChatDetailInputView.getEmojiIconEditText());
    }

    @Override
    protected boolean onBackPressed() {
        // The keyboard is hidden before the activity finishes.
        hideInput();
        mActivity.finish();
        return true;
    }

    /**
     * Reacts to the input bar: panel switching, voice recording and sending text; the handlers
     * left empty do nothing in this chat.
     */
    private class InputListener implements ChatDetailInputListener {

        @Override
        public void onTyping() {
        }

        @Override
        public void clickLeftConnerFunView() {
        }

        @Override
        public void moreFunctionShow() {
            // Opening the more panel or the emoji panel hides the keyboard and the other panel, so
            // these handlers never leave both panels visible.
            hideInput();
            mChatMoreView.setVisibility(View.VISIBLE);
            mEmojView.setVisibility(View.GONE);
        }

        @Override
        public void moreFunctionHidden() {
            mChatMoreView.setVisibility(View.GONE);
        }

        @Override
        public void voiceShow() {
            // Voice mode hides the keyboard and both panels.
            hideInput();
            mChatMoreView.setVisibility(View.GONE);
            mEmojView.setVisibility(View.GONE);
        }

        @Override
        public void emoticonsShow() {
            hideInput();
            mChatMoreView.setVisibility(View.GONE);
            mEmojView.setVisibility(View.VISIBLE);
        }

        @Override
        public void inputShow() {
            // Showing the keyboard hides only the emoji panel; the more panel is left as it is.
            mEmojView.setVisibility(View.GONE);
            AtworkUtil.showInput(mActivity, mChatDetailInputView.getEmojiIconEditText());
        }

        @Override
        public boolean shouldForcedShowSend() {
            return false;
        }

        @Override
        public void handleForcedSend() {
        }

        @Override
        public void onSystemCancel() {
            // A recording cut off by the system is dropped, and the recorder's auth check schedule
            // is cancelled as in recordFail.
            if (null != mAudioRecord) {
                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();
            }
        }

        @Override
        public void record() {
            // Each recording gets a fresh recorder that replaces the field; the listener below
            // belongs to that one recorder.
            mAudioRecord = new AudioRecord();
            mAudioRecord.setRecordListener(new AudioRecord.RecordListener() {
                @Override
                public void timeout() {
                    AtworkToast.showResToast(R.string.chat_record_timeout);
                }

                @Override
                public void recordFinished(String audioId, int second) {
                    // The voice message is built and sent on the main thread, since sendMessage
                    // changes the list and the views.
                    BaseApplicationLike.runOnMainThread(() -> {
                        User loginUser = ApplicationHelper.getLoginUserSync();
                        // The voice goes from the login user to the session's identifier,
                        // addressed as a discussion or a user by toType.
                        sendMessage(VoiceChatMessage.newSendVoiceMessage(mActivity, audioId, second, loginUser, mSession.identifier,
                                ParticipantType.User, toType(), mSession.mDomainId, BodyType.Voice, mSession.orgId, null, false, -1, -1, null));
                    });
                }

                @Override
                public void tooShort() {
                    AtworkToast.showResToast(R.string.chat_record_too_short);
                }

                @Override
                public void recordFail() {
                    mAudioRecord.cancelAuthCheckSchedule();
                    mAudioRecord.cancelRecord();
                    AtworkToast.showResToast(R.string.chat_record_fail);
                }
            });
            mAudioRecord.startRecord();
        }

        @Override
        public void recordEnd() {
            // Ignored when no recording was ever started.
            if (null != mAudioRecord) {
                mAudioRecord.stopRecord();
            }
        }

        @Override
        public void recordNotCancel() {
        }

        @Override
        public void recordReadyCancel() {
        }

        @Override
        public void recordCancel() {
            if (null != mAudioRecord) {
                mAudioRecord.cancelRecord();
            }
        }

        @Override
        public void recordKill() {
            // A killed recording is handled the same as an ordinary cancel.
            recordCancel();
        }

        @Override
        public boolean getRecordViewStatus() {
            return true;
        }

        @Override
        public void onEditTextEmpty() {
        }

        @Override
        public void sendText(String sendString) {
            sendMessage(TextChatMessage.newSendTextMessage(BaseApplicationLike.baseApplication, sendString, mSession.identifier,
                    mSession.mDomainId, toType(), mSession.orgId, null, false, -1, -1, null));
            // The input is emptied only after the message is already in the list.
            mChatDetailInputView.clearEditText();
        }

        @Override
        public void inputAt() {
        }

        @Override
        public void voiceMode() {
            hideInput();
        }
    }

    /**
     * Giving a red envelope in this chat: a bound mobile comes first (the wallet keeps the account
     * then), else binding one opens.
     */
    private void giveRedEnvelope() {
        // onLongLoading may create the progress dialog, so onResult dismisses it only when it
        // exists.
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            private ProgressDialogHelper mProgressDialogHelper;

            @Override
            public void onLongLoading() {
                mProgressDialogHelper = new ProgressDialogHelper(mActivity);
                mProgressDialogHelper.show();
            }

            @Override
            public void onResult(boolean isBind) {
                if (null != mProgressDialogHelper) {
                    mProgressDialogHelper.dismiss();
                }
                // The dialog is dismissed before this check, so it goes away even when the
                // fragment has left its activity.
                if (!isAdded()) {
                    return;
                }
                // Without a bound mobile the binding screen opens with its INIT action and the
                // envelope screen does not.
                if (!isBind) {
                    startActivity(WalletBindMobileActivity.getIntent(mActivity, WalletBindMobileActivity.Action.INIT));
                    return;
                }
                SourceInfo sourceInfo = new SourceInfo();
                // Tells the envelope screen where the envelope is given: a discussion for
                // discussion sessions, a user chat otherwise, with the session's id, domain and
                // name.
                sourceInfo.mSourceType = SessionType.Discussion == mSession.type ? SourceType.DISCUSSION : SourceType.USER;
                sourceInfo.mSourceId = mSession.identifier;
                sourceInfo.mDomainId = mSession.mDomainId;
                sourceInfo.mName = mSession.name;
                startActivity(GiveRedEnvelopeActivity.getIntent(mActivity, sourceInfo));
            }
        });
    }

    /** The more panel's entries this chat takes. */
    private class MoreListener implements ChatMoreView.ChatMoreViewListener {
        @Override public void cameraClick() { }
        @Override public void photoClick() { }
        @Override public void cardClick() { }
        @Override public void locationClick() { }

        @Override
        public void giveRedEnvelope() {
            // The explicit outer call is needed: an unqualified giveRedEnvelope() here would call
            // this inner method itself again.
            ChatDetailFragment.this.giveRedEnvelope();
        }

        @Override public void meetingClick() { }
        @Override public void fileClick() { }
        @Override public void dropboxClick() { }
        @Override public void docCenterClick() { }
        @Override public void microVideoClick() { }
        @Override public void voteClick() { }
        @Override public void bingClick() { }
        @Override public void voipConfClick() { }
        @Override public void ymtcCiscoClick() { }
    }

    /** Taps on the rows that hand them to the chat (a red envelope is opened or grabbed). */
    private final ChatItemClickListener mRowClicks = new ChatItemClickListener() {
        @Override
        public void bingClick(ChatPostMessage bingMessage) {
        }

        // Only red envelope taps act in this listener; bing, schedule invite and voip taps are
        // ignored.
        @Override
        public void redEnvelopeClick(ChatPostMessage redEnvelopeMessage) {
            WalletHelper.handleRedEnvelopeClick(ChatDetailFragment.this, (RedEnvelopeChatMessage) redEnvelopeMessage);
        }

        @Override
        public void scheduleInviteClick(ChatPostMessage scheduleInviteMessage) {
        }

        @Override
        public void voipYmctCiscoClick(ChatPostMessage voipMessage) {
        }
    };

    /** Long presses on the rows with a bubble of their own (doc, red envelope, ...) open the message menu. */
    private final ChatItemLongClickListener mRowLongClicks = new ChatItemLongClickListener() {
        // Every long press reported by a row opens the same message menu; the anchor position is
        // not used.
        @Override
        public void bingLongClick(ChatPostMessage bingMessage, AnchorInfo anchorInfo) {
            showMessageMenu(bingMessage);
        }

        @Override
        public void docLongClick(ChatPostMessage docMessage, AnchorInfo anchorInfo) {
            showMessageMenu(docMessage);
        }

        @Override
        public void redEnvelopeLongClick(ChatPostMessage redEnvelopeMessage, AnchorInfo anchorInfo) {
            showMessageMenu(redEnvelopeMessage);
        }

        @Override
        public void shareLongClick(ChatPostMessage shareMessage, AnchorInfo anchorInfo) {
            showMessageMenu(shareMessage);
        }

        @Override
        public void voipYmtcCiscoLongClick(ChatPostMessage voipMessage, AnchorInfo anchorInfo) {
            showMessageMenu(voipMessage);
        }
    };

    /**
     * Row types come from MessageChatViewBuild and row views from MessageChatViewFactory; a holder
     * is only a wrapper around its row view.
     */
    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The view type is decided per message, so one list holds rows of many kinds and
            // reuses rows only within a kind.
            return MessageChatViewBuild.getMsgViewType(mActivity, mMessages.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = MessageChatViewFactory.getMsgChatView(mActivity, mSavedInstanceState, mSession, viewType);
            // Rows fill the list's width and take the height of their content.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only BasicUserChatItemView rows report taps and long presses to the fragment; other
            // rows get no listeners here.
            if (view instanceof BasicUserChatItemView) {
                ((BasicUserChatItemView) view).setChatItemClickListener(mRowClicks);
                ((BasicUserChatItemView) view).setChatItemLongClickListener(mRowLongClicks);
            }
            // An anonymous holder, since binding reads everything from the item view itself.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatPostMessage message = mMessages.get(position);
            // The long press goes on the first child of the row's fl_chat_content frame, so rows
            // without that frame, or with an empty one, get no menu from here.
            View bubble = holder.itemView.findViewById(R.id.fl_chat_content);
            if (bubble instanceof ViewGroup && ((ViewGroup) bubble).getChildCount() > 0) {
                ((ViewGroup) bubble).getChildAt(0).setOnLongClickListener(v -> {
                    showMessageMenu(message);
                    return true;
                });
                if (message instanceof MultipartChatMessage) {
                    // a chat record opens on its messages
                    ((ViewGroup) bubble).getChildAt(0).setOnClickListener(v -> startActivity(MultiPartDetailActivity.getIntent(mActivity, (MultipartChatMessage) message)));
                }
            }
            // BasicUserChatItemView rows get only the message; other rows that refresh data also
            // get the whole message list as context.
            if (holder.itemView instanceof BasicUserChatItemView) {
                ((BasicUserChatItemView) holder.itemView).refreshItemView(message);
            } else if (holder.itemView instanceof ChatDetailItemDataRefresh) {
                ChatDetailItemDataRefresh row = (ChatDetailItemDataRefresh) holder.itemView;
                row.refreshItemView(message);
                row.refreshMessagesContext(mMessages);
            }
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }
    }

    /**
     * Opens the personal info screen once a user query returns; errors go to the shared handler.
     */
    static class QueryUserOpenProfileListener implements UserAsyncNetService.OnQueryUserListener {
        final ChatDetailFragment fragment;

        QueryUserOpenProfileListener(ChatDetailFragment chatDetailFragment) {
            fragment = chatDetailFragment;
        }

        @Override
        public void onSuccess(User user) {
            // The query can finish after the fragment has left its activity; without this check
            // startActivity would fail on a detached fragment.
            if (fragment.getActivity() != null) {
                fragment.hideInput();
                // The intent is built from the application context, so it does not depend on the
                // activity that was just checked.
                fragment.startActivity(PersonalInfoActivity.getIntent(BaseApplicationLike.baseApplication, user));
            }
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            // Failures go to the shared handler with their code and message, whether or not the
            // fragment is still attached.
            ErrorHandleUtil.handleError(errorCode, errorMsg);
        }
    }

    /**
     * First step of starting a video meeting: create or query the meeting, then ask for a join token
     * through the nested listener.
     */
    static class VideoMeetingCreateOrQueryListener implements VoipManager.OnCreateAndQueryVoipMeetingListener {
        /**
         * The fragment, meeting, dialog and activity are all kept here;
         * VideoMeetingJoinTokenListener reads the dialog and activity through this parent.
         */
        final ChatDetailFragment fragment;
        final MeetingInfo meetingInfo;
        final ProgressDialogHelper progressDialogHelper;
        final Activity activity;

        VideoMeetingCreateOrQueryListener(final ChatDetailFragment chatDetailFragment, final MeetingInfo meetingInfo, final ProgressDialogHelper progressDialogHelper, final Activity activity) {
            fragment = chatDetailFragment;
            this.meetingInfo = meetingInfo;
            this.progressDialogHelper = progressDialogHelper;
            this.activity = activity;
        }

        @Override
        public void onSuccess(final CreateOrQueryMeetingResponseJson responseJson) {
            // Assumes the response carries a result with a meeting id; a missing result would throw
            // here.
            final String mMeetingId = responseJson.mResult.mMeetingId;
            // The dialog is kept open on success; the nested listener dismisses it once the token
            // request finishes.
            ZoomVoipManager.INSTANCE.joinMeeting(AtworkApplicationLike.baseApplication, meetingInfo, mMeetingId, VoipType.VIDEO, new VideoMeetingJoinTokenListener(this));
        }

        @Override
        public void networkFail(final int errorCode, final String errorMsg) {
            // Dismissing before reporting keeps the error message from showing under a still-visible
            // dialog.
            progressDialogHelper.dismiss();
            ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
            // After the error is reported, the voip manager's call is stopped.
            ZoomVoipManager.INSTANCE.stopCall();
        }
    }

    /**
     * Second step of the video meeting: takes the join token and starts the meeting through
     * ZoomManager, reaching the dialog and activity through the outer listener.
     */
    static class VideoMeetingJoinTokenListener implements VoipManager.OnGetJoinTokenListener {
        final VideoMeetingCreateOrQueryListener parent;

        VideoMeetingJoinTokenListener(final VideoMeetingCreateOrQueryListener meetingListener) {
            parent = meetingListener;
        }

        @Override
        public void onSuccess(final String mToken) {
            // The state turns to calling only once a join token exists, so a failed token request
            // never leaves the call marked as calling.
            ZoomVoipManager.INSTANCE.changeCallState(CallState.CallState_Calling);
            // The progress dialog shown by the outer listener is dismissed on both outcomes so it
            // never stays on screen.
            parent.progressDialogHelper.dismiss();
            LogUtil.e("bizconf token received");
            final HandleMeetingInfo handleMeetingInfo = new HandleMeetingInfo();
            // The token received here is passed on as the meeting URL, not as a separate credential.
            handleMeetingInfo.setMeetingUrl(mToken);
            ZoomManager.INSTANCE.startMeeting(parent.activity, handleMeetingInfo);
        }

        @Override
        public void networkFail(final int errorCode, final String errorMsg) {
            parent.progressDialogHelper.dismiss();
            ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
            // Ends the call so the voip manager does not stay in a half-started state after the token
            // request fails.
            ZoomVoipManager.INSTANCE.stopCall();
        }
    }

    /**
     * Carries recognizer results back to one voice message of the fragment: each result updates
     * the message and broadcasts a list refresh.
     */
    static class VoiceToTextListener implements V2TRecognizeListener {
        final ChatDetailFragment fragment;
        final VoiceChatMessage voiceChatMessage;

        VoiceToTextListener(final ChatDetailFragment chatDetailFragment, final VoiceChatMessage voiceChatMessage) {
            fragment = chatDetailFragment;
            this.voiceChatMessage = voiceChatMessage;
        }

        @Override
        public void onRecognizeResult(String text, boolean isFinished) {
            // Called for partial and final results alike; isFinished is ignored, so each partial text
            // replaces the stored text.
            fragment.updateVoiceMessage(voiceChatMessage, text);
            // The broadcast reaches mRefreshReceiver, whose reload copies the remembered text from
            // mVoiceTexts onto the freshly loaded message objects.
            ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
        }

        @Override
        public void onRecognizeError(Integer errorCode, String errorMessage) {
            // Error callbacks may arrive off the main thread, so the failure UI and the stop call are
            // posted to the UI thread.
            fragment.requireActivity().runOnUiThread(() -> {
                fragment.showFailedUI(voiceChatMessage);
                // Stops the recognizer so it does not keep running after an error was reported.
                V2TManager.Companion.getInstance().stopRecognizing();
            });
        }

        @Override
        public void onBeginOfRecognizing() {

        }

        @Override
        public void onEndOfRecognizing() {

        }
    }

    /**
     * Result of a call-phone permission request for one number: it dials on grant and points to
     * the settings screen on denial.
     */
    static class CallPhonePermissionAction extends PermissionsResultAction {
        final ChatDetailFragment fragment;
        final String phoneNum;

        CallPhonePermissionAction(final ChatDetailFragment chatDetailFragment, final String phoneNum) {
            super();
            fragment = chatDetailFragment;
            this.phoneNum = phoneNum;
        }

        @Override
        public void onGranted() {
            // Only reached after the call permission is granted, so the number is dialled without
            // another prompt.
            IntentUtil.callPhoneDirectly(fragment.getContext(), phoneNum);
        }

        @Override
        public void onDenied(String permission) {
            // On denial the user is sent towards the settings screen for the named permission.
            AtworkUtil.popAuthSettingAlert(fragment.getActivity(), permission);
        }
    }
}
