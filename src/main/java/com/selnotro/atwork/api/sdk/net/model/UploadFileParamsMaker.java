package com.selnotro.atwork.api.sdk.net.model;

/**
 * What to upload to the media center: the file, the id that names the transfer (its listeners
 * find it by that id), the kind of upload (MediaCenterNetManager.COMMON_FILE, IMAGE_FILE ...) and
 * whether the server checks the file's sum.
 */
public class UploadFileParamsMaker {

    public String mType;

    public String mMsgId;

    public String mFilePath;

    public boolean mNeedCheckSum = true;

    public static UploadFileParamsMaker newRequest() {
        return new UploadFileParamsMaker();
    }

    public UploadFileParamsMaker setType(String type) {
        this.mType = type;
        return this;
    }

    public UploadFileParamsMaker setMsgId(String msgId) {
        this.mMsgId = msgId;
        return this;
    }

    public UploadFileParamsMaker setFilePath(String filePath) {
        this.mFilePath = filePath;
        return this;
    }

    public UploadFileParamsMaker setNeedCheckSum(boolean needCheckSum) {
        this.mNeedCheckSum = needCheckSum;
        return this;
    }
}
