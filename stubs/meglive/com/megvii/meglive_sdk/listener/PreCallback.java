// Stand-in for Megvii's MegLive face SDK (com.megvii.meglive_sdk, not on Maven Central): the
// answer of the preparation of a liveness detection.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
