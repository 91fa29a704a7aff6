package com.selnotro.atwork.api.sdk.upload.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the media center answers for an image uploaded in full: the media id of the original and of
 * the compressed copy shown in chats.
 */
public class MediaCompressResponseJson {

    @SerializedName("media_compress_info")
    public MediaCompressInfo mMediaCompressInfo;

    public static class MediaCompressInfo {

        @SerializedName("original_img")
        public MediaInfo mOriginalImg;

        @SerializedName("compress_img")
        public MediaInfo mCompressImg;
    }

    public static class MediaInfo {

        @SerializedName("media_id")
        public String mMediaId;
    }
}
