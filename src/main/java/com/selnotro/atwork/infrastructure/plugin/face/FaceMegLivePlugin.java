package com.selnotro.atwork.infrastructure.plugin.face;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

/**
 * Holder of the face liveness-detection plugin's contracts.
 */
public class FaceMegLivePlugin {

    /** Liveness detection with a biz token got from the server; set up once with init. */
    public interface IFaceMegLive extends WorkplusPlugin {
        void init(Context context);

        void detect(Activity activity, String bizToken, FacePlusDetectListener listener);
    }

    /** Outcome of a detection: the token and the detected data, or the SDK's error. */
    public interface FacePlusDetectListener {
        void onDetectSuccess(String token, String detectedData);

        void onDetectFailure(int errorCode, String errorMsg);
    }
}
