// Stand-in for the Aliyun NLS SDK (com.alibaba.idst.util): live recognition from the microphone. It needs a
// token and an app key; start() recognizes what SpeechStandIn heard, as the service's JSON
// {"payload": {"result": text}}, first as an intermediate result, then as the final one.
package com.alibaba.idst.util;

import java.util.UUID;

public class SpeechRecognizerWithRecorder {

    private final SpeechRecognizerWithRecorderCallback mCallback;
    private String mToken;
    private String mAppKey;
    private boolean mIntermediate;
    private volatile boolean mRunning;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        mCallback = callback;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setAppkey(String appKey) {
        mAppKey = appKey;
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableIntermediateResult(boolean enable) {
        mIntermediate = enable;
    }

    public void enableVoiceDetection(boolean enable) {
    }

    public void setMaxStartSilence(int millis) {
    }

    public void setMaxEndSilence(int millis) {
    }

    /** 0 when started; the results come on another thread. */
    public int start() {
        if (null == mToken || mToken.isEmpty() || null == mAppKey || mAppKey.isEmpty()) {
            new Thread(() -> mCallback.onTaskFailed("token or app key missing", 403)).start();
            return 0;
        }
        mRunning = true;
        String taskId = UUID.randomUUID().toString();
        new Thread(() -> {
            mCallback.onRecognizedStarted(taskId, 0);
            String heard = SpeechStandIn.next();
            if (null == heard) {
                mCallback.onTaskFailed("no speech heard", 240);
            } else if (mRunning) {
                String[] words = heard.split(" ");
                if (mIntermediate && words.length > 1) {
                    mCallback.onRecognizedResultChanged(json(words[0]), 0);
                }
                mCallback.onRecognizedCompleted(json(heard), 0);
            }
            mCallback.onChannelClosed(taskId, 0);
        }).start();
        return 0;
    }

    public int stop() {
        mRunning = false;
        return 0;
    }

    private static String json(String text) {
        return "{\"payload\":{\"result\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
    }
}
