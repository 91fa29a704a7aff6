package com.selnotro.atwork.api.sdk.dropbox.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * The body of an operation on dropbox or docs items: create (name, parent, and for a file its
 * uploaded id, digest and size), rename, move, delete (ids), with the user who does it.
 */
public class DropboxRequestJson {

    @SerializedName("name")
    public String mName;

    @SerializedName("parent_id")
    public String mParentId;

    @SerializedName("ids")
    public String[] mIds;

    @SerializedName("file_id")
    public String mFileId;

    @SerializedName("digest")
    public String mDigest;

    @SerializedName("size")
    public long mSize;

    @SerializedName("ops_user")
    public OptUser mUser;

    /** who does the operation */
    public static class OptUser {
        @SerializedName("name")
        public String nName;
    }
}
