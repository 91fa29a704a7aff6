/*
 * Gson model mapping the JSON key "result" to an int that defaults to 0.
 */
package com.selnotro.atwork.cordova.plugin;

import com.google.gson.annotations.SerializedName;

public class UmeetingHandleResult {

    @SerializedName("result")
    public int mResult = 0;
}
