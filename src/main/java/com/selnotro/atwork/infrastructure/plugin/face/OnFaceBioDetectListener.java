package com.selnotro.atwork.infrastructure.plugin.face;

import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult;

/** Outcome of a face-bio work flow: the detection, or the error that ended it. */
public interface OnFaceBioDetectListener {
    void onDetectSuccess(FaceBioDetectResult detectResult);

    void onDetectFailure(int errorCode, String errorMsg);
}
