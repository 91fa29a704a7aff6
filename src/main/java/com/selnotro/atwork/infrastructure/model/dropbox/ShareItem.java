package com.selnotro.atwork.infrastructure.model.dropbox;

import com.google.gson.annotations.SerializedName;

/**
 * A share the login user made of a dropbox item (valid until its expiry), or,
 * with mIsTimeLine set, the title of a time line group in a share list, mName being its text.
 */
public class ShareItem {

    @SerializedName("name")
    public String mName;

    @SerializedName("extension")
    public String mExtension;

    @SerializedName("size")
    public long mFileSize;

    @SerializedName("dir")
    public boolean mIsDir;

    @SerializedName("create_time")
    public long mCreateTime;

    /** 0: the share never ends */
    @SerializedName("expire_time")
    public long mExpiredTime;

    public transient boolean mIsTimeLine;

    /** the title of a time line group */
    public static ShareItem newTimeLine(String name) {
        ShareItem timeLine = new ShareItem();
        timeLine.mName = name;
        timeLine.mIsTimeLine = true;
        return timeLine;
    }
}
