/*
 * Answers the Cordova action "getScheduleUrl" by sending the schedule URL held in AtworkConfig
 * back to the web side as an OK result; any other action name is turned down.
 */
package com.selnotro.atwork.cordova.plugin;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * 环境配置的信息
 */

public class EnvironmentPlugin extends CordovaPlugin {

    
    private static final String GET_MARKET_URL = "getMarketUrl";
    private static final String GET_SCHEDULE_URL = "getScheduleUrl";



    @Override
    public boolean execute(final String action, final String coldoveArgs, final CallbackContext callbackContext) throws JSONException {


        
        
        if (GET_SCHEDULE_URL.equals(action)) {
            // The URL is a fixed config value, so the arguments in coldoveArgs are not read.
            String result = AtworkConfig.CORDOVA_SCHEDULE_URL;
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            callbackContext.sendPluginResult(pluginResult);

            callbackContext.success();
            return true;
        }

        // Returning false tells Cordova the action name is unknown to this plugin.
        return false;
    }

}
