// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui) and its flash file recognizer: initialize() needs an
// app key and a token in its JSON; startFileTranscriber() transcribes the file of its "file_path" as what
// SpeechStandIn heard (once a file: each task on it gives the same text), answering {"flash_result": {"sentences": [{"text": ...}]}} (an error when the file
// is missing or nothing was heard).
package com.alibaba.idst.nui;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class NativeNui {

    private static final NativeNui sInstance = new NativeNui();

    private INativeFileTransCallback mCallback;
    /** a file is heard once: its text, for every task on it */
    private final java.util.Map<String, String> mHeardByFile = new java.util.HashMap<>();

    public static NativeNui GetInstance() {
        return sInstance;
    }

    /** 0 when the app key and token are there, else 240999. */
    public int initialize(INativeFileTransCallback callback, String params, Constants.LogLevel level) {
        try {
            JSONObject json = new JSONObject(params);
            if (json.optString("app_key").isEmpty() || json.optString("token").isEmpty()) {
                return 240999;
            }
        } catch (Exception e) {
            return 240999;
        }
        mCallback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public synchronized int startFileTranscriber(String params, byte[] taskId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        System.arraycopy(id.getBytes(), 0, taskId, 0, Math.min(taskId.length, id.length()));
        INativeFileTransCallback callback = mCallback;
        if (null == callback) {
            return 240999;
        }
        String path;
        try {
            path = new JSONObject(params).optString("file_path");
        } catch (Exception e) {
            return 240999;
        }
        String heard = null;
        if (new File(path).isFile()) {
            heard = mHeardByFile.get(path);
            if (null == heard) {
                heard = SpeechStandInBridge.next();
                if (null != heard) {
                    mHeardByFile.put(path, heard);
                }
            }
        }
        final String text = heard;
        new Thread(() -> {
            if (null == text) {
                callback.onFileTransEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, 240011, 1, new AsrResult("no speech in " + path), id);
                return;
            }
            callback.onFileTransEventCallback(Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED, 0, 0, null, id);
            String result = "{\"flash_result\":{\"sentences\":[{\"text\":\"" + text.replace("\"", "\\\"") + "\"}]}}";
            callback.onFileTransEventCallback(Constants.NuiEvent.EVENT_FILE_TRANS_RESULT, 0, 1, new AsrResult(result), id);
        }).start();
        return 0;
    }

    public int release() {
        mCallback = null;
        return 0;
    }

    /** the heard text, shared with the live recognizer */
    private static final class SpeechStandInBridge {
        static String next() {
            return com.alibaba.idst.util.SpeechStandIn.next();
        }
    }
}
