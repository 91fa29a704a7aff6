/*
 * Stand-in: the app's fork of Apache Cordova 10.1.1's CallbackContext (Apache License 2.0). It is
 * Cordova's class with every member kept, plus what the fork adds and the app's plugins call:
 * success(Object) and error(Object), which send a model object as its JSON, and error() with no
 * message. The served org.apache.cordova:framework 10.1.1 aar supplies the rest of Cordova.
 */
package org.apache.cordova;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackContext {
    private static final String LOG_TAG = "CordovaPlugin";

    private String callbackId;
    private CordovaWebView webView;
    protected boolean finished;
    private int changingThreads;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isChangingThreads() {
        return changingThreads > 0;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                LOG.w(LOG_TAG, "Attempted to send a second callback for ID: " + callbackId + "\nResult was: " + pluginResult.getMessage());
                return;
            } else {
                finished = !pluginResult.getKeepCallback();
            }
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(byte[] message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    /** Fork: a model object goes to JavaScript as its JSON. */
    public void success(Object message) {
        sendPluginResult(toResult(PluginResult.Status.OK, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    /** Fork: an error without a message. */
    public void error() {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
    }

    /** Fork: a model object (or null) goes to JavaScript as its JSON. */
    public void error(Object message) {
        sendPluginResult(toResult(PluginResult.Status.ERROR, message));
    }

    private static PluginResult toResult(PluginResult.Status status, Object message) {
        if (null == message) {
            return new PluginResult(status);
        }
        JsonElement json = new Gson().toJsonTree(message);
        try {
            if (json.isJsonObject()) {
                return new PluginResult(status, new JSONObject(json.toString()));
            }
            if (json.isJsonArray()) {
                return new PluginResult(status, new JSONArray(json.toString()));
            }
        } catch (JSONException e) {
            LOG.e(LOG_TAG, "unreadable result", e);
        }
        return new PluginResult(status, json.isJsonPrimitive() ? json.getAsString() : json.toString());
    }
}
