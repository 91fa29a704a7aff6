/*
 * Tracks the media-center upload of one file reply and moves its message through its states as the
 * callbacks arrive. Progress writes a truncated percentage into the message and refreshes the
 * reply list. Success records the returned media id and passes the message to BingManager for
 * sending. Failure marks both the file status and the chat status as failed. Success and failure
 * both unregister the listener, so each instance handles a single upload.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

/**
 * Upload callback for one bing reply file; on success it sets the media id and hands the message to
 * BingManager to send, on failure it marks the message unsent.
 */
public class FileMediaUploadListener implements MediaCenterNetManager.MediaUploadListener {

    private final FileTransferChatMessage mMessage;

    public FileMediaUploadListener(FileTransferChatMessage message) {
        this.mMessage = message;
    }

    @Override
    public String getMsgId() {
        // The delivery id keys this upload in MediaCenterNetManager, and the same id clears the
        // upload's entry from the fail list on failure.
        return mMessage.deliveryId;
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.CHAT_FILE;
    }

    @Override
    public void uploadSuccess(String mediaId) {
        mMessage.fileStatus = FileStatus.SENDED;
        mMessage.mediaId = mediaId;
        BingUIRefreshHelper.refreshBingReplyLightly();
        // The media id is stored before this call, so the message handed to BingManager already
        // carries it.
        BingManager.getInstance().sendMessage(mMessage);
        MediaCenterNetManager.removeMediaUploadListener(this);
    }

    @Override
    public void uploadFailed(int errorCode, String errorMsg, boolean mediaCenterError) {
        // -99: the upload was stopped on purpose; nothing to tell
        if (-99 != errorCode) {
            AtworkToast.sendToastDependOnActivity(R.string.upload_file_error);
            MediaCenterNetManager.removeUploadFailList(getMsgId());
        }
        mMessage.fileStatus = FileStatus.SEND_FAIL;
        mMessage.chatStatus = ChatStatus.Not_Send;
        MediaCenterNetManager.removeMediaUploadListener(this);
        if (mediaCenterError) {
            BingUIRefreshHelper.refreshBingReplyLightly();
        }
    }

    @Override
    public void uploadProgress(double progress) {
        // The cast truncates, so a progress of 42.9 is stored as 42.
        mMessage.progress = (int) progress;
        BingUIRefreshHelper.refreshBingReplyLightly();
    }
}
