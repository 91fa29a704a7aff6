/*
 * Serves the Cordova action "getWifiInfo". When the device is on or joining Wi-Fi, it reads the
 * current connection from the system WifiManager. It returns the BSSID and the SSID, with quotes
 * removed, in a GetWifiInfoResponse; otherwise it reports an error with an empty message.
 */
package com.selnotro.atwork.cordova.plugin;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selnotro.atwork.cordova.plugin.model.GetWifiInfoResponse;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.utils.CordovaHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class NetInfoPlugin extends CordovaPlugin {
    public static final String GET_WIFI_INFO = "getWifiInfo";

    @Override
    public boolean execute(final String action, final String coldoveArgs, final CallbackContext callbackContext) throws JSONException {

        if (GET_WIFI_INFO.equals(action)) {
            // The check comes first so connection info is read only while Wi-Fi is up; otherwise
            // the callback gets an empty error and the action counts as handled.
            if (!NetworkStatusUtil.isWifiConnectedOrConnecting(BaseApplicationLike.baseApplication)) {
                callbackContext.error("");
                return true;
            }

            WifiManager mainWifi = (WifiManager) BaseApplicationLike.baseApplication.getSystemService(Context.WIFI_SERVICE);
            if (mainWifi != null) {
                WifiInfo conn = mainWifi.getConnectionInfo();
                String bSSID = conn.getBSSID();
                // the SSID is reported wrapped in quotes
                String sSID = conn.getSSID().replace("\"", "");

                GetWifiInfoResponse getWifiInfoResponse = new GetWifiInfoResponse();
                // mKeyId carries the access point's BSSID, and mName carries the readable network
                // name.
                getWifiInfoResponse.mKeyId = bSSID;
                getWifiInfoResponse.mName = sSID;

                CordovaHelper.doSuccess(getWifiInfoResponse, callbackContext);
            }
        }

        return false;
    }
}
