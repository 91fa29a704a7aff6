/*
 * Bridges the Cordova "wxPay" action to the WeChat SDK. execute parses the raw JSON arguments into
 * a PayRequestJson. payWx then stores the callback context and the resolved app id in Companion,
 * checks that WeChat is installed, registers the app id and sends the request payload. Within
 * payWx, only the not-installed case answers the callback directly.
 */
package com.selnotro.atwork.cordova.plugin;

import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.cordova.plugin.model.AliPayResult;
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse;
import com.selnotro.atwork.cordova.plugin.model.PayRequestJson;
import com.selnotro.atwork.cordova.plugin.model.WxResponse;
import com.selnotro.atwork.cordova.plugin.pay.model.CordovaWxConstant;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.CordovaHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PayPlugin extends WxOrQQPlugin {

    private static final String ACTION_WX_PAY = "wxPay";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        // If parsing yields null, the action still returns true, so Cordova treats it as handled
        // even though no callback is invoked.
        if(ACTION_WX_PAY.equals(action)) {

            PayRequestJson payRequest = NetGsonHelper.fromCordovaJson(rawArgs, PayRequestJson.class);
            if(payRequest != null) {
                payWx(callbackContext, payRequest);
            }

            return true;
        }


        // Any other action returns false, telling Cordova this plugin does not handle it.
        return false;
    }

    private void payAli(CallbackContext callbackContext) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... principals) {
                // The background step always returns an empty string, so AliPayResult is built
                // from that and its status is converted with Integer.valueOf before it is sent as
                // a WxResponse success.
                return "";
            }

            @Override
            protected void onPostExecute(String info) {
                AliPayResult result = new AliPayResult(info);

                CordovaHelper.doSuccess(new WxResponse(Integer.valueOf(result.getResultStatus()), result.getResult()), callbackContext);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());

    }

    private void payWx(final CallbackContext callbackContext, final PayRequestJson payRequest) {
        // The context is stored before the install check, so it is already in the shared Companion
        // state, while the error path below still answers it directly.
        Companion.setCurrentCallbackContext(callbackContext);

        String appId;
        // An empty app id in the request falls back to the WeChat app id from the BeeWorks share
        // configuration.
        if(StringUtils.isEmpty(payRequest.mAppId)) {
            appId = BeeWorks.getInstance().config.beeWorksShare.mShareWX.appId;

        } else {
            appId = payRequest.mAppId;
        }


        Companion.setAppId(appId);



        IWXAPI api = WXAPIFactory.createWXAPI(this.cordova.getActivity(), appId);

        // Error code 3 is answered at once with its message from CordovaWxConstant.errorCodeInfos,
        // and nothing is registered or sent.
        if(!api.isWXAppInstalled()) {
            callbackContext.error(new CordovaBasicResponse(3, CordovaWxConstant.errorCodeInfos.get(3)));
            return;
        }

        // Registration uses the resolved app id before sendReq, so the request goes out under the
        // same id stored in Companion.
        api.registerApp(appId);


        api.sendReq(payRequest.mData);
    }


}
