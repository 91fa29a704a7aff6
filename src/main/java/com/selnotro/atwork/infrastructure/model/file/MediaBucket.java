package com.selnotro.atwork.infrastructure.model.file;

import java.util.ArrayList;
import java.util.List;

/** One album of the device's pictures and videos: its name and its media. */
public class MediaBucket {

    public String mBucketId;

    public String mBucketName;

    public List<MediaItem> mMediaItems = new ArrayList<>();

    public int getCount() {
        return mMediaItems.size();
    }

    /** The newest media stands for the album; null when it is empty. */
    public MediaItem getCover() {
        return mMediaItems.isEmpty() ? null : mMediaItems.get(0);
    }
}
