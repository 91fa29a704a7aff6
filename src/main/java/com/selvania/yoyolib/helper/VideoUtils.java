/*
 * Holds the library's process-wide static state: the application context, an optional log file,
 * the host's listeners and the last meeting request info. It passes the host's calls on to
 * SipCallHelper, CoreService and the dial board. Sign-in chooses the external or the internal
 * server, and dialing and meetings then go through the SipCallHelper singleton. Creating a meeting
 * and inviting people each POST a JSON body to the DelegateUrlInfo's request URL on a new thread,
 * and failures are logged, not thrown.
 */
package com.selvania.yoyolib.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.selvania.yoyolib.bean.DelegateUrlInfo;
import com.selvania.yoyolib.bean.MeetingInfo;
import com.selvania.yoyolib.bean.OnMeetinngListener;
import com.selvania.yoyolib.ui.DialBoardActivity;
import com.selvania.yoyolib.ui.OnHistoryListener;
import com.selvania.yoyolib.ui.OnQueryContactInfoListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import us.talnevel.sdk.CoreService;

/**
 * The library's entry for the host app: SIP sign-in, dialing, meetings and the host's listeners.
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";
    /** Default SIP over TLS port, used with the internal server. */
    private static final String INTERNAL_PORT = "5061";
    /**
     * The same transport is passed to SipCallHelper.initialize for both the internal and the
     * external server.
     */
    private static final String TRANSPORT = "tls";

    /**
     * Main-looper handler that other classes use to get back to the UI thread from worker threads.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static Context videoContext;
    private static File logFile;
    private static OnQueryContactInfoListener queryContactInfoListener;
    private static OnHistoryListener historyListener;
    private static DelegateUrlInfo meetingInfo;

    public static boolean stringIsNullOrEmpty(String s) {
        // Whitespace counts as empty, so "  " is treated like null.
        return s == null || s.trim().length() == 0;
    }

    /** Hands the app context to the SIP engine; must come before any call. */
    public static void setVideoContext(Context context) {
        // The application context is kept instead of the given one, so this static field never
        // holds an activity.
        videoContext = context.getApplicationContext();
        CoreService.setContext(videoContext);
    }

    public static Context getVideoContext() {
        return videoContext;
    }

    /** Starts the library's log file in the app's files folder. */
    public static void startLog(Context context) {
        logFile = new File(context.getFilesDir(), "yoyo.log");
        log("log started");
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
        // Before startLog runs, messages go only to logcat.
        if (logFile == null) return;
        // The file is opened in append mode and closed for each message, so each line is written
        // at once; a write error only goes to logcat.
        try (FileWriter w = new FileWriter(logFile, true)) {
            w.write(new Date() + " " + msg + "\n");
        } catch (Exception e) {
            Log.e(TAG, "log", e);
        }
    }

    /**
     * Signs the line in: the external server when it is given with its port, else the internal one.
     */
    public static void init(Context context, String line, String uid, String signature, String internalFQDN, String externalFQDN, String externalPort) {
        // Both the external host and port must be non-blank; e.g. a host with a blank port falls
        // back to internalFQDN with port 5061.
        boolean external = !stringIsNullOrEmpty(externalFQDN) && !stringIsNullOrEmpty(externalPort);
        String server = external ? externalFQDN : internalFQDN;
        String port = external ? externalPort : INTERNAL_PORT;
        log("init line " + line + " at " + server + ":" + port);
        SipCallHelper.getInstance().initialize(line, signature, uid, server, port, TRANSPORT, context);
    }

    public static void callLine(String line) {
        SipCallHelper.getInstance().makeCall(line);
    }

    public static void goToDial(Context context, String line) {
        Intent intent = new Intent(context, DialBoardActivity.class);
        intent.putExtra(DialBoardActivity.EXTRA_LINE, line);
        // Android requires NEW_TASK when an activity is started from a non-activity context.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Joins meeting {@code meetingId} as a group call; its request info serves the in-call screen. */
    public static void goMeeting(String meetingId, boolean initVideo, DelegateUrlInfo info) {
        // Stored before dialing, so the in-call screen can read it with getMeetingInfo once it
        // opens.
        meetingInfo = info;
        SipCallHelper.getInstance().makeGroupCall(meetingId, initVideo);
    }

    public static DelegateUrlInfo getMeetingInfo() {
        return meetingInfo;
    }

    public static void logout() {
        CoreService.getInstance().signOut();
        // Skipped when setVideoContext never ran.
        if (videoContext != null) videoContext.stopService(new Intent(videoContext, KeepAliveService.class));
        log("logout");
    }

    public static void setQueryContactInfoListener(OnQueryContactInfoListener l) {
        queryContactInfoListener = l;
    }

    public static OnQueryContactInfoListener getQueryContactInfoListener() {
        return queryContactInfoListener;
    }

    public static void setHistoryListenerListener(OnHistoryListener l) {
        historyListener = l;
    }

    public static OnHistoryListener getHistoryListener() {
        return historyListener;
    }

    /** Asks the meeting server for a new meeting and hands it to the listener, off the main thread. */
    public static void createMeetingWithDomain(final OnMeetinngListener listener) {
        // Read on the calling thread; the worker then uses only this info.
        final DelegateUrlInfo info = listener.getDelegateUrlInfo();
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject r = post(info, "CREATE");
                    final MeetingInfo m = new MeetingInfo();
                    m.setUuid(r.optString("uuid"));
                    m.setNumericId(r.optString("numericId"));
                    // optString gives an empty string for a missing uuid or numericId, while name,
                    // groupId and invitees fall back to the request's own values.
                    m.setName(r.optString("name", info.getMeetingName()));
                    m.setGroupId(r.optString("groupId", info.getGroupChatSessionID()));
                    m.setInvitees(r.optString("invitees", info.getInvitees()));
                    // told on this worker: the host goes on to ask its own server (blocking)
                    listener.meetingPlanCallback(m);
                } catch (Exception e) {
                    // Any failure, including an HTTP error from post, is only logged, and the
                    // listener is not called.
                    log("create meeting failed: " + e);
                }
            }
        }).start();
    }

    /** Invites the info's invitees into the meeting. */
    public static void addPerson(final DelegateUrlInfo info) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    post(info, "INVITE");
                } catch (Exception e) {
                    log("invite failed: " + e);
                }
            }
        }).start();
    }

    /** Opens the dial board to dial one more line into the meeting. */
    public static void dialMore(Context context, java.util.HashMap<String, String> headMap, String requestUrl, String invitees) {
        Intent intent = new Intent(context, DialBoardActivity.class);
        intent.putExtra(DialBoardActivity.EXTRA_REQUEST_URL, requestUrl);
        // A HashMap is Serializable, so the headers can travel in the intent; DialBoardActivity
        // reads them back for addPerson.
        intent.putExtra(DialBoardActivity.EXTRA_HEADERS, headMap);
        intent.putExtra(DialBoardActivity.EXTRA_INVITEES, invitees);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends ops and the info's fields as one JSON body and returns the parsed reply, or an empty
     * JSONObject for an empty body. Custom headers are set after Content-Type, so a header map can
     * override it.
     */
    private static JSONObject post(DelegateUrlInfo info, String ops) throws Exception {
        JSONObject body = new JSONObject();
        body.put("ops", ops);
        body.put("modelId", info.getModelId());
        body.put("name", info.getMeetingName());
        body.put("groupId", info.getGroupChatSessionID());
        body.put("uuid", info.getUuid());
        body.put("invitees", info.getInvitees());
        HttpURLConnection c = (HttpURLConnection) new URL(info.getRequestUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (info.getHeadMap() != null) {
            for (Map.Entry<String, String> h : info.getHeadMap().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        int code = c.getResponseCode();
        // For status 400 and above the error stream is read, and it may be null, hence the check
        // below.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            // Copies the reply in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
        }
        // The error body goes into the message, so the callers' log shows the server's reply.
        if (code >= 400) throw new IllegalStateException("HTTP " + code + " " + buf);
        String text = buf.toString("UTF-8");
        return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
    }
}
