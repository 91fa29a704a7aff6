/*
 * Holds a voice bing post until its audio upload finishes, then fills in the uploaded media id and
 * posts the bing through BingManager. The caller's network listener receives that post's result,
 * or the upload failure. The key for the upload manager is passed in by the caller rather than
 * taken from the request.
 */
package com.selnotro.atwork.modules.bing.listener.upload;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.manager.BingManager;

public class VoiceTypeBingUploadListener implements MediaCenterNetManager.MediaUploadListener {

    private PostBingRequest mVoicePostBingRequest;

    private BaseCallBackNetWorkListener mListener;

    /**
     * The key returned by getMsgId; the upload manager and its fail list identify this upload by
     * it.
     */
    private String mUploadKeyId;

    public VoiceTypeBingUploadListener(String msgId, PostBingRequest voiceBingRequest, BaseCallBackNetWorkListener callBackNetWorkListener) {
        this.mUploadKeyId = msgId;
        this.mVoicePostBingRequest = voiceBingRequest;
        this.mListener = callBackNetWorkListener;
    }


    @Override
    public String getMsgId() {
        return mUploadKeyId;
    }

    @Override
    public MediaCenterNetManager.UploadType getType() {
        return MediaCenterNetManager.UploadType.VOICE;
    }

    @Override
    public void uploadSuccess(String mediaId) {

        // The request body gets the voice media id before posting, so the posted bing points at
        // the uploaded audio.
        mVoicePostBingRequest.mBody.setVoiceMediaId(mediaId);

        BingManager.getInstance().doPostBing(BaseApplicationLike.baseApplication, mVoicePostBingRequest, mListener);

        //发送成功后，移除对应回调
        MediaCenterNetManager.removeMediaUploadListener(this);
    }

    @Override
    public void uploadFailed(int errorCode, String errorMsg, boolean mediaCenterError) {

        // For error code -99 nothing happens here: no toast, no fail-list removal and no
        // networkFail call on mListener.
        if (errorCode != -99) {
            AtworkToast.sendToastDependOnActivity(R.string.upload_file_error);

            MediaCenterNetManager.removeUploadFailList(getMsgId());

            mListener.networkFail(errorCode, errorMsg);
        }

    }

    /**
     * Progress is ignored for voice uploads.
     */
    @Override
    public void uploadProgress(double progress) {

    }

}
