package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The "tingyun" section of the BeeWorks configuration: the Tingyun app monitor, on with its app key. */
public class BeeWorksTinYun {

    @SerializedName("enabled")
    public boolean enalbed;

    @SerializedName("appKey")
    public String appKey;
}
