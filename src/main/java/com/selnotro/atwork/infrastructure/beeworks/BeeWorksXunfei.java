package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The iFlytek (xunfei) voice section of the BeeWorks configuration. */
public class BeeWorksXunfei {

    @SerializedName("appId")
    public String appId;
}
