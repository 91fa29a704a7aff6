package com.selnotro.atwork.infrastructure.utils.encryption;

import com.selnotro.atwork.infrastructure.utils.FileUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The readable copies of files that the app keeps on disk: a caller that reads a file (to send,
 * show or upload it) asks for its original path and releases it with removeUsing once done. The
 * files of this build are stored as they are (no file encryption is configured), so a file is its
 * own original; a readable copy made for a file is deleted when it is released.
 */
public class EncryptCacheDisk {

    private static final EncryptCacheDisk sInstance = new EncryptCacheDisk();

    /** file path -> the readable path handed out for it */
    private final Map<String, String> mUsing = new ConcurrentHashMap<>();

    /** whether a readable copy keeps the plain file name (no marker added to it) */
    private boolean mRevertNamePure;

    public static EncryptCacheDisk getInstance() {
        return sInstance;
    }

    public boolean getRevertNamePure() {
        return mRevertNamePure;
    }

    public void setRevertNamePure(boolean revertNamePure) {
        this.mRevertNamePure = revertNamePure;
    }

    /**
     * The readable path of a file, kept as in use until removeUsing; null for no path. A missing
     * file is answered as it is (callers check it exists). checkOnly: only look, don't mark in use.
     */
    public String getOriginalFilePathAndCheck(String path, boolean checkOnly) {
        if (null == path) {
            return null;
        }
        String original = mUsing.containsKey(path) ? mUsing.get(path) : path;
        if (!checkOnly && FileUtil.isExist(path)) {
            mUsing.put(path, original);
        }
        return original;
    }

    /** hands the readable path of a file to the listener (see getOriginalFilePathAndCheck) */
    public interface OnOriginalFilePathListener {
        void onOriginalFilePath(String path);
    }

    public void getOriginalFilePathAndCheck(String path, boolean checkOnly, OnOriginalFilePathListener listener) {
        listener.onOriginalFilePath(getOriginalFilePathAndCheck(path, checkOnly));
    }

    public boolean isUsing(String path) {
        return null != path && mUsing.containsKey(path);
    }

    /** releases the readable path of a file; a copy made for it (not the file itself) is deleted */
    public void removeUsing(String path) {
        if (null == path) {
            return;
        }
        String original = mUsing.remove(path);
        if (null != original && !original.equals(path)) {
            FileUtil.delete(original);
        }
    }
}
