package com.selnotro.atwork.infrastructure.model.file;

import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

/**
 * A file that is shown with its transfer state (an attachment of a bing or a schedule, a
 * favorite's file): what CommonFileStatusFragment shows, downloads and opens.
 */
public interface FileStatusInfo extends Parcelable {

    /** the id of its transfer */
    String getKeyId();

    String getName();

    String getPath();

    void setPath(String path);

    long getSize();

    String getMediaId();

    FileStatus getFileStatus();

    void setFileStatus(FileStatus fileStatus);

    /** 0..100 */
    int getProgress();

    void setProgress(int progress);

    FileData.FileType getFileType();

    /** whether it follows the chat's file rules (forward, save to dropbox ...) */
    boolean needW6sChatFileBehavior();

    /** whether the screen offers the "more" actions */
    boolean needActionMore();
}
