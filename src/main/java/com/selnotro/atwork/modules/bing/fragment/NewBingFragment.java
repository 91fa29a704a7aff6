/*
 * Runs a screen for composing and sending a new "bing" message to chosen contacts, with either
 * typed text or a recorded voice clip, plus up to five links and five attachments. Attachments
 * come from the camera, the image picker, the file picker, the dropbox or the docs center. Each
 * picker returns through onActivityResult, and picked items are added to mBingMedias. Items
 * without a media id are uploaded, and a static upload listener reports progress back through
 * local broadcasts. Those broadcasts re-sort the list and refresh the adapter. The done action is
 * refused while an upload is in progress; otherwise doPostNewBing builds the request from the
 * shared state and sends it.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingBody;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.CustomerHelper;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingNewMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.listener.OnReUploadListener;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView;
import com.selnotro.atwork.modules.bing.component.LinkTranslatePopWindow;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.IntentUtil;
import com.prirator.SendDocsManager;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Fragment that owns the draft: the input mode, the receivers, the link and attachment list and
 * the recorded audio. Static helpers let other components push links or refresh requests into it
 * through LocalBroadcastManager without holding a reference to it.
 */
public class NewBingFragment extends BackHandledFragment {

    private static final String TAG = NewBingFragment.class.getSimpleName();

    // request code
    public static final int DATA_REQUEST_SELECT_CONTACTS = 1;
    private static final int DATA_REQUEST_GET_CAMERA = 2;
    private static final int DATA_REQUEST_GET_CAMERA_EDIT = 3;
    private static final int DATA_REQUEST_GET_PHOTO = 4;
    private static final int DATA_REQUEST_GET_FILE = 5;
    private static final int DATA_REQUEST_GET_DROPBOX_TO_SEND = 6;

    /**
     * Broadcast action that only re-sorts and redraws the media list; upload listeners send it on
     * every progress, success or failure.
     */
    public static final String ACTION_REFRESH_LIGHTLY = "ACTION_REFRESH_LIGHTLY";

    /**
     * Broadcast action that carries new hyperlinks under DATA_BING_HYPERLINKS; the receiver
     * appends them to mBingMedias before redrawing.
     */
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    public static final String DATA_BING_HYPERLINKS = "DATA_BING_HYPERLINKS";

    private final String IMAGE_TYPE = "image/*";

    private NestedScrollView mNestedScrollView;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightAction;
    private ImageView mIvTextInputMode;
    private ImageView mIvAudioInputMode;
    private EditText mEtInputText;
    BingNewVoiceRecordView mViewAudioRecord;
    private TextView mTvReceiverLabel;
    private RelativeLayout mRlReceiver;
    private ImageView mIvLink;
    private ImageView mIvAttachments;
    private RecyclerView mRvMedia;

    /**
     * True for text mode and false for voice mode; this decides what hasContent checks and whether
     * doPostNewBing sends BING_TEXT or BING_VOICE.
     */
    private boolean mIsTextInputMode = true;
    /**
     * Where the bing is sent from, read from the arguments; a DISCUSSION source changes both the
     * receiver picker and the request target.
     */
    private BingSourceInfo mSourceInfo = null;
    /**
     * Chosen receivers; the label, the member list of the request and the empty check before
     * sending all read this list.
     */
    private List<ShowListItem> mSelectContacts = new ArrayList<>();

    private BingNewMediaAttachAdapter mBingMediaAttachAdapter;

    /**
     * Mixed list of links and attachments, handed to the adapter at creation; every change is
     * followed by refreshAdapter, which sorts it and notifies the adapter.
     */
    private List<BingMediaFollow> mBingMedias = new ArrayList<>();

    /**
     * Caps checked only when the link or attachment buttons are tapped; getAttachmentUploadLimit
     * also uses ATTACHMENT_MAX to size the pickers, so five attachments already present leave a
     * limit of zero.
     */
    private static final int LINK_MAX = 5;
    private static final int ATTACHMENT_MAX = 5;

    /**
     * Duration and path of the finished voice clip, set on the UI thread in recordFinished and
     * reset by the delete button; an empty path means no clip.
     */
    private int mAudioDuration = 0;
    String mAudioRecordPath;

    /**
     * Path returned by IntentUtil.camera when the camera starts; it is read after the camera and
     * preview steps return, and used as the fallback when the editor returns no path.
     */
    private String mPhotoPath;

    private AudioRecord mAudioRecord;

    /**
     * Comparison that puts links first: 0 when both are links, -1 when only the first is a link,
     * and 1 whenever the first is not a link, including when both are attachments.
     */
    static int compareLinksFirst(BingMediaFollow bingMediaFollow, BingMediaFollow t1) {
        if (bingMediaFollow instanceof BingHyperlink) {
            if (t1 instanceof BingHyperlink) {
                return 0;
            } else {
                return -1;
            }
        }
        return 1;
    }

    /**
     * Sorts the shared list with BingMediaFollowComparator and then tells the adapter the whole
     * data set changed; the list and any broadcast-driven refresh depend on this being called
     * after each change.
     */
    private void refreshAdapter() {
        Collections.sort(mBingMedias, BingMediaFollowComparator.INSTANCE);

        mBingMediaAttachAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the local broadcasts sent by refreshLinks and refreshBingMediaListLightly, so that
     * static code such as the upload listener can update this fragment's list without a reference
     * to it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH_DATA.equals(action)) {
                // The hyperlinks arrive as a parcelable list and are appended as they are; no
                // LINK_MAX check is made on this path.
                List<BingHyperlink> bingHyperlinkList = intent.getParcelableArrayListExtra(DATA_BING_HYPERLINKS);
                mBingMedias.addAll(bingHyperlinkList);
                refreshAdapter();
            } else if (ACTION_REFRESH_LIGHTLY.equals(action)) {
                refreshAdapter();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so it stays active while
        // the fragment is stopped. SelectedContactList is a shared static selection, and it is
        // cleared so that a previous screen's picks cannot leak into this one.
        registerBroadcast();
        SelectedContactList.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_bing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached first. initData then fills the receivers and builds the adapter,
        // and initUI runs last so that the receiver label and the done color reflect the preloaded
        // members.
        registerListener();
        initData();
        initUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice clip playback when the screen leaves the foreground; the clip itself is
        // kept.
        AudioRecord.stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        // Cleared again so the shared selection does not outlive this screen.
        SelectedContactList.clear();

        // If a recording is still running when the fragment is destroyed, it is cancelled on a
        // separate single-thread executor rather than on the main thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            if (BingNewVoiceRecordView.Status.RECORDING == mViewAudioRecord.getStatus()) {
                if (null != mAudioRecord) {
                    mAudioRecord.cancelRecord();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker's result is accepted with RESULT_OK or with this custom result code;
        // every other request needs RESULT_OK, which the check below enforces.
        int RESULT_CODE_UNCHANGE = 272;
        if (DATA_REQUEST_GET_PHOTO == requestCode && (Activity.RESULT_OK == resultCode || RESULT_CODE_UNCHANGE == resultCode)) {
            onHandleGetPhotoResult(data);
            return;
        }

        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (DATA_REQUEST_SELECT_CONTACTS == requestCode) {
            onHandleSelectContactsResult();
        } else if (DATA_REQUEST_GET_CAMERA_EDIT == requestCode) {
            onHandleGetCameraEditResult(data);
        } else if (DATA_REQUEST_GET_CAMERA == requestCode) {
            onHandleGetCameraResult();
        } else if (DATA_REQUEST_GET_FILE == requestCode) {
            onHandleGetFileResult(data);
        } else if (DATA_REQUEST_GET_DROPBOX_TO_SEND == requestCode) {
            onHandleGetDropboxResult(data);
        } else if (12 == requestCode) {
            onActivityResultForDocs(requestCode, data);
        }
    }

    /**
     * The chosen documents are read from the SendDocsManager singleton, not from the intent; the
     * intent only has to be non-null. The singleton is cleared at the end even when nothing was
     * read, so a stale selection is not reused next time.
     */
    private void onActivityResultForDocs(int requestCode, Intent data) {
        //发送到会话的文档 list 不为空
        if (data != null) {
            List<ChatPostMessage> sendMessages = SendDocsManager.Companion.getInstance().getSendMessages();

            if (ListUtil.isEmpty(sendMessages)) {
                return;
            }

            for (ChatPostMessage chatPostMessage : sendMessages) {
                // Each message is cast to FileTransferChatMessage; its name, size and media id
                // become an attachment already marked SENDED, so no upload starts for it.
                FileTransferChatMessage chatMessage = (FileTransferChatMessage) chatPostMessage;
                BingAttachment bingAttachment = new BingAttachment();
                bingAttachment.mFileStatus = FileStatus.SENDED;
                bingAttachment.mProgress = 0;
                bingAttachment.mName = chatMessage.name;
                bingAttachment.mSize = chatMessage.size;
                // The file type is derived from the file name through FileData.getFileType.
                bingAttachment.mFileType = FileData.getFileType(bingAttachment.mName).toString();
                bingAttachment.mMediaId = chatMessage.mediaId;

                mBingMedias.add(bingAttachment);
                refreshAdapter();
            }
        }
        SendDocsManager.Companion.getInstance().clear();
    }

    private void onHandleGetDropboxResult(Intent data) {
        if (null == data) {
            return;
        }

        // The selection comes back as a serializable list under KEY_INTENT_SELECT_DROPBOX_SEND and
        // is turned into attachments that are already uploaded, the same way as the docs center
        // result.
        List<ChatPostMessage> sendMessages = (ArrayList) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");

        if (ListUtil.isEmpty(sendMessages)) {
            return;
        }

        for (ChatPostMessage chatPostMessage : sendMessages) {
            FileTransferChatMessage chatMessage = (FileTransferChatMessage) chatPostMessage;
            BingAttachment bingAttachment = new BingAttachment();
            bingAttachment.mFileStatus = FileStatus.SENDED;
            bingAttachment.mProgress = 0;
            bingAttachment.mName = chatMessage.name;
            bingAttachment.mSize = chatMessage.size;
            bingAttachment.mFileType = FileData.getFileType(bingAttachment.mName).toString();
            bingAttachment.mMediaId = chatMessage.mediaId;
            mBingMedias.add(bingAttachment);
            refreshAdapter();
        }

        // Clears the static dropbox selection kept by DropboxBaseActivity so it starts empty next
        // time.
        DropboxBaseActivity.mSelectedDropbox.clear();
    }

    /**
     * Files that already have a media id are added as sent attachments straight away; any file
     * without one goes through uploadFile, which adds it to the list and starts an upload.
     */
    private void onHandleGetFileResult(Intent data) {
        List<FileData> fileDataList = (ArrayList) data.getSerializableExtra("GET_FILE_LIST_FLAG");
        for (FileData fileData : fileDataList) {
            if (!StringUtils.isEmpty(fileData.getMediaId())) {
                BingAttachment bingAttachment = BingAttachment.createBingUploadAttachment(fileData);
                bingAttachment.mMediaId = fileData.getMediaId();
                bingAttachment.mFileStatus = FileStatus.SENDED;
                mBingMedias.add(bingAttachment);
                refreshAdapter();
            } else {
                uploadFile(fileData);
            }
        }
    }

    /**
     * Handles the image picker result, which can arrive with either accepted result code. Null
     * entries and files that FileUtil reports as empty are skipped; each remaining path is mapped
     * through EncryptCacheDisk to its original file before upload.
     */
    private void onHandleGetPhotoResult(Intent data) {
        List<MediaItem> photoList = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        if (ListUtil.isEmpty(photoList)) {
            return;
        }

        for (MediaItem item : photoList) {
            if (item == null || FileUtil.isEmptySize(item.filePath)) continue;
            uploadFile(EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(item.filePath, false));
        }
    }

    /**
     * Second step of the camera flow: uses the edited image path from the preview if one came
     * back, otherwise the raw photo in mPhotoPath, and uploads it only when the file is not empty.
     */
    private void onHandleGetCameraEditResult(Intent data) {
        String path = data.getStringExtra("data_img_path");
        if (StringUtils.isEmpty(path)) {
            path = mPhotoPath;
        }

        if (FileUtil.isEmptySize(path)) {
            return;
        }

        uploadFile(path);
    }

    /**
     * First step of the camera flow: wraps the captured photo in a one-item list and opens
     * MediaPreviewActivity in CAMERA mode; its result comes back under
     * DATA_REQUEST_GET_CAMERA_EDIT.
     */
    private void onHandleGetCameraResult() {


        List<MediaItem> fileList = new ArrayList<MediaItem>();

        MediaItem item = new ImageItem();
        item.filePath = mPhotoPath;
        fileList.add(item);

        Intent intent = MediaPreviewActivity.getImagePreviewIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
        intent.putExtra("image_select_list", (Serializable) fileList);
        startActivityForResult(intent, DATA_REQUEST_GET_CAMERA_EDIT);

    }

    /**
     * The contact pickers write into the static SelectedContactList, so the result is copied from
     * there into mSelectContacts, replacing the previous selection, and the shared list is emptied
     * afterwards.
     */
    private void onHandleSelectContactsResult() {
        List<ShowListItem> showListItems = SelectedContactList.getContactList();
        mSelectContacts.clear();
        mSelectContacts.addAll(showListItems);
        refreshReceiverLabel();
        SelectedContactList.getContactList().clear();
    }

    /**
     * Both overloads add the new attachment to the visible list before starting the upload, so the
     * item appears at once and its progress can be drawn.
     */
    private void uploadFile(FileData fileData) {
        BingAttachment bingAttachment = BingAttachment.createBingUploadAttachment(fileData);
        mBingMedias.add(bingAttachment);
        refreshAdapter();

        uploadFile(bingAttachment);
    }

    private void uploadFile(String path) {
        BingAttachment bingAttachment = BingAttachment.createBingUploadAttachment(path);
        mBingMedias.add(bingAttachment);
        refreshAdapter();

        uploadFile(bingAttachment);
    }

    /**
     * Gives the attachment a fresh random id, used both as the attachment's key and as the
     * upload's message id, so progress callbacks can be matched to it. A re-upload comes through
     * here as well and so gets a new id.
     */
    private void uploadFile(BingAttachment bingAttachment) {
        String messageId = UUID.randomUUID().toString();
        bingAttachment.mKeyId = messageId;
        UploadFileParamsMaker uploadFileParamsMaker = UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(messageId)
                .setFilePath(bingAttachment.mPath);

        MediaCenterNetManager.uploadFile(getActivity(), uploadFileParamsMaker);
        addUploadListener(bingAttachment, messageId);
    }

    /**
     * Static, so the listener holds only the attachment object; it refreshes the screen through
     * broadcasts rather than through the fragment. A listener is added only when none is already
     * registered for this message id and type.
     */
    private static void addUploadListener(final BingAttachment bingUploadAttachment, String messageId) {
        if (MediaCenterNetManager.getMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE) == null ) {
            MediaCenterNetManager.addMediaUploadListener(new MediaCenterNetManager.MediaUploadListener() {
                @Override
                public String getMsgId() {
                    return messageId;
                }

                @Override
                public MediaCenterNetManager.UploadType getType() {
                    return MediaCenterNetManager.UploadType.COMMON_FILE;
                }

                @Override
                public void uploadSuccess(String msgId) {
                    MediaCenterNetManager.removeMediaUploadListener(this);
                    // The id reported on success is stored as the attachment's media id, and the
                    // attachment is marked SENDED so the done action is no longer blocked by it.
                    bingUploadAttachment.mMediaId = msgId;
                    bingUploadAttachment.mFileStatus = FileStatus.SENDED;
                    refreshBingMediaListLightly();
                }

                @Override
                public void uploadFailed(int errorCode, String msg, boolean isSHAValueErrorOfFile) {
                    MediaCenterNetManager.removeMediaUploadListener(this);
                    //清除重传列表
                    if (errorCode != -99) {
                        AtworkToast.showResToast(R.string.upload_file_error);
                        MediaCenterNetManager.removeUploadFailList(getMsgId());
                    }
                    // SEND_FAIL lets the adapter offer a retry, which calls reUpload.
                    bingUploadAttachment.mFileStatus = FileStatus.SEND_FAIL;
                    refreshBingMediaListLightly();
                }

                @Override
                public void uploadProgress(double progress) {
                    // Progress is a double and is truncated to an int for display; the file status
                    // dialog is refreshed as well in case it is showing this attachment.
                    bingUploadAttachment.mProgress = (int)progress;
                    refreshBingMediaListLightly();
                    CommonFileStatusFragment.refreshUI();
                }
            });
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_DATA);
        intentFilter.addAction(ACTION_REFRESH_LIGHTLY);

        // Uses the application context with LocalBroadcastManager, so the broadcasts stay inside
        // this app.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {

        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Binds the title bar, the input controls, the receiver row, the link and attachment buttons
     * and the media list from the fragment_new_bing layout.
     */
    @Override
    protected void findViews(View v) {
        mNestedScrollView = v.findViewById(R.id.nsw_wrap);
        mIvBack = v.findViewById(R.id.title_bar_common_back);
        mTvTitle = v.findViewById(R.id.title_bar_common_title);
        mTvRightAction = v.findViewById(R.id.title_bar_common_right_text);
        mIvTextInputMode = v.findViewById(R.id.iv_text_input_mode);
        mIvAudioInputMode = v.findViewById(R.id.iv_audio_input_mode);
        mEtInputText = v.findViewById(R.id.et_input);

        mViewAudioRecord = v.findViewById(R.id.v_audio_record);
        mTvReceiverLabel = v.findViewById(R.id.tv_receiver_label);
        mRlReceiver = v.findViewById(R.id.rl_receiver);
        mIvLink = v.findViewById(R.id.iv_link);
        mIvAttachments = v.findViewById(R.id.iv_attachment);
        mRvMedia = v.findViewById(R.id.rv_media);
    }

    private void registerListener() {
        mViewAudioRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Any touch on the scroll area hides the keyboard; returning false lets the scroll view
        // still handle the touch.
        mNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideInput();
                return false;
            }
        });

        // The done action does nothing while an attachment is uploading (a warning is shown) or
        // when there is no text or clip (silently). With content but no receivers it warns; only
        // content plus receivers leads to a post.
        mTvRightAction.setOnClickListener(view -> {
            if (isAttachmentUploading()) {
                toast(R.string.bing_attach_uploading_warning);
                return;
            }

            if (hasContent()) {
                if (ListUtil.isEmpty(mSelectContacts)) {
                    toast(R.string.bing_member_cannot_be_empty);
                    return;
                }
                doPostNewBing();
            }
        });
        mIvBack.setOnClickListener(view -> {
            onBackPressed();
        });

        // Switching to text mode shows the text box and raises the keyboard; switching to voice
        // mode hides the keyboard and scrolls back to the top.
        mIvTextInputMode.setOnClickListener(view -> {
            mIvTextInputMode.setMaxWidth(60);
            mIsTextInputMode = true;
            switchMode();
            showInput();
        });

        mIvAudioInputMode.setOnClickListener(view -> {
            mIsTextInputMode = false;
            switchMode();
            hideInput();
            mNestedScrollView.scrollTo(0, 0);
        });

        // Discussion sources open the discussion member picker for mSourceInfo.mId; all other
        // sources open the general user picker. Both start with the current selection and allow
        // choosing no one, and both return DATA_REQUEST_SELECT_CONTACTS.
        mRlReceiver.setOnClickListener(view -> {
            if (SourceType.DISCUSSION == mSourceInfo.mSourceType) {
                DiscussionMemberSelectControlAction discussionMemberSelectControlAction = new DiscussionMemberSelectControlAction();
                discussionMemberSelectControlAction.setSelectedContacts(mSelectContacts);
                discussionMemberSelectControlAction.setSelectedAllowedRemove(true);
                discussionMemberSelectControlAction.setSelectCanNoOne(true);
                discussionMemberSelectControlAction.setDiscussionId(mSourceInfo.mId);
                discussionMemberSelectControlAction.setSelectMode(3);

                if (CustomerHelper.isRuYuan(AtworkApplicationLike.baseApplication)) {
                    discussionMemberSelectControlAction.setDisplayMode(2);
                }

                Intent intent = DiscussionMemberSelectActivity.getIntent(getActivity(), discussionMemberSelectControlAction);
                startActivityForResult(intent, DATA_REQUEST_SELECT_CONTACTS);
            } else {
                UserSelectControlAction userSelectControlAction = new UserSelectControlAction();
                userSelectControlAction.setSelectedContacts(mSelectContacts);
                userSelectControlAction.setNeedSetNotAllowList(false);
                userSelectControlAction.setSuggestiveHideMe(true);
                userSelectControlAction.setSelectCanNoOne(true);
                Intent intent = UserSelectActivity.getIntent(mActivity, userSelectControlAction);
                startActivityForResult(intent, DATA_REQUEST_SELECT_CONTACTS);
            }
        });

        // The link button is refused once the list already holds LINK_MAX links; otherwise a pop
        // window is shown for entering a link.
        mIvLink.setOnClickListener(view -> {
            if (LINK_MAX <= getLinkCount()) {
                AtworkToast.showResToast(R.string.bing_link_max_tip);
                return;
            }

            LinkTranslatePopWindow linkTranslatePopWindow = new LinkTranslatePopWindow();
            linkTranslatePopWindow.show(getChildFragmentManager(), "LinkTranslatePop");
        });

        // Attachments are refused once ATTACHMENT_MAX are present; otherwise the source menu
        // opens.
        mIvAttachments.setOnClickListener(view -> {
            if (ATTACHMENT_MAX <= getAttachmentCount()) {
                AtworkToast.showResToast(R.string.bing_attachment_max_tip);
                return;
            }
            uploadActionPopUp();
        });

        // One button drives the whole recorder by its current status. STILL asks for storage and
        // then microphone permission before recording; RECORDING stops; DONE plays the clip;
        // PLAYING stops playback. Taps are skipped when CommonUtil.isFastTrigger(1000) returns
        // true, or while a VoIP call is being handled.
        mViewAudioRecord.setMainClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastTrigger(1000)) {
                    return;
                }

                if (VoipHelper.isHandlingVoipCall()) {
                    AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
                    return;
                }

                if (BingNewVoiceRecordView.Status.STILL == mViewAudioRecord.getStatus()) {
                    AndPermission.with(mActivity)
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .onGranted(data -> {
                                AndPermission.with(mActivity)
                                        .runtime()
                                        .permission(Manifest.permission.RECORD_AUDIO)
                                        .onGranted(p -> {
                                            startRecord();
                                        })
                                        .onDenied(p -> {
                                            AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.RECORD_AUDIO);
                                        })
                                        .start();

                            })
                            .onDenied(data -> {
                                AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }).start();
                } else if (BingNewVoiceRecordView.Status.RECORDING == mViewAudioRecord.getStatus()) {
                    mAudioRecord.stopRecord();
                } else if (BingNewVoiceRecordView.Status.DONE == mViewAudioRecord.getStatus()) {
                    mViewAudioRecord.play();
                    VoicePlayingListener voicePlayingListener = new VoicePlayingListener() {
                        @Override
                        public void playingAnimation() {

                        }

                        @Override
                        public void stopPlayingAnimation() {
                            // Playback can end off the UI thread, so the view update is posted to
                            // the view. It only runs if a clip still exists, since a delete during
                            // playback has already cleared the path.
                            mViewAudioRecord.post(() -> {
                                if (!StringUtils.isEmpty(mAudioRecordPath)) {
                                    mViewAudioRecord.playEnd();
                                }
                            });


                        }
                    };
                    AudioRecord.playAudio(getActivity(), mAudioRecordPath, voicePlayingListener);
                } else if (BingNewVoiceRecordView.Status.PLAYING == mViewAudioRecord.getStatus()) {
                    mViewAudioRecord.playEnd();
                    AudioRecord.stopPlaying();
                }
            }
        });

        // The path is saved before the fields are cleared, so the old file can still be deleted.
        // Deletion runs on the AsyncTask thread pool while the view resets and the done color
        // updates at once.
        mViewAudioRecord.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String removeFinalPath = mAudioRecordPath;
                mAudioRecordPath = "";
                mAudioDuration = 0;
                mViewAudioRecord.clearRecord();
                AudioRecord.stopPlaying();

                refreshTvRightActionUI();

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        FileUtil.delete(removeFinalPath);
                        return null;
                    }
                }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
            }
        });

        mEtInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The done color is recomputed on each edit, because hasContent in text mode
                // depends on the typed text.
                refreshTvRightActionUI();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // While a finger is on the text box, the outer NestedScrollView is told not to intercept
        // touches, so the box can scroll its own text. Control is handed back on ACTION_UP, and
        // returning false keeps the box's normal touch handling.
        mEtInputText.setOnTouchListener((view, motionEvent) -> {
            mNestedScrollView.requestDisallowInterceptTouchEvent(true);
            int action = (motionEvent.getAction() & MotionEvent.ACTION_MASK);
            if (action == MotionEvent.ACTION_UP) {
                mNestedScrollView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    /**
     * A new AudioRecord is made for each recording and kept in mAudioRecord, which the RECORDING
     * and onDestroy paths use. Its callbacks may come from another thread, so each one checks that
     * the fragment is still attached to an activity and does its UI work with runOnUiThread.
     */
    private void startRecord() {
        mAudioRecord = new AudioRecord();

        mAudioRecord.setRecordListener(new AudioRecord.RecordListener() {
            @Override
            public void recordFinished(final String filePath, final int duration) {
                final Activity activity = getActivity();
                if (null == activity) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    mAudioDuration = duration;
                    // 录音完成更换录音路径
                    mAudioRecordPath = VoiceChatMessage.getAudioPath(BaseApplicationLike.baseApplication, filePath);
                    mViewAudioRecord.stopRecord(duration);
                    refreshTvRightActionUI();
                });
            }

            @Override
            public void recordFail() {
                // On failure, the scheduled permission check is cancelled, the recording is
                // cancelled and the view is reset. A dialog then tells the user that recording
                // failed because of missing permission.
                mAudioRecord.cancelAuthCheckSchedule();
                final Activity activity = getActivity();
                if (null == activity) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    final String appName = getString(R.string.app_name);
                    mAudioRecord.cancelRecord();
                    mViewAudioRecord.failRecord();
                    new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE)
                            .setContent(getString(R.string.tip_record_fail_no_auth, appName))
                            .hideBrightBtn()
                            .setDeadBtnText(R.string.i_known)
                            .show();
                });
            }

            @Override
            public void tooShort() {
                final Activity activity = getActivity();
                if (null == activity) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    mViewAudioRecord.tooShortRecord();
                    AtworkToast.showResToast(R.string.recored_too_short);
                });

            }

            @Override
            public void timeout() {

            }

        });

        mAudioRecord.startRecord();
        mViewAudioRecord.startRecord();
    }

    /**
     * Builds the request from the current state: the sender from the logged-in user, the receivers
     * from mSelectContacts, and links and attachments split out of mBingMedias by BingManager. The
     * body carries text or voice depending on the mode. Discussion sources also set the discussion
     * as target; the others target USER.
     */
    private void doPostNewBing() {
        PostBingRequest postBingRequest = PostBingRequest.newPostBingRequest()
                .setFromUserId(LoginUserInfo.getInstance().getLoginUserId(getActivity()))
                .setFromDomainId(AtworkConfig.DOMAIN_ID)
                .setFromType("USER")
                .setBingMembers(ContactHelper.transferBingMemberList(mSelectContacts))
                .setLinks(BingManager.getInstance().getLinks(mBingMedias))
                .setAttachs(BingManager.getInstance().getAttachments(mBingMedias))
                .setTextInputMode(mIsTextInputMode);

        PostBingBody body = PostBingBody.newPostBingBody()
                .setMyName(LoginUserInfo.getInstance().getLoginUserName(getActivity()))
                .setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(getActivity()));

        if (mIsTextInputMode) {
            body.setTextContent(mEtInputText.getText().toString());

            postBingRequest.setBingType("BING_TEXT");
        } else {
            body.setVoiceDuration(mAudioDuration);
            body.setVoicePath(mAudioRecordPath);

            postBingRequest.setBingType("BING_VOICE");
        }

        postBingRequest.setBody(body);

        if (SourceType.DISCUSSION == mSourceInfo.mSourceType) {
            postBingRequest.setToType("DISCUSSION")
                    .setToId(mSourceInfo.mId)
                    .setToDomainId(mSourceInfo.mDomainId);
        } else {
            postBingRequest.setToType("USER");
        }

        hideInput();

        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
        progressDialogHelper.show();

        // A progress dialog covers the call. On success the toast is shown even if the fragment
        // has already been removed, but the rest runs only while it is attached. It then asks for
        // the total unread count and opens the bing list, passing whether that count is above
        // zero, before closing this screen.
        BingManager.getInstance().postBing(getActivity(), postBingRequest, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                AtworkToast.showToast(getStrings(R.string.send_success));
                if (!isAdded()) {
                    return;
                }
                progressDialogHelper.dismiss();
                BingManager.getInstance().queryTotallyUnreadCount(integer -> {
                    Intent intent = BingListActivity.getIntent(getActivity(), integer > 0);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.BingPost, errorCode, errorMsg);
                // On network failure the error goes to ErrorHandleUtil under the BingPost module
                // and the dialog is closed; the draft stays so the user can try again.
                progressDialogHelper.dismiss();

            }
        });

    }

    private void initUI() {
        mTvTitle.setText(R.string.new_bing);
        mTvRightAction.setText(R.string.done);
        refreshTvRightActionUI();
        mTvRightAction.setVisibility(View.VISIBLE);
        // switchMode applies the default text mode and also refreshes the done color.
        switchMode();

        refreshReceiverLabel();
    }

    /**
     * One receiver shows just its title. Several show the first title followed by the formatted
     * suffix filled with the count; for three receivers the suffix gets 3. Only the first title's
     * characters are colored, because the span ends at that title's length.
     */
    private void refreshReceiverLabel() {
        if (ListUtil.isEmpty(mSelectContacts)) {
            mTvReceiverLabel.setText("");
        } else {
            String receiverLabel = "";
            if (1 == mSelectContacts.size()) {
                receiverLabel = mSelectContacts.get(0).getParticipantTitle();
            } else {
                receiverLabel = mSelectContacts.get(0).getParticipantTitle() + String.format(getString(R.string.bing_select_contact_suffix), mSelectContacts.size());
            }
            SpannableString spannableString = new SpannableString(receiverLabel);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.skin_primary)), 0, mSelectContacts.get(0).getParticipantTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvReceiverLabel.setText(spannableString);
        }
    }

    // 数据初始化
    private void initData() {
        // Arguments are optional: the source info and any preselected members are read when a
        // bundle is present, and the logged-in user is then removed from those members.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mSourceInfo = bundle.getParcelable("DATA_BING_SOURCE_INFO");

            List<ShowListItem> preMembers = bundle.getParcelableArrayList("DATA_BING_SELECT_MEMBERS");
            if (!ListUtil.isEmpty(preMembers)) {
                mSelectContacts.addAll(preMembers);
            }

            removeSelf();
        }

        // Vertical scrolling is turned off so the media list lays out all its rows and the outer
        // NestedScrollView does all the scrolling.
        LinearLayoutManager linearLayoutManagerReserves = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mBingMediaAttachAdapter = new BingNewMediaAttachAdapter(getActivity(), mBingMedias);
        mBingMediaAttachAdapter.setBingMediaAttachItemClickListener(new BingMediaAttachItemClickListener() {
            @Override
            public void linkClick(BingHyperlink bingHyperlink) {
                ArticleItem articleItem = new ArticleItem();
                articleItem.url = bingHyperlink.mUrl;
                articleItem.mCoverUrl = bingHyperlink.mCoverUrl;
                articleItem.title = bingHyperlink.mTitle;
                articleItem.summary = bingHyperlink.mSummary;

                WebViewControlAction webViewControlAction = WebViewControlAction
                        .newAction()
                        .setUrl(bingHyperlink.mUrl)
                        .setTitle(bingHyperlink.mTitle)
                        .setArticleItem(articleItem);
                Intent intent = WebViewActivity.getIntent(getActivity(), webViewControlAction);
                getActivity().startActivity(intent);
            }

            @Override
            public void imageClick(BingAttachment bingAttachment) {
                showImageSwitchFragmentInAttach(bingAttachment);
            }

            @Override
            public void fileClick(BingAttachment bingAttachment) {
                // Shows the file status dialog using the source id as its source.
                showFileStatusFragmentInAttach(mSourceInfo.mId, bingAttachment);
            }
        });

        mBingMediaAttachAdapter.setOnReUploadListener(new OnReUploadListener() {
            @Override
            public void reUpload(BingAttachment bingAttachment) {
                // Marked SENDING again before the new upload starts, so the done action is blocked
                // until the retry finishes.
                bingAttachment.mFileStatus = FileStatus.SENDING;
                uploadFile(bingAttachment);
            }
        });
        mRvMedia.setLayoutManager(linearLayoutManagerReserves);
        mRvMedia.setAdapter(mBingMediaAttachAdapter);

    }

    /**
     * Removes only the first entry matching the logged-in user; the loop stops at the first match.
     */
    private void removeSelf() {
        ShowListItem removeShowListItem = null;
        for (ShowListItem showListItem : mSelectContacts) {
            if (User.isYou(BaseApplicationLike.baseApplication, showListItem.getId())) {
                removeShowListItem = showListItem;
                break;
            }
        }

        if (null != removeShowListItem) {
            mSelectContacts.remove(removeShowListItem);
        }
    }

    /**
     * Swaps the selected icons and shows either the text box or the recorder. The text and the
     * clip are both kept when switching, but hasContent and the post use only the current mode's
     * one.
     */
    private void switchMode() {
        if (mIsTextInputMode) {
            mIvTextInputMode.setImageResource(R.mipmap.icon_new_bing_text_select);
            mIvAudioInputMode.setImageResource(R.mipmap.icon_new_bing_voice_unselect);
            mEtInputText.setVisibility(View.VISIBLE);
            mViewAudioRecord.setVisibility(View.GONE);
        } else {
            mIvTextInputMode.setImageResource(R.mipmap.icon_new_bing_text_unselect);
            mIvAudioInputMode.setImageResource(R.mipmap.icon_new_bing_voice_select);
            mViewAudioRecord.setVisibility(View.VISIBLE);
            mEtInputText.setVisibility(View.GONE);
        }
        refreshTvRightActionUI();
    }

    private void showInput() {
        mEtInputText.requestFocus();
        AtworkUtil.showInput(getActivity(), mEtInputText);
    }

    private void hideInput() {
        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }

    /**
     * Back hides the keyboard and closes the screen.
     */
    @Override
    protected boolean onBackPressed() {
        hideInput();
        finish();
        return false;
    }

    /**
     * The menu always offers camera, image and file. Dropbox is added only when
     * AtworkConfig.OPEN_DROPBOX is set, and the docs center only when the domain does not disable
     * volumes. The tapped item is found by comparing its label with these strings.
     */
    private void uploadActionPopUp() {
        hideInput();

        List<String> data = new ArrayList<>();
        data.add(getStrings(R.string.label_camera_chat_pop));
        data.add(getStrings(R.string.label_image_chat_pop));
        data.add(getStrings(R.string.label_file_chat_pop));

        if (AtworkConfig.OPEN_DROPBOX) {
            data.add(getStrings(R.string.dropbox));
        }

        if (!DomainSettingsManager.getInstance().disableVolume())
            data.add(getString(R.string.docs_center));

        List<String> sourceList = new ArrayList<>();
        sourceList.addAll(data);
        SkinW6sSelectDialogFragment skinW6sSelectDialogFragment = new SkinW6sSelectDialogFragment();
        skinW6sSelectDialogFragment
                .setData(new CommonPopSelectData(sourceList, null))
                .setDialogWidth(148)
                .setTextContentCenter(true)
                .setOnClickItemListener((position, val) -> {
                    if (TextUtils.isEmpty(val)) {
                        return;
                    }
                    // Camera, image and file each need storage permission first; if it is denied,
                    // the settings prompt is shown instead.
                    if (getStrings(R.string.label_camera_chat_pop).equals(val)) {
                        AndPermission.with(mActivity)
                                .runtime()
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .onGranted(data1 -> {
                                    clickCamera();
                                })
                                .onDenied(data1 -> {
                                    AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }).start();
                        return;
                    }
                    if (getStrings(R.string.label_image_chat_pop).equals(val)) {
                        AndPermission.with(mActivity)
                                .runtime()
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .onGranted(data1 -> {
                                    clickImage();
                                })
                                .onDenied(data1 -> {
                                    AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }).start();
                        return;
                    }

                    if (getStrings(R.string.label_file_chat_pop).equals(val)) {
                        AndPermission.with(mActivity)
                                .runtime()
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .onGranted(data1 -> {
                                    clickFile();
                                })
                                .onDenied(data1 -> {
                                    AtworkUtil.popAuthSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }).start();
                        return;
                    }
                    if (getStrings(R.string.dropbox).equals(val)) {
                        clickDropbox();
                        return;
                    }
                    if (getString(R.string.docs_center).equals(val)) {
                        clickDoc();
                        return;
                    }

                    if (getString(R.string.docs_center).equals(val)) {
                        clickDoc();
                        return;
                    }
                }).show(getChildFragmentManager(), "TEXT_POP_DIALOG");
    }

    /**
     * Refused during a video VoIP call. It then needs the CAMERA permission and a device camera,
     * refreshes the biometric protection time so returning from the camera does not trigger it,
     * and keeps the photo path for the result handlers.
     */
    private void clickCamera() {
        if (VoipHelper.isHandingVideoVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                if (!BaseApplicationLike.baseApplication.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    AtworkToast.showToast(getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                    return;
                }
                BiometricAuthenticationRouter.INSTANCE.refreshTempOverProtectTime();
                mPhotoPath = IntentUtil.camera(NewBingFragment.this, DATA_REQUEST_GET_CAMERA);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onDenied(String permission) {
                AtworkUtil.popAuthSettingAlert(getContext(), Manifest.permission.CAMERA);
            }
        });

    }

    /**
     * The image picker gets the remaining attachment room as its maximum, and multi-select is
     * turned on only when more than one slot is left; a limit of 1 gives single selection.
     */
    private void clickImage() {
        Intent intent = MediaSelectActivity.getIntent(BaseApplicationLike.baseApplication);
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false);
        intent.setType(IMAGE_TYPE);

        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit();

        ChooseMediasRequest chooseMediasRequest = new ChooseMediasRequest();
        chooseMediasRequest.mFileLimit = fileLimit;
        chooseMediasRequest.mMultiple = 1 < chooseMediasRequest.mFileLimit.mMaxSelectCount;
        intent.putExtra("data_choose_image_request", chooseMediasRequest);

        startActivityForResult(intent, DATA_REQUEST_GET_PHOTO);
    }

    /**
     * Opens the logged-in user's own dropbox in Send mode, capped at the remaining attachment
     * room, with results returned under DATA_REQUEST_GET_DROPBOX_TO_SEND.
     */
    private void clickDropbox() {
        Dropbox startDropbox = new Dropbox();
        startDropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        startDropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        startDropbox.mSourceType = Dropbox.SourceType.User;
        Intent intent = SaveToDropboxActivity.getIntent(mActivity, startDropbox, DropboxBaseActivity.DisplayMode.Send, false);
        intent.putExtra("KEY_INTENT_SELECT_MAX", getAttachmentUploadLimit());
        startActivityForResult(intent, DATA_REQUEST_GET_DROPBOX_TO_SEND);
    }


    private void clickDoc() {
        // Opens the docs center with request code 12, matching the branch in onActivityResult, and
        // passes the remaining attachment room.
        DocOpsActivity.Companion.startActivityForResult(this, 12, 4, getAttachmentUploadLimit());
    }

    /**
     * Same sizing rule as clickImage: for example, with two attachments already present the limit
     * is 3, so multiple selection is allowed.
     */
    private void clickFile() {
        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit();
        ChooseFilesRequest chooseFilesRequest = new ChooseFilesRequest();
        chooseFilesRequest.mFileLimit = fileLimit;
        chooseFilesRequest.mMultiple = 1 < chooseFilesRequest.mFileLimit.mMaxSelectCount;

        Intent intent = FileSelectActivity.getIntent(BaseApplicationLike.baseApplication, FileSelectActivity.SelectMode.SEND, false, false);
        intent.putExtra("data_choose_files_request", chooseFilesRequest);
        startActivityForResult(intent, DATA_REQUEST_GET_FILE);
    }

    /**
     * Convenience wrapper that sends one link through refreshLinks.
     */
    public static void refreshLink(BingHyperlink bingHyperlink) {
        refreshLinks(ListUtil.makeSingleList(bingHyperlink));
    }

    /**
     * Broadcasts links to the open screen, which appends them to its list. The list is cast to
     * ArrayList to fit putParcelableArrayListExtra, so callers must pass an ArrayList.
     */
    public static void refreshLinks(List<BingHyperlink> bingHyperlinkList) {
        Intent intent = new Intent(ACTION_REFRESH_DATA);
        intent.putParcelableArrayListExtra(DATA_BING_HYPERLINKS, (ArrayList<? extends Parcelable>) bingHyperlinkList);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);

    }

    /**
     * Asks the open screen to re-sort and redraw without adding anything; it is used after upload
     * progress and status changes.
     */
    public static void refreshBingMediaListLightly() {
        Intent intent = new Intent(ACTION_REFRESH_LIGHTLY);
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }

    /**
     * Counts only links in the mixed list; the link button compares this with LINK_MAX.
     */
    public int getLinkCount() {
        int count = 0;
        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (bingMediaFollow instanceof BingHyperlink) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * Counts only attachments, whatever their upload status, so failed and in-progress items also
     * use up a slot.
     */
    public int getAttachmentCount() {
        int count = 0;
        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (bingMediaFollow instanceof BingAttachment) {
                count += 1;
            }
        }

        return count;
    }


    /**
     * Collects the attachments whose isImgType is true, in list order, for building the image
     * viewer's list.
     */
    public List<BingAttachment> getImgBingAttach() {
        List<BingAttachment> bingAttachments = new ArrayList<>();
        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
                if (bingAttachment.isImgType()) {
                    bingAttachments.add(bingAttachment);
                }
            }
        }
        return bingAttachments;
    }

    /**
     * Returns true as soon as any attachment has status SENDING; links are skipped.
     */
    public boolean isAttachmentUploading() {
        boolean isUploading = false;

        for (BingMediaFollow bingMediaFollow : mBingMedias) {
            if (!(bingMediaFollow instanceof BingAttachment)) {
                continue;
            }

            BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
            if (FileStatus.SENDING == bingAttachment.mFileStatus) {
                isUploading = true;
                break;
            }
        }

        return isUploading;
    }

    /**
     * Text mode needs non-empty typed text; voice mode needs a recorded clip path. Attachments
     * alone do not count as content.
     */
    public boolean hasContent() {
        if (mIsTextInputMode) {
            return !StringUtils.isEmpty(mEtInputText.getText().toString());
        } else {
            return !StringUtils.isEmpty(mAudioRecordPath);
        }
    }

    /**
     * Colors the done action with the primary color when there is content and the secondary text
     * color otherwise; it is called on edits, mode switches, recording end and clip deletion.
     */
    public void refreshTvRightActionUI() {
        if (hasContent()) {
            mTvRightAction.setTextColor(getResources().getColor(R.color.skin_primary));
        } else {
            mTvRightAction.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text));
        }
    }

    // bing媒体消息-图片/文件窗口
    private void showImageSwitchFragmentInAttach(final BingAttachment bingAttachment) {

        // The shared static image list is rebuilt first, so the viewer shows exactly this draft's
        // images.
        refreshImageAttachList();

        // The counter is the position of the tapped image, found by matching deliveryId with the
        // attachment's key id. If no entry matches, it ends equal to the list size.
        int counter = 0;
        for (ChatPostMessage chatPostMessage : ImageSwitchInChatActivity.sImageChatMessageList) {
            if (chatPostMessage.deliveryId.equals(bingAttachment.getKeyId())) {
                break;
            }
            counter++;
        }


            Intent intent = new Intent();
            intent.putExtra("image_count", counter);
            intent.setClass(BaseApplicationLike.baseApplication, ImageSwitchInChatActivity.class);
            startActivity(intent, false);

        AtworkUtil.hideInput(getActivity(), mEtInputText);
    }

    /**
     * Clears the viewer's static list and fills it with one ImageChatMessage per image attachment,
     * reusing the key id as deliveryId so showImageSwitchFragmentInAttach can find the start
     * position.
     */
    private void refreshImageAttachList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear();
        for (BingAttachment bingAttachment : getImgBingAttach()) {
            if (bingAttachment.isImgType()) {
                ImageChatMessage imageChatMessage = new ImageChatMessage();
                imageChatMessage.mBodyType = BodyType.Image;
                imageChatMessage.deliveryId = bingAttachment.getKeyId();
                imageChatMessage.mediaId = bingAttachment.mMediaId;
                imageChatMessage.isGif = bingAttachment.isGifType();
                ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage);
            }
        }
    }

    /**
     * Shows the file status dialog for an attachment, stops any voice playback and hides the
     * keyboard; updates reported by the dialog are ignored.
     */
    private void showFileStatusFragmentInAttach(String source, FileStatusInfo info) {
        CommonFileStatusFragment fragment = new CommonFileStatusFragment();
        fragment.initBundle(source, info);
        fragment.setUpdateFileDataListener(fileData -> {
        });
        fragment.show(getChildFragmentManager(), "FILE_DIALOG");
        AudioRecord.stopPlaying();
        AtworkUtil.hideInput(getActivity(), mEtInputText);

    }

    /**
     * Remaining attachment room: ATTACHMENT_MAX minus the current attachment count, for example 5
     * minus 3 gives 2. The pickers use this as their maximum.
     */
    private int getAttachmentUploadLimit() {
        return ATTACHMENT_MAX - getAttachmentCount();
    }
}
