package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The share targets of the BeeWorks configuration (the app registered with WeChat). */
public class BeeWorksShare {

    @SerializedName("wx")
    public ShareItem mShareWX = new ShareItem();

    public static class ShareItem {

        @SerializedName("enable")
        public boolean enable;

        @SerializedName("appId")
        public String appId;
    }
}
