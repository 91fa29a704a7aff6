package com.selnotro.atwork.api.sdk.upload.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The server's answer about a file being uploaded in chunks: its id, digest, where the next chunk
 * starts, and its state (0 the server holds the whole file, 1 chunks are still missing).
 */
public class MediaDigest extends BasicResponseJSON {

    @SerializedName("result")
    public MediaDigestResult mMediaDigestResult;

    public static class MediaDigestResult {

        @SerializedName("id")
        public String mId;

        @SerializedName("digest")
        public String mDigest;

        @SerializedName("state")
        public int mState;

        @SerializedName("start")
        public long mStart;

        @SerializedName("completed")
        public boolean mCompleted;

        @SerializedName("file_size")
        public long mFileSize;
    }
}
