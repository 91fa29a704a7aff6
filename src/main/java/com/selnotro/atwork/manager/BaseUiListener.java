/*
 * Relays the QQ SDK's UI callbacks to the Cordova callback context currently held by WxOrQQPlugin.
 * Completion becomes a success with code 0 that carries the result as JSON, cancel becomes a
 * success with code 1, and errors go to the error channel. Each callback reads the shared context
 * when it fires and sends nothing if none is set.
 */
package com.selnotro.atwork.manager;

import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse;
import com.selnotro.atwork.cordova.plugin.model.QQResponse;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
    private static final String TAG = BaseUiListener.class.getSimpleName();


    @Override
    public void onComplete(Object o) {
        Logger.e(TAG, "onComplete");
        CallbackContext callbackContext = WxOrQQPlugin.Companion.getCurrentCallbackContext();
        if(null != callbackContext){
            try {
                // The SDK result is serialized with JsonUtil and reparsed so QQResponse gets a
                // JSONObject; if either step throws, the trace is printed and JavaScript receives
                // no callback.
                QQResponse qqResponse = new QQResponse(new JSONObject(JsonUtil.toJson(o)));
                qqResponse.setCode(0);
                callbackContext.success(qqResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        Logger.e(TAG, "onError");
        CallbackContext callbackContext = WxOrQQPlugin.Companion.getCurrentCallbackContext();
        if(null != callbackContext){
            callbackContext.error(uiError);
        }
    }

    @Override
    public void onCancel() {
        Logger.e(TAG, "onCancel");
        CallbackContext callbackContext = WxOrQQPlugin.Companion.getCurrentCallbackContext();
        if(null != callbackContext){
            try {
                CordovaBasicResponse response = new CordovaBasicResponse();
                // Cancel still uses the success channel, so callers tell it apart from completion
                // only by code 1 versus 0.
                response.setCode(1);
                callbackContext.success(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
