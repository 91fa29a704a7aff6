package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The Zoom meeting section of the BeeWorks configuration. */
public class BeeWorksZoom {

    @SerializedName("url")
    public String url;

    @SerializedName("appKey")
    public String appKey;

    @SerializedName("appSecret")
    public String appSecret;

    @SerializedName("webDomain")
    public String webDomain;
}
