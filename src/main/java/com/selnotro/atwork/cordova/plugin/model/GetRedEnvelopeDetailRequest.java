package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/** The red envelope whose detail a light app opens. */
public class GetRedEnvelopeDetailRequest {

    @SerializedName("transaction_id")
    public String mTransactionId;
}
