package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * A light app's WeChat payment: the WeChat app id (empty for the app's own) and the order to pay.
 */
public class PayRequestJson {

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("data")
    public PayReq mData;
}
