package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/** A payment's outcome as the light app gets it: the code and the result text. */
public class WxResponse extends CordovaBasicResponse {

    @SerializedName("result")
    public String mResult;

    public WxResponse(int code, String result) {
        super(code);
        mResult = result;
    }
}
