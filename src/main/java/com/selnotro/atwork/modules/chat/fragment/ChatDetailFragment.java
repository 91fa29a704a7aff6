package com.selnotro.atwork.modules.chat.fragment;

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
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.FavoriteManager;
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
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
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

    private final List<ChatPostMessage> mMessages = new ArrayList<>();
    /** the text of the voice messages turned to text while the chat is open, by message id */
    private final Map<String, String> mVoiceTexts = new ConcurrentHashMap<>();
    private Session mSession;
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
    private final EmojiconsFragment mEmojiconsFragment = new EmojiconsFragment();
    private AudioRecord mAudioRecord;
    private final MessageAdapter mAdapter = new MessageAdapter();

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the session's name may have come meanwhile
            mTvTitle.setText(TextUtils.isEmpty(mSession.name) ? mSession.identifier : mSession.name);
            refreshMessages();
            // what comes while the chat is shown is read here
            if (isResumed()) {
                mSession.clearUnread();
                MessageRepository.getInstance().markSessionRead(mActivity, mSession.identifier);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        String identifier = null == getArguments() ? null : getArguments().getString(ChatDetailActivity.IDENTIFIER);
        mSession = ChatSessionDataWrap.getInstance().getSessionSafely(identifier, null);
        if (null == mSession && !TextUtils.isEmpty(identifier)) {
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
        if (null == mSession) {
            AtworkToast.showResToast(R.string.chat_session_not_found);
            mActivity.finish();
            return;
        }
        mTvTitle.setText(TextUtils.isEmpty(mSession.name) ? mSession.identifier : mSession.name);
        mIvBack.setOnClickListener(v -> onBackPressed());
        mVPins.setOnClickListener(v -> startActivity(PinMessagesActivity.getIntent(mActivity, mSession)));
        mVInfo.setOnClickListener(v -> startActivity(ChatInfoActivity.getIntent(mActivity, mSession)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setStackFromEnd(true);
        mRvMessages.setLayoutManager(layoutManager);
        mRvMessages.setAdapter(mAdapter);
        mChatDetailInputView.setFragment(this);
        mChatDetailInputView.setChatDetailInputListener(new InputListener());
        mChatMoreView.configChatMoreItem();
        mChatMoreView.setChatMoreViewListener(new MoreListener());
        // a picked emoji goes into the input at its cursor
        mEmojiconsFragment.setOnEmojiconClickedListener(new EmojiconGridFragment.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconsFragment.input(mChatDetailInputView.getEmojiIconEditText(), emojicon);
            }

            @Override
            public void onStickerClicked(String stickerName, StickerData stickerData) {
            }
        });
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, mEmojiconsFragment).commit();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRefreshReceiver, new IntentFilter(ChatDetailExposeBroadcastSender.ACTION_REFRESH_MESSAGE_LIST));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRefreshReceiver, new IntentFilter(SessionRefreshHelper.ACTION_REFRESH_SESSION));
        refreshMessages();
        mSession.clearUnread();
        MessageRepository.getInstance().markSessionRead(mActivity, mSession.identifier);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mRefreshReceiver);
        AudioRecord.stopPlaying();
        super.onDestroyView();
    }

    /** The session's stored messages, oldest first. */
    public void refreshMessages() {
        mMessages.clear();
        mMessages.addAll(ChatDaoService.getInstance().queryMessagesBySession(mSession.identifier));
        for (ChatPostMessage message : mMessages) {
            if (message instanceof VoiceChatMessage) {
                ((VoiceChatMessage) message).voiceText = mVoiceTexts.get(message.deliveryId);
            }
        }
        mAdapter.notifyDataSetChanged();
        refreshImageChatMessageList();
        if (!mMessages.isEmpty()) {
            mRvMessages.scrollToPosition(mMessages.size() - 1);
        }
    }

    /** The image viewer pages through the chat's pictures and videos, oldest first. */
    private void refreshImageChatMessageList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        for (ChatPostMessage message : mMessages) {
            if (message instanceof ImageChatMessage || message instanceof MicroVideoChatMessage) {
                ImageSwitchInChatActivity.sImageChatMessageList.add(message);
            }
        }
    }

    public List<ChatPostMessage> getMessages() {
        return mMessages;
    }

    public Session getSession() {
        return mSession;
    }

    private ParticipantType toType() {
        return SessionType.Discussion == mSession.type ? ParticipantType.Discussion : ParticipantType.User;
    }

    /** Keeps and shows the message at once; its send state follows as the server answers. */
    void sendMessage(ChatPostMessage message) {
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
        final boolean translatable = message instanceof TextChatMessage && AtworkConfig.openTextTranslate() && null != Translator.getInstance().getTranslator();
        final boolean toText = message instanceof VoiceChatMessage && AtworkConfig.openVoiceTranslate();
        final List<Integer> items = new ArrayList<>();
        items.add(R.string.chat_pin);
        if (AtworkConfig.FAVORITE_CONFIG.isEnable()) {
            items.add(R.string.chat_favorite);
        }
        if (translatable) {
            items.add(R.string.chat_translate);
        } else if (toText) {
            items.add(R.string.chat_voice_to_text);
        }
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
                VoiceChatMessage voice = (VoiceChatMessage) message;
                V2TManager.Companion.getInstance().decodeAudio(VoiceChatMessage.getAudioPath(mActivity, voice.getKeyId()), new ChatDetailFragment$56(this, voice));
            } else {
                Translator.getInstance().translate(mActivity, ((TextChatMessage) message).text, result -> BaseApplicationLike.runOnMainThread(() -> {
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
        hideInput();
        mActivity.finish();
        return true;
    }

    private class InputListener implements ChatDetailInputListener {

        @Override
        public void onTyping() {
        }

        @Override
        public void clickLeftConnerFunView() {
        }

        @Override
        public void moreFunctionShow() {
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
            if (null != mAudioRecord) {
                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();
            }
        }

        @Override
        public void record() {
            mAudioRecord = new AudioRecord();
            mAudioRecord.setRecordListener(new AudioRecord.RecordListener() {
                @Override
                public void timeout() {
                    AtworkToast.showResToast(R.string.chat_record_timeout);
                }

                @Override
                public void recordFinished(String audioId, int second) {
                    BaseApplicationLike.runOnMainThread(() -> {
                        User loginUser = ApplicationHelper.getLoginUserSync();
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
                if (!isAdded()) {
                    return;
                }
                if (!isBind) {
                    startActivity(WalletBindMobileActivity.getIntent(mActivity, WalletBindMobileActivity.Action.INIT));
                    return;
                }
                SourceInfo sourceInfo = new SourceInfo();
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

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return MessageChatViewBuild.getMsgViewType(mActivity, mMessages.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = MessageChatViewFactory.getMsgChatView(mActivity, mSavedInstanceState, mSession, viewType);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (view instanceof BasicUserChatItemView) {
                ((BasicUserChatItemView) view).setChatItemClickListener(mRowClicks);
                ((BasicUserChatItemView) view).setChatItemLongClickListener(mRowLongClicks);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatPostMessage message = mMessages.get(position);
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
}
