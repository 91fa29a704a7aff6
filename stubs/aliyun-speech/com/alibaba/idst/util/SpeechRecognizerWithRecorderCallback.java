// Stand-in for the Aliyun NLS SDK (com.alibaba.idst.util): the recognizer's callbacks.
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {
    void onRecognizedStarted(String taskId, int code);

    void onRecognizedResultChanged(String result, int code);

    void onRecognizedCompleted(String result, int code);

    void onTaskFailed(String errorMessage, int errorCode);

    void onChannelClosed(String taskId, int code);

    void onVoiceData(byte[] data, int length);

    void onVoiceVolume(int volume);
}
