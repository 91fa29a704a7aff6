// Stand-in for Megvii's MegLive face SDK (com.megvii.meglive_sdk, not on Maven Central), the
// camera-side liveness detection of an outside face-recognition service. No camera and no Megvii
// host: preDetect accepts any non-empty biz token (1000, as the SDK's success code), refuses an
// empty one (1001 with the SDK's "illegal parameter" meaning); startDetect then finishes at once
// with 1000 and detected data that name the token and the moment of the detection.
package com.megvii.meglive_sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MegLiveManager {

    public static final int SUCCESS = 1000;
    public static final int ILLEGAL_PARAMETER = 1001;
    public static final int NOT_PREPARED = 1002;

    private static final MegLiveManager sInstance = new MegLiveManager();

    private String mManifestPack;
    private String mPreparedToken;
    private int mVerticalDetectionType;

    public static MegLiveManager getInstance() {
        return sInstance;
    }

    public void setManifestPack(Context context, String pack) {
        mManifestPack = pack;
    }

    public int getVerticalDetectionType() {
        return mVerticalDetectionType;
    }

    public void setVerticalDetectionType(int type) {
        mVerticalDetectionType = type;
    }

    public void preDetect(Activity activity, String bizToken, String language, String host, PreCallback callback) {
        callback.onPreStart();
        if (null == activity || null == bizToken || bizToken.isEmpty()) {
            mPreparedToken = null;
            callback.onPreFinish(bizToken, ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER");
            return;
        }
        mPreparedToken = bizToken;
        callback.onPreFinish(bizToken, SUCCESS, "SUCCESS");
    }

    public void startDetect(DetectCallback callback) {
        if (null == mPreparedToken) {
            callback.onDetectFinish(null, NOT_PREPARED, "NOT_PREPARED", null);
            return;
        }
        String record = "{\"biz_token\":\"" + mPreparedToken + "\",\"pack\":\"" + mManifestPack + "\",\"time\":" + System.currentTimeMillis() + "}";
        mPreparedToken = null;
        callback.onDetectFinish(UUID.randomUUID().toString(), SUCCESS, "SUCCESS",
                Base64.encodeToString(record.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
