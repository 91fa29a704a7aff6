package com.selnotro.atwork.api.sdk.faceBio.requestModel;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a face enrolment: the Base64 JPEG of the face, the face provider and, on the first
 * enrolment only, the encrypted login password.
 */
public class FaceBioFilmRequest {

    @SerializedName("provider")
    private String mProvider;

    @SerializedName("face_id")
    private String mFaceId;

    @SerializedName("password")
    private String mPassword;

    public FaceBioFilmRequest(String provider) {
        mProvider = provider;
    }

    public void setFaceId(String faceId) {
        mFaceId = faceId;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
