package com.selnotro.atwork.api.sdk.faceBio.facep;

import com.selnotro.atwork.infrastructure.model.face.FaceBizVerifiedInfo;

/** Answers of a face verification (FaceBioManager.verify runs it on the thread pool). */
public class FaceMegLiveAsync {

    public interface OnFaceVerifyListener {
        void success(FaceBizVerifiedInfo info);

        void networkFail(int errorCode, String errorMsg);
    }
}
