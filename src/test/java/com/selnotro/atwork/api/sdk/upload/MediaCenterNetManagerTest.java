/*
 * Sends a file through the media center and back. The upload reports the new media id to a
 * listener found by message id, and that id drives a download whose listener is found by download
 * id. Listeners are added to the manager's static registry before each transfer starts. Each
 * outcome lands in a one-slot array: a String or true on success, an Integer error code on
 * failure, so waitFor ends on either and the type of the slot tells which came. The server is
 * shared by the class, and each test logs in afresh.
 */
package com.selnotro.atwork.api.sdk.upload;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A file uploaded to the media center and downloaded back through MediaCenterNetManager. */
@RunWith(RobolectricTestRunner.class)
public class MediaCenterNetManagerTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /**
     * Answers for one message id as a common file and writes the media info on success, or the
     * error code on failure, into result[0]; progress is ignored.
     */
    static MediaCenterNetManager.MediaUploadListener listener(String msgId, Object[] result) {
        return new MediaCenterNetManager.MediaUploadListener() {
            @Override public String getMsgId() { return msgId; }
            @Override public MediaCenterNetManager.UploadType getType() { return MediaCenterNetManager.UploadType.COMMON_FILE; }
            @Override public void uploadSuccess(String mediaInfo) { result[0] = mediaInfo; }
            @Override public void uploadFailed(int errorCode, String errorMsg, boolean mediaCenterError) { result[0] = errorCode; }
            @Override public void uploadProgress(double progress) { }
        };
    }

    @Test
    public void uploadThenDownloadGivesTheSameBytes() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        File file = new File(app.getCacheDir(), "note.txt");
        byte[] bytes = "media center round trip".getBytes("UTF-8");
        FileStreamHelper.saveFile(false, file.getPath(), bytes);

        Object[] uploaded = new Object[1];
        // The msg id given to the listener and to the request are the same, which is how the
        // upload's result reaches this listener.
        MediaCenterNetManager.addMediaUploadListener(listener("up-1", uploaded));
        MediaCenterNetManager.uploadFile(app, UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE).setMsgId("up-1").setFilePath(file.getPath()));
        waitFor(() -> null != uploaded[0]);
        // A String here means the success branch ran and holds the media id used for the download.
        assertTrue(uploaded[0] instanceof String);

        Object[] downloaded = new Object[1];
        File target = new File(app.getCacheDir(), "back.txt");
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override public String getMsgId() { return "down-1"; }
            @Override public void downloadSuccess() { downloaded[0] = true; }
            @Override public void downloadFailed(int errorCode, String errorContent, boolean isCancel) { downloaded[0] = errorCode; }
            @Override public void downloadProgress(double progress, double total) { }
        });
        // The download id down-1 matches the listener's getMsgId, and the media id is the string
        // the upload returned.
        new MediaCenterNetManager(app).downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId((String) uploaded[0]).setDownloadId("down-1").setDownloadPath(target.getPath()));
        waitFor(() -> null != downloaded[0]);
        assertEquals(true, downloaded[0]);
        // Comparing bytes proves the downloaded file holds exactly what was uploaded.
        assertArrayEquals(bytes, FileStreamHelper.readFile(target.getPath()));
    }

    @Test
    public void unknownMediaFailsAndMissingFileIsRefused() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        Object[] downloaded = new Object[1];
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override public String getMsgId() { return "down-2"; }
            @Override public void downloadSuccess() { downloaded[0] = true; }
            @Override public void downloadFailed(int errorCode, String errorContent, boolean isCancel) { downloaded[0] = errorCode; }
            @Override public void downloadProgress(double progress, double total) { }
        });
        new MediaCenterNetManager(app).downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId("no-such-media").setDownloadId("down-2").setDownloadPath(new File(app.getCacheDir(), "x").getPath()));
        waitFor(() -> null != downloaded[0]);
        // An unknown media id ends in downloadFailed with the server's 404.
        assertEquals(404, downloaded[0]);

        Object[] uploaded = new Object[1];
        MediaCenterNetManager.addMediaUploadListener(listener("up-2", uploaded));
        // This request sets no type and points at a file that was never written; only some Integer
        // error code is required, not a particular one.
        MediaCenterNetManager.uploadFile(app, UploadFileParamsMaker.newRequest().setMsgId("up-2")
                .setFilePath(new File(app.getCacheDir(), "missing").getPath()));
        waitFor(() -> null != uploaded[0]);
        assertNotNull(uploaded[0]);
        assertTrue(uploaded[0] instanceof Integer);
    }
}
