// Stand-in for Megvii's MegLive face SDK (com.megvii.meglive_sdk, not on Maven Central): the
// answer of a liveness detection, with the detected data to send to the verifying server.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String requestId, int errorCode, String errorMessage, String data);
}
