/*
 * Tracks one image chat message while its file uploads, and sends the message once the upload
 * succeeds. MediaCenterNetManager calls back through the listener interface, keyed by the
 * message's deliveryId. On success the returned id or ids are stored on the message, the bing
 * reply view is refreshed, and BingManager sends the message. On failure the message is marked
 * failed and not sent. In both cases the listener unregisters itself.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.upload.model.MediaCompressResponseJson;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

public class ImageMediaUploadListener implements MediaCenterNetManager.MediaUploadListener {

    /**
     * The message these callbacks change in place; its deliveryId is the key the upload manager
     * uses for this listener.
     */
    private ImageChatMessage mImageChatMessage;

    public ImageMediaUploadListener(ImageChatMessage imageChatMessage) {

        this.mImageChatMessage = imageChatMessage;

    }

    @Override
    public String getMsgId() {
        return mImageChatMessage.deliveryId;
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {

        return MediaCenterNetManager.UploadType.CHAT_IMAGE;
    }

    @Override
    public void uploadSuccess(String mediaId) {

        mImageChatMessage.fileStatus = FileStatus.SENDED;

        mImageChatMessage.fileStatus = FileStatus.SENDED;

        // In full mode the mediaId argument is a JSON string carrying two ids: the original image
        // id goes to fullMediaId and the compressed image id to mediaId. Otherwise the argument is
        // the media id itself.
        if (mImageChatMessage.isFullMode()) {

            //对原图和渲染进行同时的处理，进行区分
            MediaCompressResponseJson mediaCompressResponseJson = JsonUtil.fromJson(mediaId, MediaCompressResponseJson.class);

            mImageChatMessage.fullMediaId = mediaCompressResponseJson.mMediaCompressInfo.mOriginalImg.mMediaId;

            mImageChatMessage.mediaId = mediaCompressResponseJson.mMediaCompressInfo.mCompressImg.mMediaId;


        } else {

            mImageChatMessage.mediaId = mediaId;

        }


        // The ids are stored before sending, so the message that BingManager sends carries the
        // uploaded media references.
        BingUIRefreshHelper.refreshBingReplyLightly();

        BingManager.getInstance().sendMessage(mImageChatMessage);


        //发送成功后，移除对应回调
        MediaCenterNetManager.removeMediaUploadListener(this);
    }

    @Override
    public void uploadFailed(int errorCode, String errorMsg, boolean mediaCenterError) {


        // Only for error codes other than -99 does the user see a toast and the id leave the
        // upload fail list; the failed status below is set for every code.
        if (errorCode != -99) {
            AtworkToast.sendToastDependOnActivity(R.string.upload_file_error);

            MediaCenterNetManager.removeUploadFailList(getMsgId());

        }

        mImageChatMessage.fileStatus = FileStatus.SEND_FAIL;

        mImageChatMessage.chatStatus = ChatStatus.Not_Send;

        MediaCenterNetManager.removeMediaUploadListener(this);

        // The reply view is refreshed only when the failure comes from the media center; otherwise
        // the new failed status is not redrawn here.
        if(mediaCenterError) {
            BingUIRefreshHelper.refreshBingReplyLightly();

        }

    }

    @Override
    public void uploadProgress(double progress) {
        // The cast drops the fraction, so 42.7 is shown as 42; each progress callback triggers a
        // refresh.
        mImageChatMessage.progress = (int) progress;
        BingUIRefreshHelper.refreshBingReplyLightly();
    }


}
