package com.selnotro.atwork.utils;

import org.apache.cordova.CallbackContext;

/**
 * Answers of the light-app plugins.
 */
public class CordovaHelper {

    /** Answers the call with the object: its JSON, or the text itself for a String. */
    public static void doSuccess(Object response, CallbackContext callbackContext) {
        if (response instanceof String) {
            callbackContext.success((String) response);
            return;
        }
        callbackContext.success(response);
    }
}
