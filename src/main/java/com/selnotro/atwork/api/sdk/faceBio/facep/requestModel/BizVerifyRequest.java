package com.selnotro.atwork.api.sdk.faceBio.facep.requestModel;

import com.google.gson.annotations.SerializedName;

/** Body of a face verification: the detection's biz token and the data the face SDK detected. */
public class BizVerifyRequest {

    @SerializedName("biz_token")
    public String mBizToken;

    @SerializedName("meglive_data")
    public String mMegliveData;

    @SerializedName("task_id")
    public String mTaskId;
}
