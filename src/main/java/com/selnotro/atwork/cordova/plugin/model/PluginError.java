package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/** An error sent to the light app as JSON: its message. */
public class PluginError {

    @SerializedName("message")
    public String mMessage;

    public static PluginError createInstance(String message) {
        PluginError pluginError = new PluginError();
        pluginError.mMessage = message;
        return pluginError;
    }
}
