/*
 * Shows one bing, loaded by the id in the fragment arguments. The header holds the sponsor avatar
 * and title, the text or voice body, links and attachments, the receivers and the confirm count; a
 * reply list and an input bar follow, for sending text, @mentions, stickers, voice, photos, camera
 * shots, files, dropbox items and document-center items as replies. Outgoing replies go through
 * addMsgToUI into the shared mReplyMessageList and are cached. They are then either sent directly
 * through BingManager or, for media, first uploaded by sendWithProgressMessage with an upload
 * listener. Changes made elsewhere arrive as local broadcasts, which the static helpers at the end
 * post and the two receivers handle from onCreate until onDestroy. Picker and camera screens
 * return through onActivityResult by request code, and the keyboard and the more, emoji and voice
 * panels share one function area whose height and soft-input mode are switched at each transition.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.cache.BingReplyMessageCache;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.HasFileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.layout.KeyboardRelativeLayout;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.BingNoticeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingDetailMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.adapter.BingReplyListAdapter;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.bing.listener.upload.FileMediaUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.ImageMediaUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.VoiceUploadListener;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatInputType;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.component.ChatVoiceView;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment;
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.KeyboardHeightHelper;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.modules.route.model.ActivityInfo;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactQueryHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.GifChatHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.prirator.SendDocsManager;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Needs a "DATA_BING_ROOM_ID" string argument. When BingManager cannot resolve it, initData shows
 * an expiry toast and finishes, and onViewCreated skips the UI setup, reply loading and confirm
 * handling. Most later methods read mBingRoom without a null check, so they rely on that early
 * exit.
 */
public class BingDetailFragment extends BackHandledFragment {

    /**
     * Request codes that onActivityResult dispatches on. doDropboxClick passes the literal 6,
     * which equals GET_DROPBOX_TO_SEND, so its result reaches onActivityResultForDropbox. The
     * document-center screen is started with 12, a code outside this set, and handled by its own
     * branch.
     */
    private final static int GET_CAMERA = 0x01;
    private static final int GET_PHOTO = 0x02;
    private static final int GET_FILE = 0x03;
    private static final int GET_MEMBER_AT = 0x04;
    private static final int GET_CAMERA_EDIT = 0x05;
    private static final int GET_DROPBOX_TO_SEND = 0x06;

    /**
     * Extra keys and actions shared by the static broadcast senders at the bottom of the class and
     * the two receivers. LocalBroadcastManager delivers only on an exact action match, so a sender
     * and its IntentFilter entry must use the same constant.
     */
    public static final String DATA_MSG_ID_LIST = "DATA_MSG_ID_LIST";
    public static final String DATA_MESSAGES = "DATA_MESSAGES";
    public static final String ACTION_STOP_VOICE_REPLY = "ACTION_STOP_VOICE_REPLY";
    public static final String ACTION_REFRESH_BING_REPLY_LIGHTLY = "ACTION_REFRESH_BING_REPLY_LIGHTLY";
    public static final String ACTION_REFRESH_BING_ATTACH_LIGHTLY = "ACTION_REFRESH_BING_ATTACH_LIGHTLY";
    public static final String ACTION_SEND_REPLY_FAILED = "ACTION_SEND_REPLY_FAILED";
    public static final String ACTION_REFRESH_UI = "ACTION_REFRESH_UI";
    public static final String UNDO_REPLY_SEND_SUCCESSFULLY = "UNDO_REPLY_SEND_SUCCESSFULLY";
    public static final String ACTION_NEW_REPLY = "ACTION_NEW_REPLY";
    public static final String ACTION_UNDO_REPLY = "ACTION_UNDO_REPLY";

    /**
     * Set by IntentUtil.camera in cameraClick and read again by both camera result steps: the
     * preview step wraps it in an ImageItem, and the edit step falls back to it when the editor
     * returns no path.
     */
    private String mPhotoPath;

    private RecyclerView mRvReplyList;
    private KeyboardRelativeLayout mKeyboardRelativeLayout;
    private ImageView mIvAvatar;
    private TextView mTvBingTitle;
    private TextView mTvTime;
    private TextView mTvFromLabel;
    private TextView mTvFromName;
    private TextView mTvUnread;
    private TextView mTvBingText;
    private TextView mTvBingVoice;
    private ImageView mIvStar;
    private RecyclerView mRvMediaList;


    private RelativeLayout mRlReceiverLabel;
    private TextView mTvReceiverLabel;
    private LinearLayout mLlBingResponseLabel;
    private TextView mTvBingResponseCount;
    private TextView mTvNoReplyYet;

    /**
     * MIME type set on the MediaSelectActivity intent in photoClick, so the picker is asked for
     * images only.
     */
    private final String IMAGE_TYPE = "image/*";
    private ChatMoreView mChatMoreView;
    private View mEmojView;
    private ChatVoiceView mChatVoiceView;

    private ChatDetailInputView mChatDetailInputView;

    private View mHeaderView;
    private View mFooterView;

    private TranslateAnimation mHideAnimation;
    private TranslateAnimation mShowAnimation;
    /**
     * Emoji picker hosted as a child fragment inside mEmojView; findViews creates it with stickers
     * disabled, and registerListener wires its clicks to the input field.
     */
    private EmojiconsFragment emojiconsFragment;

    private FrameLayout mFlFunctionArea;
    /**
     * Persisted keyboard height, -1 until initData reads it from CommonShareInfo.
     * getFunctionAreaShowHeight derives the panel height from it, and showInput sizes the function
     * area to it so a panel takes up the same space the keyboard will.
     */
    private int mKeyboardInputHeight = -1;
    /**
     * Tracks the keyboard state reported by mKeyboardRelativeLayout, so showEdit runs once each
     * time the keyboard opens rather than on every repeated shown event.
     */
    private boolean mKeyboardShowing = false;
    /**
     * Raised for two seconds after a long press on someone else's reply, and cleared early when
     * the keyboard hides.
     */
    private boolean mNeedHandingKeyboard = false;

    /**
     * Users mentioned in the current draft. getAtText results and long-press mentions are added
     * here; sendText attaches them to the message, and both sendText and an emptied edit text
     * clear the list.
     */
    private List<UserHandleInfo> mAtContacts = new ArrayList<>();


    /**
     * The bing shown; null only when initData found no arguments or failed. Its member list, ids
     * and domain are used to address every outgoing reply and read receipt.
     */
    BingRoom mBingRoom;
    private BingReplyListAdapter mBingReplyListAdapter;
    private BingDetailMediaAttachAdapter mBingDetailMediaAttachAdapter;

    /**
     * Replies shown under the header. This same list instance is handed to BingReplyListAdapter,
     * and every change here mutates it in place and then notifies the adapter. Receivers,
     * loadReplyList, addMsgToUI and refreshBingReplyListAdapter all write to it.
     */
    private List<ChatPostMessage> mReplyMessageList = new ArrayList<>();
    /**
     * Recorder for the message being recorded; record() replaces it at each new recording, and the
     * cancel, end and fail callbacks act on whichever instance is current.
     */
    private AudioRecord mAudioRecord;
    /**
     * Progress dialog shown while an undo event is being sent; it is dismissed only when the
     * UNDO_REPLY_SEND_SUCCESSFULLY broadcast arrives.
     */
    private ProgressDialogHelper mSendReplyProgressDialogHelper;

    /**
     * Set by inputAt before opening the contact picker. onStart reads it to reopen the keyboard
     * once the picker returns, then clears it on every start.
     */
    private boolean mIsAtMode = false;


    private View mVWaterMark;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private View mVFakeStatusBar;


    /**
     * Pool that runs up to 15 photo-processing tasks from onActivityResultForPhoto at once, so
     * several selected images are compressed in parallel instead of on AsyncTask's serial
     * executor.
     */
    private ExecutorService mMsgThreadService = Executors.newFixedThreadPool(15);
    /**
     * Toggle state for the bing's own voice body; playAudio sets it, and a second tap on
     * mTvBingVoice clears it and stops playback.
     */
    boolean isBingVoicePlaying = false;

    /**
     * Handles every action in the first IntentFilter of registerBroadcast. Each branch changes
     * mReplyMessageList or header views and then refreshes the matching UI part.
     */
    private BroadcastReceiver mMainBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A light refresh and a failed send both only renotify the adapter, which also drops
            // replies marked Reject (see refreshBingReplyListAdapter).
            if (ACTION_REFRESH_BING_REPLY_LIGHTLY.equals(action)) {
                refreshBingReplyListAdapter();

            } else if (ACTION_SEND_REPLY_FAILED.equals(action)) {
                refreshBingReplyListAdapter();
            } else if (ACTION_REFRESH_UI.equals(action)) {
                refreshUnreadTv();
                refreshTitleAndAvatar();
                setShowBingMembersLabel();

            } else if (ACTION_NEW_REPLY.equals(action)) {
                // The list comes from newReply and may hold messages for other bings, so each one
                // is checked against this bing's id before use.
                List<ChatPostMessage> messageList = (List<ChatPostMessage>) intent.getSerializableExtra(DATA_MESSAGES);
                List<ChatPostMessage> bingMessageList = new ArrayList<>();

                for (ChatPostMessage message : messageList) {
                    if (!message.to.equals(mBingRoom.mBingId)) {
                        continue;
                    }

                    bingMessageList.add(message);

                    // Skips replies already listed, for example one this fragment added itself
                    // through addMsgToUI before the server echoed it, so no reply shows twice.
                    if (mReplyMessageList.contains(message)) {
                        continue;
                    }

                    mReplyMessageList.add(message);
                }

                // Read receipts go out only for the received messages addressed to this bing.
                sortRepliesAndRefresh(true);

                BingManager.getInstance().sendReadReceipts(BaseApplicationLike.baseApplication, mBingRoom, bingMessageList);

            } else if (ACTION_UNDO_REPLY.equals(action)) {
                // Removes every listed reply whose deliveryId is in the broadcast list. The
                // matches are collected first and removed afterwards, because removing inside the
                // for-each loop would throw ConcurrentModificationException.
                List<String> deliveryIdList = intent.getStringArrayListExtra(DATA_MSG_ID_LIST);
                if (!ListUtil.isEmpty(deliveryIdList)) {
                    List<ChatPostMessage> willDeleteMessageList = new ArrayList<>();
                    for (ChatPostMessage message : mReplyMessageList) {
                        if (deliveryIdList.contains(message.deliveryId)) {
                            willDeleteMessageList.add(message);
                        }
                    }

                    mReplyMessageList.removeAll(willDeleteMessageList);

                    // Removing items keeps the remaining order, so the list is refreshed without
                    // sorting again.
                    sortRepliesAndRefresh(false);
                }

            } else if (UNDO_REPLY_SEND_SUCCESSFULLY.equals(action)) {
                // Ends the wait started in popRemoveDialog once the undo event has been sent.
                mSendReplyProgressDialogHelper.dismiss();

            } else if (ACTION_REFRESH_BING_ATTACH_LIGHTLY.equals(action)) {
                // Attachment rows changed, for example a file status, without any change to the
                // reply list, so only the media adapter is renotified.
                mBingDetailMediaAttachAdapter.notifyDataSetChanged();

            }
        }


    };

    /**
     * Registered under its own filter, for ACTION_STOP_VOICE_REPLY only.
     */
    private BroadcastReceiver mVoiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STOP_VOICE_REPLY.equals(intent.getAction())) {
                // Clears the playing flag on the message carried by the broadcast and renotifies
                // the adapter, so the reply row stops showing a playing state.
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) intent.getSerializableExtra(DATA_MESSAGES);
                voiceChatMessage.playing = false;

                refreshBingReplyListAdapter();

            }
        }
    };

    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    /**
     * Receivers are registered here, before any view exists, and removed in onDestroy, so
     * registration stays paired across view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bing_detail, container, false);
    }

    /**
     * refreshSkinUI and registerListener touch views and the emoji fragment, so findViews must
     * already have filled those fields. The rest runs only when initData found the bing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshSkinUI();

        registerListener();

        if (initData()) {
            initUI();

            loadReplyList();

            // Confirms the bing for the current user on first open, then shows the confirm count.
            handleConfirmStatus();

            BingHelper.setWaterMark(getActivity(), mVWaterMark);

            // Drops any pending new-bing pop window for this id, since the user is now viewing it.
            checkPopWindowStatus();

            BingNoticeManager.getInstance().clear();
        }
    }

    /**
     * mBingRoom is null when initData failed, and then there is nothing to check.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mBingRoom == null) {
            return;
        }

        // A bing that turns illegal while the screen is in the background, for example after
        // expiry, closes the screen on return.
        if (!mBingRoom.isLegal()) {
            toastOver(R.string.message_expired);
            finish();
            return;
        }


        // Coming back from the @member picker started by inputAt: the keyboard is reopened after
        // 500 ms so the view has settled before focus is requested.
        if (mIsAtMode) {
            mChatDetailInputView.postDelayed(() -> showInput(), 500);
        }
        mIsAtMode = false;
    }


    /**
     * Leaving the screen stops any voice playback, clears unread state and sends read receipts for
     * all loaded replies, then asks the bing list to rebuild fully.
     */
    @Override
    public void onStop() {
        super.onStop();

        AudioRecord.stopPlaying();

        clearUnreadAndSendScript();

        BingUIRefreshHelper.refreshBingListTotally();
    }

    /**
     * Lets the voice panel release what handleInit set up in findViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mChatVoiceView.handleDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterBroadcast();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        refreshSkinUI();
    }

    /**
     * Background colour of the root layout, re-read from the skin theme whenever applySkin runs.
     */
    private void refreshSkinUI() {
        mKeyboardRelativeLayout.setBackgroundColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_main_background));
    }

    /**
     * Screen height as measured by the keyboard-aware root layout.
     */
    public int getRootHeight() {
        return mKeyboardRelativeLayout.getScreenHeight();
    }

    private void checkPopWindowStatus() {
        BingManager.getInstance().removeBingNewWindow(mBingRoom.mBingId);
    }

    /**
     * Asks whether the current user has confirmed this bing. Only NOT_CONFIRMED triggers a confirm
     * request; network errors are passed to the token-error handler. refreshUnreadTv then runs at
     * once with the room's current counts, without waiting for the request.
     */
    private void handleConfirmStatus() {
        BingRoom.ConfirmStatus selfStatus = mBingRoom.isSelfConfirmStatus(getActivity());

        if (BingRoom.ConfirmStatus.NOT_CONFIRMED == selfStatus) {
            BingManager.getInstance().confirmBing(mBingRoom, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
                }
            });

        } else if (BingRoom.ConfirmStatus.CONFIRMED == selfStatus) {
            ReadStatus readStatus = mBingRoom.mBingPostMessageReadStatus;
            if (ReadStatus.AbsolutelyRead == readStatus) {
            }
        }


        refreshUnreadTv();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_CAMERA) {  //拍照
            onActivityResultForCameraPreview(resultCode, data);

        } else if(requestCode == GET_CAMERA_EDIT){
            onActivityResultForCameraEdit(resultCode, data);

        } else if (requestCode == GET_PHOTO) { //图片
            onActivityResultForPhoto(resultCode, data);

        } else if (requestCode == GET_FILE) {

            onActivityResultForFile(resultCode, data);

        } else if (requestCode == GET_MEMBER_AT) {
            onActivityResultForMemberAt(requestCode, data);

        } else if (requestCode == GET_DROPBOX_TO_SEND) {
            onActivityResultForDropbox(resultCode, data);

        } else if (requestCode == 12) {
            onActivityResultForDocs(resultCode, data);

        }
    }

    /**
     * Cancelled or empty results do nothing.
     */
    private void onActivityResultForDropbox(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        List<ChatPostMessage> messages = (ArrayList<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
        if(ListUtil.isEmpty(messages)) {
            return;
        }


        // Each selected message is readdressed to this bing: receiver id and type, domain and org
        // code.
        for (ChatPostMessage msg : messages) {
            msg.to = mBingRoom.mBingId;
            msg.mToType = ParticipantType.Bing;
            msg.mToDomain = mBingRoom.mBingDomainId;
            msg.mOrgId = mBingRoom.mOrgCode;

            if(msg instanceof FileTransferChatMessage) {
                FileTransferChatMessage fileMsg = (FileTransferChatMessage) msg;
                // Links the stored media for use here. fileMsg and msg are the same object, so
                // both branches send it; they differ only in whether mediaId was replaced by the
                // linked id.
                MediaCenterNetManager.linkMedia(BaseApplicationLike.baseApplication, fileMsg.mediaId, new MediaCenterNetManager.OnMediaLinkedListener() {
                    @Override
                    public void mediaLinked(String mediaId) {
                        if (!TextUtils.isEmpty(mediaId)) {
                            fileMsg.mediaId = mediaId;

                            sendMessage(fileMsg);

                        } else {
                            sendMessage(msg);
                        }
                    }
                });
            }


        }

        // The dropbox selection is kept in a static list on DropboxBaseActivity, so it is cleared
        // here to keep it from showing up in the next selection.
        DropboxBaseActivity.mSelectedDropbox.clear();

    }

    /**
     * Messages are read from the shared SendDocsManager, not from the intent; data only gates
     * whether they are sent.
     */
    private void onActivityResultForDocs(int resultCode, Intent data) {
        if (data != null) {
            List<ChatPostMessage> messages = SendDocsManager.Companion.getInstance().getSendMessages();
            if (ListUtil.isEmpty(messages)) {
                return;
            }


            for (ChatPostMessage msg : messages) {
                // Each document message gets a new deliveryId and current time and the login
                // user's sender info before it is readdressed, so it goes out as a new reply.
                msg.deliveryId = UUID.randomUUID().toString();
                msg.deliveryTime = TimeUtil.getCurrentTimeInMillis();
                msg.buildSenderInfo(getContext());

                msg.to = mBingRoom.mBingId;
                msg.mToType = ParticipantType.Bing;
                msg.mToDomain = mBingRoom.mBingDomainId;
                msg.mOrgId = mBingRoom.mOrgCode;

                sendMessage(msg);
            }
        }

        // The shared selection is cleared whether or not anything was sent, so a later docs result
        // never resends it.
        SendDocsManager.Companion.getInstance().clear();
    }

    /**
     * Any result other than cancel is read as a list of FileData under "GET_FILE_LIST_FLAG", and
     * each file is sent.
     */
    private void onActivityResultForFile(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            ArrayList<FileData> selectedFileList = (ArrayList<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG");
            sendFiles(selectedFileList);
        }
    }

    /**
     * Panels and keyboard are closed first, so the reply list is visible while images arrive.
     */
    private void onActivityResultForPhoto(int resultCode, Intent data) {
        hideAll();

        if (resultCode != Activity.RESULT_CANCELED) {
            if (data == null) {
                return;
            }

            List<MediaItem> selectedImageList = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
            // Full mode sends the original image file instead of a compressed copy; the picker was
            // opened with full-mode selection allowed in photoClick.
            boolean isFullMode = data.getBooleanExtra("DATA_SELECT_FULL_MODE", false);

            if (selectedImageList.isEmpty()) {
                return;
            }

            // Null items and files of empty size are skipped; every remaining image gets its own
            // task on mMsgThreadService.
            for (final MediaItem imageItem : selectedImageList) {
                if (null == imageItem) {
                    continue;
                }

                if (FileUtil.isEmptySize(imageItem.filePath)) {
                    continue;
                }

                new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {
                    @Override
                    protected ImageChatMessage doInBackground(Void... params) {
                        final String filePath = imageItem.filePath;

                        String oriImagePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePath, false);

                        if (GifChatHelper.isGif(oriImagePath)) {
                            return handleGif(oriImagePath);

                        } else {
                            if (FileUtil.isExist(oriImagePath)) {
                                return handleCompressImgAdjustOrientation(oriImagePath, isFullMode);

                            } else {
                                return handleCompressImg(oriImagePath, isFullMode);
                            }
                        }

                    }

                    // Builds the message from a thumbnail and publishes it at once, so the reply
                    // appears before the larger compression and disk writes finish. Both byte
                    // arrays are stored under the message's deliveryId; in full mode the message
                    // info and fullImgPath point at the untouched original instead of the saved
                    // copy.
                    private ImageChatMessage handleCompressImg(String oriImagePath, boolean isFullMode) {
                        final byte[] thumbBytes = ImageShowHelper.compressImageForThumbnail(oriImagePath);
                        final byte[] compressImageBytes = ImageShowHelper.compressImageForCamera(oriImagePath);

                        ImageChatMessage imageChatMessage = sendImageMessage(thumbBytes, false);

                        publishProgress(imageChatMessage);

                        ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, thumbBytes);
                        String saveOriginalImgPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, compressImageBytes);
                        if(isFullMode) {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, oriImagePath);
                            imageChatMessage.fullImgPath = oriImagePath;

                        } else {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, saveOriginalImgPath);
                        }
                        return imageChatMessage;
                    }

                    // Decodes the image rotated upright twice, once for the thumbnail and once in
                    // full, compresses the full bytes for storage, and saves both under the
                    // deliveryId. Both bitmaps are recycled only after their bytes have been
                    // written.
                    private ImageChatMessage handleCompressImgAdjustOrientation(String oriImagePath, boolean isFullMode) {
                        Bitmap ori = ImageShowHelper.getRotateImageBitmap(oriImagePath, true);
                        byte[] thumb = BitmapUtil.compressImageForQuality(ori, AtworkConfig.CHAT_THUMB_SIZE);
                        ImageChatMessage imageChatMessage = sendImageMessage(thumb, false);

                        publishProgress(imageChatMessage);

                        Bitmap full = ImageShowHelper.getRotateImageBitmap(oriImagePath, false);
                        byte[] fullBytes = BitmapUtil.Bitmap2Bytes(full);
                        final byte[] compressImageBytes = ImageShowHelper.compressImageForOriginal(fullBytes);
                        String saveOriginalImgPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, compressImageBytes);
                        ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, thumb);

                        if(isFullMode) {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, oriImagePath);
                            imageChatMessage.fullImgPath = oriImagePath;

                        } else {
                            ImageChatHelper.setImageMessageInfo(imageChatMessage, saveOriginalImgPath);
                        }
                        full.recycle();
                        ori.recycle();
                        return imageChatMessage;
                    }

                    // Uses frame 0 as the thumbnail. If the GIF cannot be opened, thumb stays null
                    // and the message is still built and published. The raw GIF bytes are saved
                    // unchanged as the original, so every frame is kept.
                    private ImageChatMessage handleGif(String oriImagePath) {
                        byte[] thumb = null;
                        GifDrawable gifDrawable = null;
                        try {
                            gifDrawable = new GifDrawable(oriImagePath);
                            Bitmap bmp = gifDrawable.seekToFrameAndGet(0);
                            thumb = BitmapUtil.compressImageForQuality(bmp, AtworkConfig.CHAT_THUMB_SIZE);
                            gifDrawable.recycle();
                            bmp.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        ImageChatMessage imageChatMessage = sendImageMessage(thumb, true);
                        publishProgress(imageChatMessage);

                        byte[] gifBytes = FileUtil.readFile(oriImagePath);
                        String mSaveOriginalImgPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, gifBytes);
                        ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, thumb);
                        ImageChatHelper.setImageMessageInfo(imageChatMessage, mSaveOriginalImgPath);

                        return imageChatMessage;
                    }

                    @Override
                    protected void onProgressUpdate(ImageChatMessage... values) {
                        super.onProgressUpdate(values);
                        addMsgToUI(values[0]);
                    }

                    @Override
                    protected void onPostExecute(ImageChatMessage imageChatMessage) {
                        if (null != imageChatMessage) {
                            String type;
                            String path;

                            if(imageChatMessage.isFullMode()) {
                                type = MediaCenterNetManager.IMAGE_FULL_FILE;
                                path = imageChatMessage.fullImgPath;

                            } else {
                                type = MediaCenterNetManager.IMAGE_FILE;
                                path = ImageShowHelper.getOriginalPath(mActivity, imageChatMessage.deliveryId);
                            }

                            sendWithProgressMessage(type, path, imageChatMessage, true);
                        }
                    }
                }.executeOnExecutor(mMsgThreadService);

            }
        }
    }

    /**
     * First camera step: wraps the captured photo at mPhotoPath in a one-item list and opens the
     * preview/editor, whose result comes back as GET_CAMERA_EDIT. A detached fragment skips this,
     * since startActivityForResult needs a host.
     */
    private void onActivityResultForCameraPreview(int resultCode, Intent data) {
        if (Activity.RESULT_CANCELED == resultCode) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        List<MediaItem> entityList = new ArrayList<>();

        MediaItem item = new ImageItem();
        item.filePath = mPhotoPath;
        entityList.add(item);

        Intent intent = MediaPreviewActivity.getImagePreviewIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
        intent.putExtra("image_select_list", (Serializable) entityList);
        startActivityForResult(intent, GET_CAMERA_EDIT);
    }

    private void onActivityResultForCameraEdit(int resultCode, Intent data){
        if (Activity.RESULT_CANCELED == resultCode) {
            return;
        }

        // The editor may return no path when nothing was edited; the raw capture at mPhotoPath is
        // used then. A file of empty size ends the flow.
        String imgEditPath = data.getStringExtra("data_img_path");

        if(StringUtils.isEmpty(imgEditPath)) {
            imgEditPath = mPhotoPath;
        }

        if(FileUtil.isEmptySize(imgEditPath)) {
            return;
        }

        final String finalImgEditPath = imgEditPath;
        // Runs on AsyncTask's default serial executor rather than mMsgThreadService; only one
        // image is handled.
        new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {

            @Override
            protected ImageChatMessage doInBackground(Void... params) {
                String oriImgPath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(finalImgEditPath, false);

                Bitmap bitmap = ImageShowHelper.getRotateImageBitmap(oriImgPath, true);
                byte[] thumbImageBytes = BitmapUtil.compressImageForQuality(bitmap, AtworkConfig.CHAT_THUMB_SIZE);

                ImageChatMessage imageChatMessage = sendImageMessage(thumbImageBytes, false);
                // Height and width come from the upright thumbnail bitmap and are set before the
                // message is published, so the placeholder row has dimensions at once.
                imageChatMessage.info.height = bitmap.getHeight();
                imageChatMessage.info.width = bitmap.getWidth();

                publishProgress(imageChatMessage);


                // Second decode in full, compressed for storage, then written under the deliveryId
                // that onPostExecute uses to find the upload file.
                bitmap = ImageShowHelper.getRotateImageBitmap(oriImgPath, false);
                byte[] fullBytes = BitmapUtil.Bitmap2Bytes(bitmap);
                final byte[] compressImageBytes = ImageShowHelper.compressImageForOriginal(fullBytes);
                String saveOriginalImgPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, compressImageBytes);
                ImageChatHelper.setImageMessageInfo(imageChatMessage, saveOriginalImgPath);

                ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, thumbImageBytes);

                return imageChatMessage;
            }

            @Override
            protected void onProgressUpdate(ImageChatMessage... values) {
                super.onProgressUpdate(values);

                addMsgToUI(values[0]);
            }

            @Override
            protected void onPostExecute(ImageChatMessage imageChatMessage) {
                // Camera shots always upload the saved compressed original as IMAGE_FILE, without
                // checksum.
                String path = ImageShowHelper.getOriginalPath(mActivity, imageChatMessage.deliveryId);
                sendWithProgressMessage(MediaCenterNetManager.IMAGE_FILE, path, imageChatMessage, false);
            }
        }.execute();

    }

    private void onActivityResultForMemberAt(int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (null == data) {
            return;
        }

        // The picked contacts are read from the static SelectedContactList, not from data, and
        // converted to handle infos that sendText later attaches.
        List<ShowListItem> showListItems = SelectedContactList.getContactList();
        List<UserHandleInfo> atList = ContactHelper.transferContactList(showListItems);

        if(!ListUtil.isEmpty(atList)) {
            mAtContacts.addAll(atList);
        }

        // More than one picked contact sets the input view's isMore flag.
        if(showListItems.size() > 1){
            mChatDetailInputView.isMore = true;
        }


        // Each name is appended at the end of the input while the expected cursor is added up.
        // Example: cursor at 5 and names "@Ann " (5 chars) and "@Bo " (4 chars) give 14, and the
        // cursor is then placed at 13.
        List<String> atNumbers = getAtText(atList);
        mChatDetailInputView.isBackForAT = true;
        int selection = mChatDetailInputView.getEmojiIconEditText().getSelectionStart();
        //@ 多个人时，拼接@和他们的name显示在input上
        for (String number : atNumbers) {
            selection += number.length();
            SpannableString atString = new SpannableString(number);
            mChatDetailInputView.appendText(atString);
        }
        mChatDetailInputView.clearData();
        mChatDetailInputView.getEmojiIconEditText().setSelection(selection - 1);
    }

    /**
     * Wraps the whole name in an ImageSpan drawn with the given drawable; with a null drawable the
     * plain text is returned. SPAN_INCLUSIVE_INCLUSIVE makes text typed at either edge join the
     * span.
     */
    private SpannableString getEditTextString(Drawable addressBgDraw, String name) {
        SpannableString spanText = new SpannableString(name);
        if (null != addressBgDraw) {
            spanText.setSpan(new ImageSpan(addressBgDraw), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spanText;
    }

    /**
     * True when the last @ pick covered every member. sendText converts the text with
     * getAtAllI18n, flags the message, and then resets this.
     */
    private boolean mAtAll = false;

    private List<String> getAtText(List<UserHandleInfo> atList) {
        int len = atList.size();

        List<String> mentionedNamesSpannableStringBuilder = new ArrayList<>(len);
        StringBuilder namesSB = new StringBuilder();

        if(mBingRoom.mMemberList.size() == atList.size()) {
            namesSB.append("@" + AtworkApplicationLike.getResourceString(R.string.at_all_group)).append("\u00A0");

            mAtAll = true;

            mentionedNamesSpannableStringBuilder.add(namesSB.toString());

        } else {
            for (int i = 0; i < len; i++) {
                namesSB.append("@");
                UserHandleInfo atElement = atList.get(i);

                namesSB.append(atElement.mShowName);

                namesSB.append(" ");
                mentionedNamesSpannableStringBuilder.add(i, namesSB.toString());
                namesSB.setLength(0);
            }
        }



        return mentionedNamesSpannableStringBuilder;
    }



    @Override
    protected void findViews(View currentView) {

        findHeader();

        mKeyboardRelativeLayout = (KeyboardRelativeLayout) currentView.findViewById(R.id.root_view);


        mVWaterMark = currentView.findViewById(R.id.v_mask_layer);

        mIvBack = (ImageView) currentView.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) currentView.findViewById(R.id.title_bar_common_title);
        mVFakeStatusBar = currentView.findViewById(R.id.v_fake_statusbar);

        mRvReplyList = (RecyclerView) currentView.findViewById(R.id.rv_reply);
        mChatDetailInputView = (ChatDetailInputView) currentView.findViewById(R.id.chat_detail_input_include);
        mFlFunctionArea = (FrameLayout) currentView.findViewById(R.id.fl_function_area);
        mChatMoreView = (ChatMoreView) currentView.findViewById(R.id.chat_detail_chat_more_view);
        mChatVoiceView = (ChatVoiceView) getView().findViewById(R.id.chat_detail_chat_voice_view);

        mEmojView = currentView.findViewById(R.id.chat_detail_chat_emojicon);
        mEmojView.setVisibility(View.GONE);
        // Emoji panel without stickers. It is added through the child fragment manager so it lives
        // and dies with this fragment; its click listener is set in registerListener.
        emojiconsFragment = new EmojiconsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_STICKER", false);
        emojiconsFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, emojiconsFragment).commit();


        // Shown by popRemoveDialog and dismissed by the UNDO_REPLY_SEND_SUCCESSFULLY broadcast.
        mSendReplyProgressDialogHelper =new ProgressDialogHelper(getActivity());

        mChatVoiceView.handleInit();
    }

    /**
     * Inflated with a null parent because the adapter adds these as header and footer rows instead
     * of placing them under a container.
     */
    private void findHeader() {
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_bing_detail, null);
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.component_footer_bing_detail, null);

        mIvAvatar = (ImageView) mHeaderView.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.iv_avatar);
        mTvBingTitle = (TextView) mHeaderView.findViewById(R.id.tv_bing_title_label);
        mTvTime = (TextView) mHeaderView.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tv_time);
        mTvFromLabel = (TextView) mHeaderView.findViewById(R.id.tv_from_label);
        mTvFromName = (TextView) mHeaderView.findViewById(R.id.tv_from_name);
        mTvUnread = (TextView) mHeaderView.findViewById(R.id.tv_unread);

        mTvBingText = (TextView) mHeaderView.findViewById(R.id.tv_bing_text);
        mTvBingVoice = (TextView) mHeaderView.findViewById(R.id.tv_bing_voice);
        mIvStar = (ImageView) mHeaderView.findViewById(R.id.iv_star);

        mRlReceiverLabel = (RelativeLayout) mHeaderView.findViewById(R.id.rl_receiver);
        mTvReceiverLabel = (TextView) mHeaderView.findViewById(R.id.tv_receiver_label);
        mLlBingResponseLabel = (LinearLayout) mHeaderView.findViewById(R.id.ll_bing_response);
        mTvBingResponseCount = (TextView) mHeaderView.findViewById(R.id.tv_bing_response_count);

        mRvMediaList = (RecyclerView) mHeaderView.findViewById(R.id.rv_media);


        // The footer only holds the "no reply yet" text, toggled by sortRepliesAndRefresh.
        mTvNoReplyYet = (TextView) mFooterView.findViewById(R.id.tv_no_reply_yet);

    }


    /**
     * Header contents first, then adapters; initAdapter adds the already filled header view to the
     * reply list.
     */
    private void initUI() {
        mTvTitle.setText(R.string.detail);
        mChatMoreView.configBingMoreItem();
        initRefreshUI();

        initAdapter();
    }


    /**
     * Two receivers: the main one for list, header, undo and attachment actions, and a separate
     * one for voice stop. unregisterBroadcast removes both.
     */
    private void registerBroadcast() {
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_REFRESH_BING_REPLY_LIGHTLY);
            intentFilter.addAction(ACTION_REFRESH_BING_ATTACH_LIGHTLY);
            intentFilter.addAction(ACTION_SEND_REPLY_FAILED);
            intentFilter.addAction(ACTION_REFRESH_UI);
            intentFilter.addAction(ACTION_NEW_REPLY);
            intentFilter.addAction(ACTION_UNDO_REPLY);
            intentFilter.addAction(UNDO_REPLY_SEND_SUCCESSFULLY);

            LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).registerReceiver(mMainBroadcastReceiver, intentFilter);

        }

        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_STOP_VOICE_REPLY);
            LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).registerReceiver(mVoiceBroadcastReceiver, intentFilter);
        }

    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mMainBroadcastReceiver);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mVoiceBroadcastReceiver);

    }

    /**
     * Attaches every click, keyboard, input, record and panel listener. Several handlers read
     * mBingRoom when clicked, so they expect initData to have succeeded.
     */
    private void registerListener() {
        // Looks up the sponsor and opens their profile; the profile opens only after the lookup
        // succeeds.
        mIvAvatar.setOnClickListener(v -> {
            UserManager.getInstance().queryUserByUserId(getActivity(), mBingRoom.mSponsorUserId, mBingRoom.mSponsorDomainId, new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    startActivity(PersonalInfoActivity.getIntent(BaseApplicationLike.baseApplication, user));
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
                }
            });
        });


        mTvBingVoice.setOnClickListener(v -> {
            // Taps within 500 ms of the previous one are ignored. While the bing voice is playing,
            // a tap stops it instead of starting again.
            if (CommonUtil.isFastTrigger(500)) {
                return;
            }

            if(isBingVoicePlaying) {
                isBingVoicePlaying = false;
                AudioRecord.stopPlaying();
                return;
            }


            // Playback needs storage permission; on denial a dialog points the user to the app's
            // permission settings.
            AndPermission.with(mActivity)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE"
                            , "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(permissions -> playAudio())
                    .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                    .start();
        });


        mTvUnread.setOnClickListener(v -> {
            // Opens the read/unread list on the Read tab when everyone has confirmed, otherwise on
            // the Unread tab.
            BingReadUnreadFragment.ReadOrUnread entry = mBingRoom.isAllConfirm() ? BingReadUnreadFragment.ReadOrUnread.Read: BingReadUnreadFragment.ReadOrUnread.Unread;

            startActivity(BingReadUnreadActivity.getIntent(getActivity(), mBingRoom.mBingId, entry));
        });

        // 表情
        emojiconsFragment.setOnEmojiconClickedListener(new EmojiconGridFragment.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Inserts the emoji into the input at the cursor; nothing is sent until the user
                // presses send.
                EmojiconsFragment.input(mChatDetailInputView.getEmojiIconEditText(), emojicon);
            }

            @Override
            public void onStickerClicked(String stickerName, StickerData stickerData) {
                final User user = ApplicationHelper.getLoginUserSync();
                // Builds a sticker reply, sized 120 by 120, addressed to this bing and tagged with
                // the sponsor id, and sends it at once. Stickers are hidden in the panel, so this
                // path runs only if the panel reports a sticker anyway.
                StickerChatMessage stickerChatMessage = StickerChatMessage.Companion.newSendStickerMessage(
                        getActivity(), stickerName, stickerData.mOriginName, stickerData.getShowName(mActivity), 120, 120, mBingRoom.mBingId,
                        mBingRoom.mBingDomainId, ParticipantType.Bing, null, null, false, -1, -1, mBingRoom.mSponsorUserId);
                sendMessage(stickerChatMessage);
            }
        });

        mIvBack.setOnClickListener((v) -> onBackPressed());

        // Requests the opposite of the current star state; the local flag and icon change only
        // after the server accepts.
        mIvStar.setOnClickListener((v) -> BingManager.getInstance().tagFavor(mBingRoom.mBingId, mBingRoom.mBingDomainId, !mBingRoom.mStar, new BingManager.OnHandleStarListener() {
            @Override
            public void onSuccess() {
                mBingRoom.mStar = !mBingRoom.mStar;
                refreshStarUI();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
            }
        }));


        // -3: keyboard shown, -2: keyboard hidden
        mKeyboardRelativeLayout.setOnKeyboardChangeListener((eventType) -> {
            switch (eventType) {
                case -3:
                    // showEdit closes any open panel when the keyboard appears; the guard keeps it
                    // from running again until a hidden event resets the flag.
                    if (!mKeyboardShowing) {
                        showEdit();
                        mKeyboardShowing = true;
                    }
                    break;
                case -2:
                    mKeyboardShowing = false;
                    mNeedHandingKeyboard = false;
                    break;
            }
        });

        // Stores every measured keyboard height so later screens can size panels without waiting
        // for the keyboard.
        mKeyboardRelativeLayout.setOnKeyBoardHeightListener(height -> CommonShareInfo.setKeyBoardHeight(getActivity(), height));

        ChatDetailInputListener chatDetailInputListener = new ChatDetailInputListener() {
            @Override
            public void onTyping() {
            }

            @Override
            public void clickLeftConnerFunView() {

            }

            @Override
            public void moreFunctionShow() {
                // Delayed 100 ms so the panel toggle runs after the input view's own click
                // handling; skipped if the fragment has lost its activity by then.
                new Handler().postDelayed(() -> {
                    if (getActivity() == null) {
                        return;
                    }
                    showChatMore();
                }, 100);
            }

            @Override
            public void moreFunctionHidden() {
                showEdit();
            }

            @Override
            public void voiceShow() {
                showVoice();
            }

            @Override
            public void emoticonsShow() {
                showEmoji();
            }

            @Override
            public void inputShow() {
                showInput();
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
                LogUtil.e("Audio", "system cancel");

                new Handler().post(() -> {
                    mChatVoiceView.dismissRecordingDialog();
                });

                if (mAudioRecord == null) {
                    return;
                }


                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();

            }

            @Override
            public void record() {

                Log.e("Audio", "record");
                // A new recorder per press. Any playing voice is stopped first, so playback and
                // recording do not overlap.
                mAudioRecord = new AudioRecord();

                AudioRecord.stopPlaying();

                mAudioRecord.setRecordListener(new AudioRecord.RecordListener() {

                    // Callbacks can arrive off the main thread, so every UI change inside them is
                    // posted with runOnUiThread.
                    @Override
                    public void timeout() {
                        Log.e("Audio", "record time out");
                        mActivity.runOnUiThread(() -> {
                            mChatVoiceView.dismissRecordingDialog();
                            AtworkToast.showToast(getResources().getString(R.string.recored_timeout));
                        });
                    }

                    @Override
                    public void recordFinished(final String filePath, final int second) {
                        // The recorded file and its length in seconds become a voice reply. Its
                        // upload path is derived from the new deliveryId, and it is uploaded as a
                        // common file with a voice upload listener.
                        getActivity().runOnUiThread(() -> {
                            //send audio
                            final User loginUser = ApplicationHelper.getLoginUserSync();
                            VoiceChatMessage voiceSendMessage = VoiceChatMessage.newSendVoiceMessage(mActivity, filePath, second, loginUser, mBingRoom.mBingId, ParticipantType.User, ParticipantType.Bing, mBingRoom.mBingDomainId, BodyType.Voice, null, null, false, -1, -1, mBingRoom.mSponsorUserId);
                            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, VoiceChatMessage.getAudioPath(mActivity, voiceSendMessage.deliveryId), voiceSendMessage, false);
                        });

                    }

                    @Override
                    public void tooShort() {
                        LogUtil.e("Audio", "record too short");
                        toastOver(R.string.recording_voice_too_short);
                    }

                    @Override
                    public void recordFail() {
                        LogUtil.e("Audio", "record failed");

                        mAudioRecord.cancelAuthCheckSchedule();

                        getActivity().runOnUiThread(() -> {
                            String appName = getString(R.string.app_name);
                            mChatVoiceView.dismissRecordingDialog();
                            mAudioRecord.cancelRecord();

                            new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                                    .setContent(getString(R.string.tip_record_fail_no_auth, appName))
                                    .hideBrightBtn()
                                    .setDeadBtnText(R.string.i_known)
                                    .show();
                        });
                    }
                });
                mAudioRecord.startRecord();

            }

            @Override
            public void recordEnd() {

                // Waits 200 ms before stopping, so the last part of the recording is captured.
                new Handler().postDelayed(() -> {
                    if (mAudioRecord == null) {
                        return;
                    }

                    mAudioRecord.stopRecord();
                    mChatVoiceView.dismissRecordingDialog();
                }, 200);
            }

            @Override
            public void recordNotCancel() {

            }

            @Override
            public void recordReadyCancel() {

            }

            @Override
            public void recordCancel() {
                LogUtil.e("Audio", "record cancel");

                if (mAudioRecord == null) {
                    LogUtil.e("Audio", "mAudioRecord null");
                    return;
                }

                mAudioRecord.cancelRecord();
                mAudioRecord.cancelAuthCheckSchedule();

                new Handler().postDelayed(() -> mChatVoiceView.dismissRecordingDialog(), 200);
            }

            @Override
            public void recordKill() {
                mActivity.runOnUiThread(() -> {
                    mAudioRecord.cancelRecord();
                    mChatVoiceView.dismissRecordingDialog();
                });
            }

            @Override
            public boolean getRecordViewStatus() {
                return true;
            }

            @Override
            public void onEditTextEmpty() {
                mAtContacts.clear();
            }

            @Override
            public void sendText(String sendString) {

                if(mAtAll) {
                    sendString = AtworkUtil.getAtAllI18n(sendString);
                }

                TextChatMessage textChatMessage = TextChatMessage.newSendTextMessage(BaseApplicationLike.baseApplication, sendString, mBingRoom.mBingId, mBingRoom.mBingDomainId, ParticipantType.Bing, null, null, false, -1, -1, mBingRoom.mSponsorUserId);

                if (mAtContacts.size() > 0) {
                    textChatMessage.textType = 1;
                    textChatMessage.setAtUsers(mAtContacts);
                    textChatMessage.setAtAll(mAtAll);
                }
                sendMessage(textChatMessage);

                mAtContacts.clear();
                mChatDetailInputView.clearEditText();

                mAtAll = false;
            }

            @Override
            public void inputAt() {
                mIsAtMode = true;

                Intent intent = ContactCommonListActivity.getIntent(getActivity(), ContactCommonListViewMode.SELECT, ParticipantType.Bing, mBingRoom.mBingId, mBingRoom.mOrgCode);
                startActivityForResult(intent, GET_MEMBER_AT);
            }

            @Override
            public void voiceMode() {
                hideAll();
            }
        };

        // The voice view and the input view share one listener, so a record or panel event is
        // handled the same way whichever view raises it.
        mChatVoiceView.setChatDetailInputListener(chatDetailInputListener);
        mChatVoiceView.setChatDetailInputView(mChatDetailInputView);
        mChatDetailInputView.setChatDetailInputListener(chatDetailInputListener);

        // The receiver row and its label both open the read-only member list.
        mRlReceiverLabel.setOnClickListener(v -> showReceiverList());

        mTvReceiverLabel.setOnClickListener(v -> showReceiverList());


        mChatMoreView.setChatMoreViewListener(new ChatMoreView.ChatMoreViewListener() {
            @Override
            public void cameraClick() {
                if (VoipHelper.isHandingVideoVoipCall()) {
                    AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
                    return;
                }

                AndPermission.with(BingDetailFragment.this.mActivity)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE"
                                , "android.permission.READ_EXTERNAL_STORAGE"
                                )
                        .onGranted(permissions -> AndPermission.with(BingDetailFragment.this.mActivity)
                                .runtime()
                                .permission("android.permission.CAMERA")
                                .onGranted(permissions1 -> {
                                        if (!BaseApplicationLike.baseApplication.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                                            AtworkToast.showToast(getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                                            return;
                                        }

                                    // Extends the biometric protection window before leaving for
                                    // the camera, so returning does not prompt for authentication
                                    // again.
                                    BiometricAuthenticationRouter.INSTANCE.refreshTempOverProtectTime();
                                    // IntentUtil.camera starts the capture and returns the target
                                    // path; that path is kept for the two result steps.
                                    mPhotoPath = IntentUtil.camera(BingDetailFragment.this, GET_CAMERA);
                                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                })
                                .onDenied(permissions1 -> AtworkUtil.popAuthSettingAlert(BingDetailFragment.this.mActivity, "android.permission.CAMERA"))
                                .start())
                        .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(BingDetailFragment.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        .start();
            }

            @Override
            public void photoClick() {
                AndPermission.with(BingDetailFragment.this.mActivity)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE"
                                , "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> {
                            Intent intent = MediaSelectActivity.getIntent(BaseApplicationLike.baseApplication);
                            // Allows choosing full-size originals; the chosen mode returns as
                            // DATA_SELECT_FULL_MODE.
                            intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", true);
                            intent.setType(IMAGE_TYPE);
                            startActivityForResult(intent, GET_PHOTO);
                        })
                        .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(BingDetailFragment.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        .start();
            }

            @Override
            public void cardClick() {
            }

            @Override
            public void locationClick() {

            }

            @Override
            public void giveRedEnvelope() {

            }

            @Override
            public void meetingClick() {

            }

            @Override
            public void fileClick() {
                AndPermission.with(BingDetailFragment.this.mActivity)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE"
                                , "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> {
                            // Opens the file picker in send mode; the selection returns through
                            // GET_FILE.
                            Intent intent = FileSelectActivity.getIntent(BaseApplicationLike.baseApplication, FileSelectActivity.SelectMode.SEND, false,  false);
                            startActivityForResult(intent, GET_FILE);
                        })
                        .onDenied(permissions -> AtworkUtil.popAuthSettingAlert(BingDetailFragment.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        .start();
            }



            @Override
            public void dropboxClick() {
                // Dropbox is a protected item, so the selection screen opens only after
                // BiometricAuthenticationRouter grants access.
                ActivityInfo activityInfo = new ActivityInfo(null, SaveToDropboxActivity.class.getName(), ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag()));
                BiometricAuthenticationRouter.INSTANCE.route(mActivity, new BiometricAuthenticationRouteAction(activityInfo, null) {
                    @Override
                    public void action(Context context) {
                        doDropboxClick();
                    }
                });
            }

            @Override
            public void docCenterClick() {
                DocOpsActivity.Companion.startActivityForResult(BingDetailFragment.this, 12, 4);
            }

            @Override
            public void microVideoClick() {
            }

            @Override
            public void voteClick() {
            }

            @Override
            public void bingClick() {
            }

            @Override
            public void voipConfClick() {
            }

            @Override
            public void ymtcCiscoClick() {
            }
        });


    }

    /**
     * Opens the current user's own dropbox in send mode, in the configured domain; the literal 6
     * equals GET_DROPBOX_TO_SEND.
     */
    private void doDropboxClick() {
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        dropbox.mSourceType = Dropbox.SourceType.User;

        Intent intent = SaveToDropboxActivity.getIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send,false);
        startActivityForResult(intent, 6);
    }

    /**
     * Read-only member list for this bing, without selection.
     */
    private void showReceiverList() {
        startActivity(ContactCommonListActivity.getIntent(getActivity(), ContactCommonListViewMode.SHOW, ParticipantType.Bing, mBingRoom.mBingId, mBingRoom.mOrgCode));
    }


    /**
     * Blocked during a VoIP call. The anonymous VoiceMedia exposes the bing's voice media id and
     * original message id to AudioRecord.
     */
    private void playAudio() {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        final VoiceMedia voiceMedia = new VoiceMedia() {
            @Override
            public String getMediaId() {
                return mBingRoom.mVoiceMediaId;
            }

            @Override
            public String getKeyId() {
                return mBingRoom.mBingPostMessage.mOriginalMessageId;
            }
        };


        // A tap while that voice file is still downloading is ignored, so a second download is not
        // started.
        if (MediaCenterNetManager.isDownloading(voiceMedia.getMediaId())) {
            return;
        }



        isBingVoicePlaying = true;

        // The icon swaps are posted to the view and skipped once the fragment is detached, since
        // playback can outlive the screen.
        AudioRecord.playAudio(getActivity(), voiceMedia, new VoicePlayListener() {
            @Override
            public void start() {
                mTvBingVoice.post(() -> {
                    if (!isAdded()) {
                        return;
                    }

                    mTvBingVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_bing_voice_stop), null, null, null);
                });
            }

            @Override
            public void stop(final VoiceMedia voiceMedia) {
                mTvBingVoice.post(() -> {
                    if (!isAdded()) {
                        return;
                    }

                    mTvBingVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_bing_voice_play), null, null, null);
                });
            }
        });
    }

    private boolean initData() {

        // Read before the bing lookup, so panel sizing works from the first layout.
        mKeyboardInputHeight = getKeyBoardHeight();

        Bundle bundle = getArguments();
        if (null != bundle) {
            String bingId = bundle.getString("DATA_BING_ROOM_ID");
            // Loads the room synchronously. A null result toasts, finishes and returns false,
            // which stops onViewCreated from building the UI.
            mBingRoom = BingManager.getInstance().queryBingRoomSync(getActivity(), bingId);

            if (null == mBingRoom) {
                toastOver(R.string.message_expired);
                finish();
                return false;
            }
        }

        // Gives the input view its host fragment.
        mChatDetailInputView.setFragment(this);

        return true;
    }


    private void initAdapter() {
        // Links are listed before attachments in a single list. The sponsor flag is passed on to
        // the attachment adapter.
        List<BingMediaFollow> followList = new ArrayList<>();
        followList.addAll(mBingRoom.mLinkList);
        followList.addAll(mBingRoom.mAttachList);
        mBingDetailMediaAttachAdapter = new BingDetailMediaAttachAdapter(getActivity(), followList, mBingRoom.isSelfSponsor(getActivity()));
        mBingDetailMediaAttachAdapter.setBingMediaAttachItemClickListener(new BingMediaAttachItemClickListener() {
            @Override
            public void linkClick(BingHyperlink bingHyperlink) {
                ArticleItem articleItem = new ArticleItem();
                articleItem.url = bingHyperlink.mUrl;
                articleItem.mCoverUrl = bingHyperlink.mCoverUrl;
                articleItem.title = bingHyperlink.mTitle;
                articleItem.summary = bingHyperlink.mSummary;

                WebViewControlAction webViewControlAction = WebViewControlAction.newAction()
                        .setUrl(bingHyperlink.mUrl)
                        .setTitle(bingHyperlink.mTitle)
                        .setArticleItem(articleItem);

                Intent intent = WebViewActivity.getIntent(getActivity(), webViewControlAction);
                getActivity().startActivity(intent);
            }

            @Override
            public void imageClick(BingAttachment bingMediaFollow) {
                showImageSwitchFragmentInAttach(bingMediaFollow);
            }

            @Override
            public void fileClick(BingAttachment bingMediaFollow) {
                showFileStatusFragmentInAttach(mBingRoom.mDiscussionId, bingMediaFollow);
            }
        });

        // Vertical scrolling is disabled for the attachment list because it sits inside the reply
        // list's header and the outer list does all scrolling.
        LinearLayoutManager bingAttachLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvMediaList.setLayoutManager(bingAttachLayoutManager);
        mRvMediaList.setAdapter(mBingDetailMediaAttachAdapter);



        // Touching the reply list hides the keyboard. Returning false lets the list handle the
        // touch and scroll as usual.
        mRvReplyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AtworkUtil.hideInput(mActivity);
                return false;
            }
        });



        // Long-press handler. Your own confirm messages are ignored, and your own sent replies
        // offer removal. On anyone else's reply, their contact is looked up and inserted as an
        // @mention.
        mBingReplyListAdapter = new BingReplyListAdapter(getActivity(), mReplyMessageList, mBingRoom.mDiscussionId, (position) -> {
            ChatPostMessage replyMessage = mReplyMessageList.get(position);

            if(ChatMessageHelper.isSender(replyMessage)) {
                if(replyMessage instanceof BingConfirmChatMessage) {
                    return;
                }

                if(ChatStatus.Sended == replyMessage.chatStatus) {
                    popRemoveDialog(replyMessage);
                }


                return;
            }

            // Raised before the mention opens the keyboard and lowered after two seconds or when
            // the keyboard hides.
            mNeedHandingKeyboard = true;

            new Handler().postDelayed(() -> {
                mNeedHandingKeyboard = false;
            }, 2000);

            ContactQueryHelper.queryContact(getActivity(), mBingRoom.mOrgCode, replyMessage.mFromDomain, replyMessage.from, (item) -> {
                if(item != null) {
                    handleAvatarLongClick(item);
                }
            });


        });

        // The header goes in before the footer, so the bing body sits above the replies and the
        // empty-state text below them.
        mBingReplyListAdapter.addHeaderView(mHeaderView);

        // Failed replies can be resent from their row.
        mBingReplyListAdapter.setReSendListener(message -> resendMessage(message));

        mBingReplyListAdapter.addFooterView(mFooterView);

        mBingReplyListAdapter.setReplyItemClickListener(new ReplyItemClickListener() {
            @Override
            public void imageClick(ImageChatMessage imageChatMessage) {
                showImageSwitchFragmentInReply(imageChatMessage);
            }

            // File replies that are GIF or still images open in the image viewer like image
            // replies; any other file opens the file status dialog.
            @Override
            public void fileCLick(FileTransferChatMessage fileTranserChatMessage) {
                if(fileTranserChatMessage.isGifType() || fileTranserChatMessage.isStaticImgType()) {
                    showImageSwitchFragmentInReply(fileTranserChatMessage);

                } else{
                    showFileStatusFragmentInReply(fileTranserChatMessage);
                }

            }
        });


        LinearLayoutManager replyLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvReplyList.setLayoutManager(replyLayoutManager);
        mRvReplyList.setAdapter(mBingReplyListAdapter);


    }

    /**
     * Refreshes the send time, status and sender avatar and name before resending, so the reply
     * sorts and shows as newly sent.
     */
    private void resendMessage(ChatPostMessage message) {
        message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        message.chatStatus = ChatStatus.Sending;
        message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(BaseApplicationLike.baseApplication);
        message.mMyName = LoginUserInfo.getInstance().getLoginUserName(BaseApplicationLike.baseApplication);

        doResendMessage(message);
    }

    /**
     * After confirmation, shows the progress dialog and sends an undo event for this reply. The
     * row disappears only when ACTION_UNDO_REPLY arrives, and the dialog closes on
     * UNDO_REPLY_SEND_SUCCESSFULLY.
     */
    private void popRemoveDialog(ChatPostMessage message) {
        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.delete_my_reply)
                .setBrightBtnText(R.string.delete)
                .setClickBrightColorListener((atworkAlertDialog) -> {
                    mSendReplyProgressDialogHelper.show();

                    BingUndoEventMessage undoEventMessage = BingUndoEventMessage.newUndoEventMessage(BaseApplicationLike.baseApplication, mBingRoom.mBingId, mBingRoom.mBingDomainId, message.deliveryId);

                    BingManager.getInstance().sendMessage(undoEventMessage);
                })
                .show();
    }

    private void loadReplyList() {
        // Stored replies arrive in a callback. They are appended, sorted, then marked read with
        // receipts, and the bing list is told to refresh lightly.
        BingManager.getInstance().queryBingReplyListInShow(getActivity(), mBingRoom.mBingId, (messageList) -> {
            mReplyMessageList.addAll(messageList);
            sortRepliesAndRefresh(true);
            clearUnreadAndSendScript();
            BingUIRefreshHelper.refreshBingListLightly();
        });
    }

    /**
     * Also called from onStop, which can run after initData failed, hence the null guard.
     */
    private void clearUnreadAndSendScript() {
        if(mBingRoom == null) {
            return;
        }

        // Clears unread state in both the manager and the database, then sends read receipts for
        // every reply in the list.
        BingManager.getInstance().clearReplyUnreadStatus(mBingRoom.mBingId);
        BingDaoService.getInstance().clearAllUnread(mBingRoom.mBingId);
        BingManager.getInstance().sendReadReceipts(BaseApplicationLike.baseApplication, mBingRoom, mReplyMessageList);
    }

    private void sortReplies() {
        // Sorts the shared list in place, so the adapter sees the new order after the next notify.
        Collections.sort(mReplyMessageList, ReplyTimeComparator.INSTANCE);
    }

    /**
     * Passes the two times to TimeUtil.compareTo in swapped order, so the result is the reverse of
     * the order TimeUtil.compareTo gives for message then other.
     */
    static int compareRepliesNewestFirst(ChatPostMessage message, ChatPostMessage other) {
        return TimeUtil.compareTo(other.deliveryTime, message.deliveryTime);
    }


    /**
     * Fills the header once: title and avatar, body by type, source discussion, time, star and
     * receivers.
     */
    private void initRefreshUI() {
        if(mBingRoom == null) {
            return;
        }
        refreshTitleAndAvatar();


        if (BingType.TEXT == mBingRoom.mBingType) {
            mTvBingText.setVisibility(View.VISIBLE);
            mTvBingVoice.setVisibility(View.GONE);

            mTvBingText.setText(mBingRoom.mContent);

        } else if (BingType.VOICE == mBingRoom.mBingType) {
            mTvBingText.setVisibility(View.GONE);
            mTvBingVoice.setVisibility(View.VISIBLE);

            // Voice bings show their length followed by a double quote, so 12 seconds reads 12".
            mTvBingVoice.setText(mBingRoom.mVoiceDuration + "\"");
        }

        if (SourceType.DISCUSSION == mBingRoom.mSourceType) {
            // For bings sent from a discussion, the "from" label and name appear only after the
            // discussion lookup succeeds; on failure they stay hidden.
            DiscussionManager.getInstance().queryDiscussion(getActivity(), mBingRoom.mDiscussionId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                @Override
                public void onSuccess(Discussion discussion) {
                    mTvFromLabel.setVisibility(View.VISIBLE);
                    mTvFromName.setVisibility(View.VISIBLE);
                    mTvFromName.setText(discussion.mName);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleTokenError(errorCode, errorMsg);
                }
            });
        }

        mTvTime.setText(TimeViewUtil.getUserCanViewTime(getActivity(), mBingRoom.mTime));

        refreshStarUI();


        setShowBingMembersLabel();

    }

    private void refreshTitleAndAvatar() {
        // Sponsor avatar and readable title. The title template holds the sponsor's name, resolved
        // in the context of the discussion id.
        AvatarHelper.setUserAvatarById(mIvAvatar, mBingRoom.mSponsorUserId, mBingRoom.mSponsorDomainId, true, true);

        SetReadableNameParams setReadableNameParams =
                SetReadableNameParams.newSetReadableNameParams()
                        .setTextView(mTvBingTitle)
                        .setUserId(mBingRoom.mSponsorUserId)
                        .setDomainId(mBingRoom.mSponsorDomainId)
                        .setDiscussionId(mBingRoom.mDiscussionId)
                        .setTitleHolder(getActivity().getString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(setReadableNameParams);
    }

    private void refreshUnreadTv() {
        // Shows "all confirmed" or the number still unconfirmed, e.g. 3 of 10 members left gives
        // the count text filled with 3.
        if(mBingRoom.isAllConfirm()) {
            mTvUnread.setText(R.string.bing_all_confirm);

        } else {
            mTvUnread.setText(getStrings(R.string.bing_not_confirm_sum, mBingRoom.getUnConfirmCount()));

        }
    }


    final void refreshStarUI() {
        if (mBingRoom.mStar) {
            mIvStar.setImageResource(R.mipmap.icon_bing_favor);

        } else {
            mIvStar.setImageResource(R.mipmap.icon_bing_un_favor);
        }
    }


    /**
     * With no members the label is blanked. Otherwise it shows the first member's readable name;
     * for more than one member the template "%s" plus a count suffix is used. Example: 4 members
     * give the first name followed by the suffix formatted with 4.
     */
    public void setShowBingMembersLabel() {
        List<BingMember> memberList = mBingRoom.mMemberList;
        if(ListUtil.isEmpty(memberList)) {
            mTvReceiverLabel.setText("");
            return;
        }


        SetReadableNameParams setReadableNameParams =
                SetReadableNameParams.newSetReadableNameParams()
                        .setTextView(mTvReceiverLabel)
                        .setUserId(memberList.get(0).getId())
                        .setDomainId(memberList.get(0).getDomainId())
                        .setDiscussionId(mBingRoom.mDiscussionId);

        if(1 != memberList.size()) {
            setReadableNameParams.setTitleHolder("%s" + ApplicationHelper.getResourceString(R.string.bing_select_contact_suffix, memberList.size()));
        }
        ContactShowNameHelper.setReadableNames(setReadableNameParams);
    }


    /**
     * Opens the file dialog for a bing attachment. Changes to the file data are written back into
     * the stored bing message. Voice playback stops and the keyboard closes so the dialog has
     * focus.
     */
    private void showFileStatusFragmentInAttach(String gid, FileStatusInfo attachmentFile) {
        CommonFileStatusFragment fileStatusFragment = new CommonFileStatusFragment();
        fileStatusFragment.initBundle(gid, attachmentFile);
        fileStatusFragment.setUpdateFileDataListener(fileData -> BingDaoService.getInstance().updateBingMessage(BaseApplicationLike.baseApplication, mBingRoom.mBingPostMessage));
        fileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");

        AudioRecord.stopPlaying();
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }

    /**
     * Same dialog for a file reply, tied to the bing's discussion id.
     */
    private void showFileStatusFragmentInReply(FileTransferChatMessage file) {
        FileStatusFragment fileStatusFragment = new FileStatusFragment();
        fileStatusFragment.initBundle(mBingRoom.mDiscussionId, file, null);
        fileStatusFragment.show(getChildFragmentManager(), "FILE_DIALOG");

        AudioRecord.stopPlaying();
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }

    /**
     * The viewer takes its image list from a static list on ImageSwitchInChatActivity, so it is
     * rebuilt from the replies before opening. indexOf gives -1 if the message is not in the
     * rebuilt list.
     */
    private void showImageSwitchFragmentInReply(ChatPostMessage imageMessage) {
        refreshImageChatMessageList();
        int count = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(imageMessage);

        Intent intent = new Intent();
        intent.putExtra("image_count", count);
        intent.setClass(BaseApplicationLike.baseApplication, ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingHelper.makeFakeSession(mBingRoom));

        startActivity(intent, false);

        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }

    /**
     * The list is rebuilt from image attachments, and the start index is found by matching key
     * ids. Example: the key of the second of three images gives 1; no match gives the list size,
     * 3.
     */
    private void showImageSwitchFragmentInAttach(BingAttachment bingMediaFollow) {
        refreshImageAttachList();

        int count = 0;
        for (ChatPostMessage imageChatMessage : ImageSwitchInChatActivity.sImageChatMessageList) {
            if (bingMediaFollow.getKeyId() != null && bingMediaFollow.getKeyId().equals(imageChatMessage.deliveryId)) {
                break;
            }
            count++;
        }

        Intent intent = new Intent();
        intent.putExtra("image_count", count);
        intent.setClass(BaseApplicationLike.baseApplication, ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingHelper.makeFakeSession(mBingRoom));
        intent.putExtra("DATA_BING_ID", mBingRoom.mBingId);

        startActivity(intent, false);
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }


    /**
     * Wraps each image attachment in a bare ImageChatMessage whose deliveryId is the attachment's
     * key id, so the index scan above and the viewer can match it.
     */
    private void refreshImageAttachList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        for (BingAttachment mediaFollow : mBingRoom.mAttachList) {
            if (!mediaFollow.isImgType()) {
                continue;
            }

            ImageChatMessage imageChatMessage = new ImageChatMessage();
            imageChatMessage.mBodyType = BodyType.Image;
            imageChatMessage.deliveryId = mediaFollow.getKeyId();
            imageChatMessage.mediaId = mediaFollow.mMediaId;
            imageChatMessage.isGif = mediaFollow.isGifType();

            ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage);
        }
    }

    /**
     * Collects image replies plus file replies that are GIF or still images, in the same set that
     * fileCLick sends to the viewer, then sorts them with ImageMessageTimeComparator.
     */
    private void refreshImageChatMessageList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        //过滤所有的imageChatMessage
        for (ChatPostMessage chatPostMessage : mReplyMessageList) {

            if(chatPostMessage instanceof ImageChatMessage || chatPostMessage instanceof FileTransferChatMessage) {

            } else {
                continue;
            }


            if(chatPostMessage instanceof FileTransferChatMessage) {

                FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage)chatPostMessage;

                if(fileTransferChatMessage.isGifType() || fileTransferChatMessage.isStaticImgType()) {
                    ImageSwitchInChatActivity.sImageChatMessageList.add(chatPostMessage);

                }
            } else {
                ImageSwitchInChatActivity.sImageChatMessageList.add(chatPostMessage);
            }
        }
        Collections.sort(ImageSwitchInChatActivity.sImageChatMessageList, ImageMessageTimeComparator.INSTANCE);
    }

    /**
     * Swaps the arguments of TimeUtil.compareTo, giving the reverse of its order for item then
     * other.
     */
    static int compareImageMessagesNewestFirst(ChatPostMessage item, ChatPostMessage other) {
        return TimeUtil.compareTo(other.deliveryTime, item.deliveryTime);
    }

    /**
     * Inserts "@" + contact title + a no-break space at the cursor, switching voice input back to
     * text first, and records the contact for sendText. The direct-append flag is raised only
     * around appendText and showInput.
     */
    private void handleAvatarLongClick(ShowListItem item) {
        if (mChatDetailInputView.getChatInputType() == ChatInputType.Voice) {
            mChatDetailInputView.textMode(true);
        }
        mChatDetailInputView.isAppendAtMembersDirectly = true;

        int pos = mChatDetailInputView.getEmojiIconEditText().getSelectionStart();

        StringBuilder atSb = new StringBuilder();
        atSb.append("@");
        atSb.append(item.getTitle());
        atSb.append("\u00A0");

        // The saved cursor is moved past the inserted text. Example: cursor 3 and "@Ann" plus a
        // no-break space (5 chars) give 8.
        pos = pos + atSb.length();

        SpannableString atString = new SpannableString(atSb.toString());
        mChatDetailInputView.appendText(atString);
        mAtContacts.add(ContactHelper.toUserHandleInfo(item));

        showInput();

        mChatDetailInputView.isAppendAtMembersDirectly = false;
        mChatDetailInputView.getEmojiIconEditText().setSelection(pos);
    }


    @Override
    protected boolean onBackPressed() {
        hideInput();
        finish();
        return false;
    }


    /**
     * Toggles the more panel: when shown, the keyboard returns; when hidden, the panel opens with
     * the close icon and the keyboard is hidden without resizing the layout.
     */
    private void showChatMore() {
        if (mChatMoreView.isShown()) {
            mChatDetailInputView.showMoreImage();
            showInput();
        } else {
            mChatDetailInputView.showCloseImage();
            changeMenuView(mChatMoreView);
            hideInputNothingMode();
        }
    }


    // 切换视图
    public void changeMenuView(View view) {
        // Finds which of the other two panels is currently visible. If none is, the target is
        // shown at once; otherwise the first visible one slides down and is hidden before the
        // target is shown.
        List<View> viewList = new ArrayList<>();
        viewList.add(mChatMoreView);
        viewList.add(mEmojView);
        viewList.add(mChatVoiceView);
        viewList.remove(view);


        List<View> shownViewList =  CollectionsKt.filter(viewList, (item)-> item.isShown() );



        if (ListUtil.isEmpty(shownViewList)) {
            showMenuView(view);
            return;
        }

        View hideView = shownViewList.get(0);

        //隐藏动画
        mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHideAnimation.setDuration(100);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The view is set GONE only after the slide ends, so it is not cut off
                // mid-animation, and the next panel opens only then.
                hideView.setVisibility(View.GONE);
                showMenuView(view);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
        });
        hideView.startAnimation(mHideAnimation);
    }

    /**
     * After 100 ms the function area and the panel become visible, and the panel slides up from
     * 1.0 of its height to 0.
     */
    public void showMenuView(View view) {
        view.postDelayed(() -> {
            mFlFunctionArea.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            //显示动画
            mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAnimation.setDuration(100);
            view.setAnimation(mShowAnimation);
        }, 100);
    }


    /**
     * ADJUST_NOTHING keeps the window from resizing while the keyboard closes, and the area is
     * sized to the panel height first, so the panel takes the keyboard's place with no jump.
     */
    private void hideInputNothingMode() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        handleFunctionAreaHeight(getFunctionAreaShowHeight());
        mFlFunctionArea.setVisibility(View.VISIBLE);
        hideInput();
    }

    private void hideInput() {
        AtworkUtil.hideInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
    }

    private void showEmoji() {
        // The height is set even when the panel is already shown; only the switch is skipped.
        mEmojView.getLayoutParams().height = getFunctionAreaShowHeight();
        if (mEmojView.isShown()) {
            return;
        }
        hideInputNothingMode();
        changeMenuView(mEmojView);
    }

    private void showVoice() {
        mChatVoiceView.getLayoutParams().height = getFunctionAreaShowHeight();
        if (mChatVoiceView.isShown()) {
            return;
        }
        hideInputNothingMode();
        changeMenuView(mChatVoiceView);
    }

    private void showEdit() {
        // Sizes the more panel. Forces the keyboard hidden state only when that panel is not open,
        // then closes every panel.
        mChatMoreView.getLayoutParams().height = getFunctionAreaShowHeight();

        if (!mChatMoreView.isShown()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        hideFunctionArea();

        mChatDetailInputView.showIvSwitchEmojiIcon();
    }


    /**
     * KeyboardHeightHelper derives the panel height from the stored keyboard height, including its
     * -1 start value.
     */
    private int getFunctionAreaShowHeight() {
        return KeyboardHeightHelper.getFunctionAreaShowHeight(mKeyboardInputHeight);
    }

    /**
     * The area and the more and voice panels share one height.
     */
    private void handleFunctionAreaHeight(int height) {
        mFlFunctionArea.getLayoutParams().height = height;
        mChatMoreView.getLayoutParams().height = height;
        mChatVoiceView.getLayoutParams().height = height;
    }


    private int getKeyBoardHeight() {
        return CommonShareInfo.getKeyBoardHeight(getActivity());
    }

    private void hideFunctionArea() {
        mFlFunctionArea.setVisibility(View.GONE);
        mChatMoreView.setVisibility(View.GONE);
        mEmojView.setVisibility(View.GONE);
        mChatVoiceView.setVisibility(View.GONE);
    }

    /**
     * If a panel is open, it collapses to keyboard height while the keyboard opens, to avoid a
     * jump. After 300 ms the window goes back to ADJUST_RESIZE and the area is hidden, unless the
     * fragment has been detached.
     */
    private void showInput() {
        if (mFlFunctionArea.isShown()) {
            mChatMoreView.setVisibility(View.GONE);
            mEmojView.setVisibility(View.GONE);
            handleFunctionAreaHeight(mKeyboardInputHeight);
            mFlFunctionArea.requestLayout();
        }
        AtworkUtil.showInput(getActivity(), mChatDetailInputView.getEmojiIconEditText());
        new Handler().postDelayed(() -> {
            if (!isAdded()) {
                return;
            }

            getActivity()
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mFlFunctionArea.setVisibility(View.GONE);
        }, 300);
    }

    /**
     * Closes the keyboard and every panel, and resets the emoji switch icon.
     */
    private void hideAll() {
        mChatDetailInputView.showIvSwitchEmojiIcon();

        hideInput();
        hideFunctionArea();
    }

    /**
     * Marks a reply whose local file is missing as not sent, including the file status for
     * file-backed messages, so its row offers resend.
     */
    private void localFileNotExist(ChatPostMessage message) {
        AtworkToast.showToast(getResources().getString(R.string.file_not_exists));
        message.chatStatus = ChatStatus.Not_Send;
        if (message instanceof HasFileStatus) {
            ((HasFileStatus) message).setFileStatus(FileStatus.NOT_SENT);
        }
    }


    /**
     * Order matters: the reply is shown and cached before BingManager sends it, so status updates
     * from the send find it in the list. Input and panels close afterwards.
     */
    private void sendMessage(final ChatPostMessage sendMessage) {
        addMsgToUI(sendMessage);
        BingReplyMessageCache.getInstance().addBingReply(mBingRoom.mBingId, sendMessage);
        replyListViewGoToTop();
        BingManager.getInstance().sendMessage(sendMessage);
        hideInput();
        hideAll();
    }

    private void addMsgToUI(final ChatPostMessage message){
        // A resent reply is the same object already in the list, so this check keeps it from
        // appearing twice.
        if(!mReplyMessageList.contains(message)) {
            mReplyMessageList.add(message);
        }

        sortRepliesAndRefresh(true);
    }

    /**
     * Entry for replies that need an upload. A missing path or file marks the reply not sent and
     * stops. Otherwise it is shown, cached and stored in the database before the upload starts,
     * then given the upload listener for its type.
     */
    private void sendWithProgressMessage(final String type, final String filePath, final ChatPostMessage sendMessage, boolean needCheckSum) {

        if (TextUtils.isEmpty(filePath)) {
            localFileNotExist(sendMessage);
            return;
        }

        File file = new File(filePath);
        if(!file.exists()) {
            localFileNotExist(sendMessage);
            return;
        }

        addMsgToUI(sendMessage);

        replyListViewGoToTop();

        BingReplyMessageCache.getInstance().addBingReply(mBingRoom.mBingId, sendMessage);
        BingDaoService.getInstance().insertOrUpdateReplyMessage(BaseApplicationLike.baseApplication, sendMessage);


        // Full-size images go through a separate upload call; every other type is built with the
        // type, the deliveryId as message id, the path and the checksum choice.
        if(MediaCenterNetManager.IMAGE_FULL_FILE.equals(type)) {
            MediaCenterNetManager.uploadFullImageFile(getActivity(), sendMessage.deliveryId, filePath);

        } else {
            UploadFileParamsMaker maker = UploadFileParamsMaker.newRequest()
                    .setType(type)
                    .setMsgId(sendMessage.deliveryId)
                    .setFilePath(filePath)
                    .setNeedCheckSum(needCheckSum);
            MediaCenterNetManager.uploadFile(getActivity(), maker);
        }


        // The listener adders check status and existing listeners themselves; other message types
        // get no listener here.
        if (sendMessage instanceof VoiceChatMessage) {
            addVoiceSendingListener((VoiceChatMessage) sendMessage);

        } else if (sendMessage instanceof ImageChatMessage) {
            addImgSendingListener((ImageChatMessage) sendMessage);

        } else if (sendMessage instanceof FileTransferChatMessage) {
            addFileSendingListener((FileTransferChatMessage) sendMessage);
        }

        hideInput();
        hideAll();

    }

    /**
     * An empty list shows the "no reply yet" footer, hides the reply count and sets the list's
     * ABOVE anchor to -1. A non-empty list is sorted only when asked, renotified, shows its count
     * (e.g. "4"), and is anchored above the input area.
     */
    private void sortRepliesAndRefresh(boolean isSort) {

        if (ListUtil.isEmpty(mReplyMessageList)) {
            mTvNoReplyYet.setVisibility(View.VISIBLE);
            mRvReplyList.setVisibility(View.VISIBLE);

            mLlBingResponseLabel.setVisibility(View.GONE);

            RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) mRvReplyList.getLayoutParams();
            rlLp.addRule(RelativeLayout.ABOVE, -1);
            mRvReplyList.setLayoutParams(rlLp);

        } else {
            if (isSort) {
                sortReplies();
            }

            refreshBingReplyListAdapter();


            mRvReplyList.setVisibility(View.VISIBLE);
            mTvNoReplyYet.setVisibility(View.GONE);
            mLlBingResponseLabel.setVisibility(View.VISIBLE);
            mTvBingResponseCount.setText("" + mReplyMessageList.size());

            RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) mRvReplyList.getLayoutParams();
            rlLp.addRule(RelativeLayout.ABOVE, R.id.chat_detail_input_area);
            mRvReplyList.setLayoutParams(rlLp);
        }
    }

    private void replyListViewGoToTop() {
    }

    private void doResendMessage(final ChatPostMessage sendMessage) {
        // The retry count goes up for each resend. Text resends directly. Voice always re-uploads.
        // Images and files re-upload from their local path only when no mediaId exists; with a
        // mediaId they are marked sent and only the message is resent.
        sendMessage.mRetries++;
        if (sendMessage instanceof TextChatMessage) {
            sendMessage(sendMessage);


        } else if (sendMessage instanceof VoiceChatMessage) {
            VoiceChatMessage voiceSendMessage = (VoiceChatMessage) sendMessage;
            voiceSendMessage.fileStatus = FileStatus.SENDING;
            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, VoiceChatMessage.getAudioPath(mActivity, voiceSendMessage.deliveryId), voiceSendMessage, false);

        } else if (sendMessage instanceof ImageChatMessage) {
            ImageChatMessage imageSendMessage = (ImageChatMessage) sendMessage;

            if(StringUtils.isEmpty(imageSendMessage.mediaId)) {
                imageSendMessage.fileStatus = FileStatus.SENDING;
                imageSendMessage.progress = 0;

                String type;
                if(imageSendMessage.isFullMode()) {
                    type = MediaCenterNetManager.IMAGE_FULL_FILE;
                } else {
                    type = MediaCenterNetManager.IMAGE_FILE;
                }

                // The local path comes from ImageShowHelper for this message; a missing file is
                // handled by localFileNotExist in sendWithProgressMessage.
                String filePath = ImageShowHelper.getImageChatMsgPath(mActivity, imageSendMessage);
                sendWithProgressMessage(type, filePath, imageSendMessage, false);

            } else {
                imageSendMessage.fileStatus = FileStatus.SENDED;
                sendMessage(imageSendMessage);
            }

        } else if (sendMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) sendMessage;

            if(StringUtils.isEmpty(fileTransferChatMessage.mediaId)) {
                fileTransferChatMessage.fileStatus = FileStatus.SENDING;
                fileTransferChatMessage.progress = 0;
                sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, fileTransferChatMessage.filePath, fileTransferChatMessage, false);

            } else {
                fileTransferChatMessage.fileStatus = FileStatus.SENDED;
                sendMessage(fileTransferChatMessage);
            }
        } else {
            refreshBingReplyListAdapter();
        }
    }

    private void refreshBingReplyListAdapter() {

        // Every refresh removes replies marked Reject, so a rejected reply vanishes on the next
        // refresh from any source.
        CollectionsKt.removeAll(mReplyMessageList, (item) -> ChatStatus.Reject == item.chatStatus);
        mBingReplyListAdapter.notifyDataSetChanged();
    }


    /**
     * One AsyncTask per file. The message is built in the background, and its expiry is a number
     * of days from now when the domain enables expiring chat files, otherwise -1.
     */
    private void sendFiles(final List<FileData> fileList) {
        for (final FileData fileData : fileList) {
            new AsyncTask<Void, Void, FileTransferChatMessage>() {
                @Override
                protected FileTransferChatMessage doInBackground(Void... params) {
                    long expiredTime = DomainSettingsManager.getInstance().handleChatFileExpiredFeature() ?
                        TimeUtil.getTimeInMillisDaysAfter(DomainSettingsManager.getInstance().getChatFileExpiredDay()) : -1;
                    final User loginUser = ApplicationHelper.getLoginUserSync();
                    return FileTransferChatMessage.newFileTransferChatMessage(AtworkApplicationLike.baseApplication, fileData, loginUser, mBingRoom.mBingId, ParticipantType.User, ParticipantType.Bing, mBingRoom.mBingDomainId, BodyType.File, null, null, expiredTime, mBingRoom.mSponsorUserId);
                }

                @Override
                protected void onPostExecute(FileTransferChatMessage file) {
                    if (file != null) {
                        // A file that already carries a mediaId is linked instead of uploaded
                        // again, then sent through resendMessage, which skips the upload because
                        // mediaId is set. Other files upload with a checksum.
                        if(!TextUtils.isEmpty(file.mediaId)) {
                            MediaCenterNetManager.linkMedia(BaseApplicationLike.baseApplication, file.mediaId, new MediaCenterNetManager.OnMediaLinkedListener() {
                                @Override
                                public void mediaLinked(String mediaId) {
                                    if (!TextUtils.isEmpty(mediaId)) {
                                        file.mediaId = mediaId;
                                    }
                                    resendMessage(file);
                                }
                            });


                        } else {
                            sendWithProgressMessage(MediaCenterNetManager.COMMON_FILE, fileData.filePath, file, true);
                        }

                    }

                }
            }.execute();


        }
    }



    /**
     * Builds an image reply from the thumbnail bytes, addressed to this bing and tagged with the
     * sponsor id. It is called from background threads in the image tasks.
     */
    private ImageChatMessage sendImageMessage(byte[] thumbImageBytes, boolean isGif) {
        User loginUser = ApplicationHelper.getLoginUserSync();
        return ImageChatMessage.newSendImageMessage(BaseApplicationLike.baseApplication, thumbImageBytes, loginUser, mBingRoom.mBingId, ParticipantType.Bing, mBingRoom.mBingDomainId, isGif, BodyType.Image, null, null, false, -1, -1, mBingRoom.mSponsorUserId);
    }


    public void addVoiceSendingListener(VoiceChatMessage message) {
        // A listener is added only while the upload is in progress and none exists yet for this
        // deliveryId and type, so a resend does not register a second listener.
        if (FileStatus.SENDING.equals(message.fileStatus)) {
            if (MediaCenterNetManager.getMediaUploadListenerById(message.deliveryId, MediaCenterNetManager.UploadType.VOICE) == null) {
                VoiceUploadListener voiceUploadListener = new VoiceUploadListener(message);
                MediaCenterNetManager.addMediaUploadListener(voiceUploadListener);
            }
        }
    }

    public void addFileSendingListener(FileTransferChatMessage message) {
        // Same rule for file uploads, checked under the chat-file upload type.
        if (FileStatus.SENDING.equals(message.fileStatus)) {
            if (MediaCenterNetManager.getMediaUploadListenerById(message.deliveryId, MediaCenterNetManager.UploadType.CHAT_FILE) == null) {
                FileMediaUploadListener mediaUploadListener = new FileMediaUploadListener(message);
                MediaCenterNetManager.addMediaUploadListener(mediaUploadListener);
            }
        }
    }

    private void addImgSendingListener(ImageChatMessage message) {
        // Same rule for image uploads, checked under the chat-image upload type.
        if (FileStatus.SENDING.equals(message.fileStatus)) {
            if (MediaCenterNetManager.getMediaUploadListenerById(message.deliveryId, MediaCenterNetManager.UploadType.CHAT_IMAGE) == null) {
                ImageMediaUploadListener imageUploadListener = new ImageMediaUploadListener(message);
                MediaCenterNetManager.addMediaUploadListener(imageUploadListener);
            }
        }
    }








    /**
     * Static broadcast senders for other components. They go through LocalBroadcastManager, so
     * only receivers in this process, such as this fragment's, get them.
     */
    public static void sendReplyFailed() {
        Intent intent = new Intent(ACTION_SEND_REPLY_FAILED);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    /**
     * The message travels as a Serializable extra under DATA_MESSAGES; the voice receiver clears
     * its playing flag.
     */
    public static void stopVoice(VoiceChatMessage timer) {
        Intent intent = new Intent(ACTION_STOP_VOICE_REPLY);
        intent.putExtra(DATA_MESSAGES, timer);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    public static void refreshUI() {
        Intent intent = new Intent(ACTION_REFRESH_UI);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    public static void refreshAttachUILightly() {
        Intent intent = new Intent(ACTION_REFRESH_BING_ATTACH_LIGHTLY);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    /**
     * The list is cast to ArrayList, so passing any other List type throws ClassCastException.
     */
    public static void undoReply(List<String> deliveryIdList) {
        Intent intent = new Intent(ACTION_UNDO_REPLY);
        intent.putStringArrayListExtra(DATA_MSG_ID_LIST, (ArrayList<String>) deliveryIdList);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    public static void undoReplySendSuccessfully() {
        Intent intent = new Intent(UNDO_REPLY_SEND_SUCCESSFULLY);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    /**
     * The list is cast to Serializable for the extra, so it must be a serializable list
     * implementation; the receiver keeps only messages addressed to its bing.
     */
    public static void newReply(List<ChatPostMessage> messageList) {
        Intent intent = new Intent(ACTION_NEW_REPLY);
        intent.putExtra(DATA_MESSAGES, (Serializable) messageList);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }
}
