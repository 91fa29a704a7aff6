package com.selnotro.atwork.api.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.model.MediaDigest;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads and downloads of media (files, images, voices, docs) with the media center of the server:
 * the bytes go as the raw body of a POST (uploads) or come back as the body of a GET (downloads,
 * resumable from an offset with a Range header). Every running transfer is kept by its id, so that
 * brokenMedia can cut it; a cut transfer fails with code -99.
 */
public class MediaCenterHttpURLConnectionUtil {

    /** the bytes sent in one request of a resumable (chunked) upload */
    public static long sResumeUploadChuck = 1024 * 1024;

    /** the code of a transfer that brokenMedia cut */
    public static final int CANCEL_CODE = -99;

    public enum DOWNLOAD_TYPE {
        /** the file as it was uploaded */
        FILE,
        /** the original image (not the compressed copy) */
        ORIGINAL
    }

    public interface MediaProgressListener {
        void progress(double progress, double total);
    }

    private static final MediaCenterHttpURLConnectionUtil sInstance = new MediaCenterHttpURLConnectionUtil();

    private final Map<String, HttpURLConnection> mRunning = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mBroken = new ConcurrentHashMap<>();

    public static MediaCenterHttpURLConnectionUtil getInstance() {
        return sInstance;
    }

    /** POST medias: the upload url of a file, with its name and size */
    public static String getUploadUrl(Context context, String fileName, long fileSize, boolean needCheckSum, boolean compress) {
        return UrlConstantManager.getInstance().getApiUrl() + "medias?file_name=" + encode(fileName) + "&file_size=" + fileSize
                + (needCheckSum ? "&checksum=true" : "") + (compress ? "&compress=true" : "")
                + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }

    /** cuts the running transfer of that id: it ends with CANCEL_CODE */
    public void brokenMedia(String id) {
        if (null == id) {
            return;
        }
        mBroken.put(id, true);
        HttpURLConnection connection = mRunning.remove(id);
        if (null != connection) {
            connection.disconnect();
        }
    }

    public boolean isBroken(String id) {
        return null != id && mBroken.containsKey(id);
    }

    /** downloads a media (by its id) or an url to the given path, on the calling thread */
    public HttpResult downloadFile(DownloadFileParamsMaker maker) {
        return downloadFile(maker, null);
    }

    public HttpResult downloadFile(DownloadFileParamsMaker maker, MediaProgressListener listener) {
        String url = maker.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), maker.getMediaId(),
                    LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseApplication));
            if (DOWNLOAD_TYPE.ORIGINAL == maker.getDownloadType()) {
                url += "&type=original";
            }
        }
        File target = new File(maker.getDownloadPath());
        File temp = new File(maker.getDownloadPath() + ".tmp");
        HttpResult result = resumeDownloadFile(maker.getDownloadId(), url, 0, maker.getFileSize(), temp.getPath(), listener);
        if (result.isNetSuccess() && !TextUtils.isEmpty(result.result)) {
            result.netStatsFail(result.status);
        }
        if (result.isNetSuccess()) {
            target.delete();
            if (!temp.renameTo(target)) {
                return new HttpResult().netError(new IOException("can not write " + target));
            }
        } else {
            temp.delete();
        }
        return result;
    }

    /**
     * Downloads url to localPath from byte completeSize on (the bytes before are kept), telling
     * listener the bytes so far and the total. The result's body is the JSON of the server when it
     * answered with one (an error), else empty.
     */
    public HttpResult resumeDownloadFile(String id, String url, long completeSize, long fileSize, String localPath, MediaProgressListener listener) {
        HttpResult httpResult = new HttpResult();
        HttpURLConnection connection = null;
        if (null != id) {
            mBroken.remove(id);
        }
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (null != id) {
                mRunning.put(id, connection);
            }
            connection.setConnectTimeout(HttpURLConnectionComponent.DEFAULT_TIMEOUT);
            connection.setReadTimeout(HttpURLConnectionComponent.DEFAULT_TIMEOUT);
            if (0 < completeSize) {
                connection.setRequestProperty("Range", "bytes=" + completeSize + "-");
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                httpResult.netStatsFail(status);
                httpResult.result = read(connection.getErrorStream());
                return httpResult;
            }
            String contentType = connection.getContentType();
            if (null != contentType && contentType.startsWith("application/json")) {
                // an answer in the server's envelope instead of the bytes: an error status
                httpResult.netStatsOK().status = status;
                httpResult.result = read(connection.getInputStream());
                return httpResult;
            }
            File file = new File(localPath);
            if (null != file.getParentFile()) {
                file.getParentFile().mkdirs();
            }
            long offset = 206 == status ? completeSize : 0;
            long total = 0 < fileSize ? fileSize : offset + Math.max(0, connection.getContentLength());
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long loaded = offset;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    if (null != listener) {
                        listener.progress(loaded, total);
                    }
                }
            }
            httpResult.netStatsOK().status = status;
            httpResult.result = "";
        } catch (Exception e) {
            LogUtil.e("media download " + url + " failed: " + e);
            httpResult.netError(e);
            if (isBroken(id)) {
                httpResult.statusCode = CANCEL_CODE;
            }
        } finally {
            if (null != id) {
                mRunning.remove(id);
            }
            if (null != connection) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /**
     * Sends the next chunk of localPath (from byte progress on, at most sResumeUploadChuck bytes)
     * to url; the server answers a MediaDigest: state 1 while chunks are missing, else the id of
     * the complete file.
     */
    public HttpResult resumeUploadAllFile(String url, String id, String localPath, long fileSize, long progress, MediaProgressListener listener) {
        long length = Math.max(0, Math.min(sResumeUploadChuck, fileSize - progress));
        byte[] chunk = new byte[(int) length];
        try (RandomAccessFile in = new RandomAccessFile(localPath, "r")) {
            in.seek(progress);
            in.readFully(chunk);
        } catch (IOException e) {
            return new HttpResult().netError(e);
        }
        String range = "bytes " + progress + "-" + (progress + length - 1) + "/" + fileSize;
        HttpResult httpResult = postBytes(id, url, chunk, range, (sent, total) -> {
            if (null != listener) {
                listener.progress((progress + sent) * 100.0 / Math.max(1, fileSize), fileSize);
            }
        });
        if (httpResult.isNetSuccess()) {
            MediaDigest digest = new Gson().fromJson(httpResult.result, MediaDigest.class);
            httpResult.result(digest);
            if (null == digest.mMediaDigestResult) {
                // an error answer: no digest to go on with
                httpResult.resultResponse = null;
            }
        }
        return httpResult;
    }

    /** uploads the whole file to url (see getUploadUrl); the result's body is the server's answer */
    public HttpResult uploadFile(String id, String url, String filePath, MediaProgressListener listener) {
        byte[] bytes;
        try {
            bytes = readAll(new FileInputStream(filePath));
        } catch (IOException e) {
            return new HttpResult().netError(e);
        }
        HttpResult httpResult = postBytes(id, url, bytes, null, listener);
        if (httpResult.isNetSuccess()) {
            BasicResponseJSON response = new Gson().fromJson(httpResult.result, BasicResponseJSON.class);
            httpResult.result(response);
        }
        return httpResult;
    }

    /** uploads a file on the calling thread and answers its media id, null when it failed */
    public String syncUploadFileAndGetMediaId(Context context, String filePath, boolean needCheckSum) {
        File file = new File(filePath);
        HttpResult httpResult = uploadFile(null, getUploadUrl(context, file.getName(), file.length(), needCheckSum, false), filePath, null);
        return httpResult.isRequestSuccess() ? resultString(httpResult.result) : null;
    }

    /** the "result" of the server's envelope as a string, null when there is none */
    public static String resultString(String body) {
        try {
            Object result = new JSONObject(body).opt("result");
            return null == result || JSONObject.NULL.equals(result) ? null : result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private HttpResult postBytes(String id, String url, byte[] bytes, String contentRange, MediaProgressListener listener) {
        HttpResult httpResult = new HttpResult();
        HttpURLConnection connection = null;
        if (null != id) {
            mBroken.remove(id);
        }
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (null != id) {
                mRunning.put(id, connection);
            }
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(HttpURLConnectionComponent.DEFAULT_TIMEOUT);
            connection.setReadTimeout(HttpURLConnectionComponent.DEFAULT_TIMEOUT);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (null != contentRange) {
                connection.setRequestProperty("Content-Range", contentRange);
            }
            try (OutputStream out = connection.getOutputStream()) {
                int sent = 0;
                while (sent < bytes.length) {
                    int n = Math.min(8192, bytes.length - sent);
                    out.write(bytes, sent, n);
                    sent += n;
                    if (null != listener) {
                        listener.progress(sent, bytes.length);
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            httpResult.result = read(in);
            if (200 <= status && status < 300) {
                httpResult.netStatsOK().status = status;
            } else {
                httpResult.netStatsFail(status);
            }
        } catch (Exception e) {
            LogUtil.e("media upload " + url + " failed: " + e);
            httpResult.netError(e);
            if (isBroken(id)) {
                httpResult.statusCode = CANCEL_CODE;
            }
        } finally {
            if (null != id) {
                mRunning.remove(id);
            }
            if (null != connection) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(null == value ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        return null == in ? null : new String(readAll(in), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
