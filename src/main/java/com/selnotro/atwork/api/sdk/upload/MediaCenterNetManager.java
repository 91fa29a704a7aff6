/*
 * Uploads and downloads run on two fixed pools of three threads each, and progress and outcomes
 * reach listeners on the main thread through one shared Handler. Listeners sit in static lists and
 * are matched by the id they return from getMsgId, so a listener must be registered under the
 * transfer's id before its events arrive. sDownloadingList holds a transfer's id from just before
 * it is queued until its HTTP call returns. sUploadFailList holds the ids whose last upload
 * failed, until a new upload of that id or removeUploadFailList clears them. A cut is detected
 * after the call returns, through the HTTP util's isBroken mark.
 */
package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the uploads and downloads of media on its thread pools and tells the listeners registered
 * for a transfer's id (a message's delivery id, an attachment's key) its progress and outcome, on
 * the main thread. A transfer cut with brokenDownloadingOrUploading fails with code -99.
 */
public class MediaCenterNetManager {

    /** a file of any kind */
    public static final String COMMON_FILE = "COMMON_FILE";
    /** an image, stored as sent */
    public static final String IMAGE_FILE = "IMAGE_FILE";
    /** an image sent in full: the server keeps the original and a compressed copy */
    public static final String IMAGE_FULL_FILE = "IMAGE_FULL_FILE";

    /**
     * Only getMediaUploadListenerById and removeMediaUploadListenerById match on this type. Upload
     * callbacks pick listeners by id alone, whatever their type.
     */
    public enum UploadType {
        COMMON_FILE, CHAT_FILE, CHAT_IMAGE, VOICE
    }

    public interface MediaUploadListener {
        String getMsgId();

        UploadType getType();

        /** mediaInfo: the media id, or for a full image the server's JSON with both ids */
        void uploadSuccess(String mediaInfo);

        /**
         * mediaCenterError receives isNetSuccess: true when the server answered, false when the
         * request failed on the network.
         */
        void uploadFailed(int errorCode, String errorMsg, boolean mediaCenterError);

        void uploadProgress(double progress);
    }

    public interface MediaDownloadListener {
        String getMsgId();

        void downloadSuccess();

        /**
         * isCancel is true only when the download was cut through brokenDownloadingOrUploading.
         */
        void downloadFailed(int errorCode, String errorContent, boolean isCancel);

        /**
         * progress is a percentage of total, and it is 0 while total is not positive.
         */
        void downloadProgress(double progress, double total);
    }

    public interface OnMediaLinkedListener {
        /** the id of the new link, empty when the media could not be linked */
        void mediaLinked(String mediaId);
    }

    /**
     * At most three uploads run at once; later ones wait in the pool's queue.
     */
    public static final ExecutorService UPLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);

    public static final ExecutorService DOWNLOAD_THREAD_POOL = Executors.newFixedThreadPool(3);

    /**
     * Vector synchronizes add and remove. Each loop over it walks a copy, so a listener may remove
     * itself during a callback.
     */
    public static final List<MediaUploadListener> sMediaUploadListenerList = new Vector<>();

    public static final List<MediaDownloadListener> sMediaDownloadListenerList = new Vector<>();

    /** the keys of the transfers running now */
    public static final List<String> sDownloadingList = new CopyOnWriteArrayList<>();

    /** the ids of the uploads that failed */
    public static final List<String> sUploadFailList = new CopyOnWriteArrayList<>();

    /**
     * Every listener callback is posted here, so listeners run on the main thread in the order the
     * posts were made.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public MediaCenterNetManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    // ---- listeners

    public static void addMediaUploadListener(MediaUploadListener listener) {
        sMediaUploadListenerList.add(listener);
    }

    public static void removeMediaUploadListener(MediaUploadListener listener) {
        sMediaUploadListenerList.remove(listener);
    }

    public static MediaUploadListener getMediaUploadListenerById(String msgId, UploadType type) {
        // Iterates over a copy, so a concurrent add or remove cannot break the loop. The first
        // listener with the same type and id is returned.
        for (MediaUploadListener listener : new Vector<>(sMediaUploadListenerList)) {
            if (listener.getType() == type && null != msgId && msgId.equals(listener.getMsgId())) {
                return listener;
            }
        }
        return null;
    }

    public static void removeMediaUploadListenerById(String msgId, UploadType type) {
        MediaUploadListener listener;
        // Repeats the lookup until nothing matches, because Vector.remove drops one entry at a
        // time; this removes duplicates too.
        while (null != (listener = getMediaUploadListenerById(msgId, type))) {
            sMediaUploadListenerList.remove(listener);
        }
    }

    public static void removeUploadFailList(String msgId) {
        sUploadFailList.remove(msgId);
    }

    public static void addMediaDownloadListener(MediaDownloadListener listener) {
        sMediaDownloadListenerList.add(listener);
    }

    public static void removeMediaDownloadListener(MediaDownloadListener listener) {
        sMediaDownloadListenerList.remove(listener);
    }

    /**
     * Uploads and downloads share this list, so the result is true while either kind with this id
     * is running.
     */
    public static boolean isDownloading(String id) {
        return sDownloadingList.contains(id);
    }

    /** cuts the running upload or download of that id */
    public static void brokenDownloadingOrUploading(String id) {
        // The util keeps the mark. The transfer's thread reads it with isBroken once the HTTP call
        // returns, and then reports the cancel code.
        MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(id);
    }

    // ---- uploads

    public static void uploadFile(Context context, UploadFileParamsMaker maker) {
        // Passes full as false, so on success listeners get the util's resultString of the body
        // rather than the raw JSON.
        upload(context, maker.mMsgId, maker.mFilePath, maker.mNeedCheckSum, false);
    }

    /** uploads an image in full: the listener gets the server's JSON with the original's and the copy's ids */
    public static void uploadFullImageFile(Context context, String msgId, String filePath) {
        upload(context, msgId, filePath, false, true);
    }

    private static void upload(Context context, String msgId, String filePath, boolean needCheckSum, boolean full) {
        // A null context falls back to the application object, which is still needed to build the
        // upload URL.
        Context app = null == context ? BaseApplicationLike.baseApplication : context.getApplicationContext();
        // The id is marked running and cleared from the fail list before the task is queued, so
        // isDownloading is already true while the upload waits for a thread.
        sDownloadingList.add(msgId);
        sUploadFailList.remove(msgId);
        UPLOAD_THREAD_POOL.execute(() -> {
            File file = new File(filePath);
            // The URL carries the file's name and length; a missing file has length 0 by
            // File.length.
            String url = MediaCenterHttpURLConnectionUtil.getUploadUrl(app, file.getName(), file.length(), needCheckSum, full);
            // Progress is sent * 100 / max(1, total), so an empty total cannot divide by zero; for
            // example, 512 of 2048 bytes gives 25.
            HttpResult httpResult = MediaCenterHttpURLConnectionUtil.getInstance().uploadFile(msgId, url, filePath,
                    (sent, total) -> postUploadProgress(msgId, sent * 100 / Math.max(1, total)));
            // The id leaves the running list on the pool thread, before the outcome is posted, so
            // isDownloading is false by the time listeners hear the result.
            sDownloadingList.remove(msgId);
            sMainHandler.post(() -> {
                if (httpResult.isRequestSuccess()) {
                    String info = full ? httpResult.result : MediaCenterHttpURLConnectionUtil.resultString(httpResult.result);
                    for (MediaUploadListener listener : uploadListeners(msgId)) {
                        listener.uploadSuccess(info);
                    }
                    return;
                }
                // The id is recorded before any listener runs, so a failure callback already finds
                // it in sUploadFailList.
                sUploadFailList.add(msgId);
                boolean cancel = MediaCenterHttpURLConnectionUtil.getInstance().isBroken(msgId);
                // A cut transfer gets the cancel code even if the server answered. Otherwise an
                // answered request reports statusCode and a network failure reports status.
                int code = cancel ? MediaCenterHttpURLConnectionUtil.CANCEL_CODE : httpResult.isNetSuccess() ? httpResult.statusCode : httpResult.status;
                for (MediaUploadListener listener : uploadListeners(msgId)) {
                    listener.uploadFailed(code, httpResult.error, httpResult.isNetSuccess());
                }
            });
        });
    }

    /**
     * Each progress step is its own post, and it reaches the listeners registered for the id when
     * the post runs.
     */
    private static void postUploadProgress(String msgId, double progress) {
        sMainHandler.post(() -> {
            for (MediaUploadListener listener : uploadListeners(msgId)) {
                listener.uploadProgress(progress);
            }
        });
    }

    /**
     * Matches on id only, across every UploadType; a null id matches nothing.
     */
    private static List<MediaUploadListener> uploadListeners(String msgId) {
        List<MediaUploadListener> found = new Vector<>();
        for (MediaUploadListener listener : new Vector<>(sMediaUploadListenerList)) {
            if (null != msgId && msgId.equals(listener.getMsgId())) {
                found.add(listener);
            }
        }
        return found;
    }

    /** asks the server for a new link to an existing media (a forwarded file keeps its bytes) */
    public static void linkMedia(Context context, String mediaId, OnMediaLinkedListener listener) {
        // Linking shares the upload pool, so it waits behind running uploads.
        UPLOAD_THREAD_POOL.execute(() -> {
            String url = UrlConstantManager.getInstance().getApiUrl() + "medias/" + mediaId + "/link?access_token="
                    + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, "{}");
            // A network failure, or a null resultString, reaches the listener as an empty string.
            String linked = httpResult.isNetSuccess() ? MediaCenterHttpURLConnectionUtil.resultString(httpResult.result) : null;
            sMainHandler.post(() -> listener.mediaLinked(null == linked ? "" : linked));
        });
    }

    // ---- downloads

    /** downloads on the pool; the listeners registered for the download id are told the outcome */
    public void downloadFile(DownloadFileParamsMaker maker) {
        String id = maker.getDownloadId();
        // Like uploads, the id is marked running on the caller's thread before the task is queued.
        sDownloadingList.add(id);
        DOWNLOAD_THREAD_POOL.execute(() -> {
            HttpResult httpResult = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(maker, (loaded, total) -> {
                // For example, 300 of 1200 bytes gives 25; a total of 0 or less gives 0 instead of
                // dividing by zero.
                double percent = 0 < total ? loaded * 100 / total : 0;
                sMainHandler.post(() -> {
                    for (MediaDownloadListener listener : downloadListeners(id)) {
                        listener.downloadProgress(percent, total);
                    }
                });
            });
            sDownloadingList.remove(id);
            // Read after the call returns, so a cut made at any point during the transfer counts
            // as a cancel.
            boolean cancel = MediaCenterHttpURLConnectionUtil.getInstance().isBroken(id);
            // Success needs a net success with a null or empty body; any body text is treated as a
            // failure.
            boolean success = httpResult.isNetSuccess() && (null == httpResult.result || httpResult.result.isEmpty());
            sMainHandler.post(() -> {
                for (MediaDownloadListener listener : downloadListeners(id)) {
                    // Each matched listener is removed before its callback, so it hears one
                    // outcome and must register again for another download.
                    sMediaDownloadListenerList.remove(listener);
                    if (success) {
                        listener.downloadSuccess();
                    } else {
                        // A failure that is not a cut reports status, even when the server
                        // answered.
                        listener.downloadFailed(cancel ? MediaCenterHttpURLConnectionUtil.CANCEL_CODE : httpResult.status, httpResult.error, cancel);
                    }
                }
            });
        });
    }

    private static List<MediaDownloadListener> downloadListeners(String id) {
        List<MediaDownloadListener> found = new Vector<>();
        for (MediaDownloadListener listener : new Vector<>(sMediaDownloadListenerList)) {
            if (null != id && id.equals(listener.getMsgId())) {
                found.add(listener);
            }
        }
        return found;
    }

    /** downloads a media to the path on the calling thread */
    public static HttpResult syncDownloadFile(String mediaId, String downloadId, String path) {
        // Runs on the caller's thread and bypasses sDownloadingList and the listeners; the caller
        // reads the outcome from the returned result.
        return MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(mediaId).setDownloadId(downloadId).setDownloadPath(path));
    }

    /** downloads a whole url to the path on the calling thread */
    public static HttpResult syncHttpDownloadFile(String url, String downloadId, String path) {
        // Same as syncDownloadFile, but the util is given a whole URL instead of a media id.
        return MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setDownloadUrl(url).setDownloadId(downloadId).setDownloadPath(path));
    }
}
