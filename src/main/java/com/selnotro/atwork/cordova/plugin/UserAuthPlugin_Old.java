/*
 * Gives web pages in a Cordova container the signed-in user's details, tokens and server address.
 * execute dispatches on the action string. User info, user token and user ticket are looked up on
 * Cordova's thread pool and answered later. The token-expiry action only fires a local broadcast,
 * while access token and server info are answered at once from local state. Replies are JSON built
 * by Gson from small nested holders whose @Expose fields are written with nulls kept; network
 * failures come back as a serialized PluginError.
 */
package com.selnotro.atwork.cordova.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService;
import com.selnotro.atwork.cordova.plugin.model.PluginError;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * 提供给H5应用的用户验证类
 */
public class UserAuthPlugin_Old extends CordovaPlugin {

    /**
     * Action names are compared exactly with the action string from JavaScript.
     */
    private static final String GET_USER_INFO = "getUserInfo";

    /**
     * This action sends no plugin result; it only broadcasts a TOKEN_EXPIRE intent inside the app.
     */
    private static final String ACCESS_TOKEN_EXPIRES = "onAccessTokenOverdue";

    private static final String GET_USER_TOKEN = "getUserToken";

    private static final String GET_USER_TICKET = "getUserTicket";

    private static final String GET_ACCESS_TOKEN = "getAccessToken";

    private static final String GET_SERVER_INFO = "getServerInfo";
    /**
     * The rawArgs overload delivers arguments as unparsed JSON text, and none of these actions
     * read them; returning true tells Cordova the action was recognised.
     */
    @Override
    public boolean execute(String action, String rawArgs, final CallbackContext callbackContext) throws JSONException {

        if (GET_USER_INFO.equals(action)) {
            // Work that may block or start a request runs off the calling thread, and the lambda
            // keeps the callback context so the worker can complete it.
            cordova.getThreadPool().execute(() -> {
                queryCurrentLoginInfo(callbackContext);
            });
            return true;
        } else if (GET_USER_TOKEN.equals(action)) {
            cordova.getThreadPool().execute(() -> {
                queryUserToken(callbackContext);
            });
            return true;
        } else if (GET_USER_TICKET.equals(action)) {
            cordova.getThreadPool().execute(() -> {
                getUserTicketRequest(callbackContext);
            });
            return true;
        } else if (ACCESS_TOKEN_EXPIRES.equals(action)) {
            // LocalBroadcastManager reaches only receivers registered in this process, and the
            // application context means no activity is needed.
            LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(new Intent("TOKEN_EXPIRE"));
            return true;
        } else if (GET_ACCESS_TOKEN.equals(action)) {
            // The stored token is read synchronously and the reply is
            // {"result":"OK","access_token":...}, with a null token still written as null because
            // of serializeNulls.
            AccessTokenJson accessTokenJson = new AccessTokenJson(LoginUserInfo.getInstance().getLoginUserAccessToken(cordova.getActivity()));

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(accessTokenJson));
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.success();
        }

        else if (GET_SERVER_INFO.equals(action)) {
            // apiUrl is the only field, so this reply is {"api_url":...} and carries no result
            // key.
            AtworkConfigJson atworkConfigJson = new AtworkConfigJson();
            atworkConfigJson.apiUrl = AtworkConfig.API_URL;

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(atworkConfigJson));
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.success();
        }
        return false;
    }

    private void queryUserToken(CallbackContext callbackContext) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        CordovaAsyncNetService.getUserToken(BaseApplicationLike.baseApplication, new CordovaAsyncNetService.GetUserTokenListener() {
            @Override
            public void getUserTokenSuccess(String userToken) {
                UserTokenJson userTokenJson = new UserTokenJson(userToken);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(userTokenJson));
                callbackContext.sendPluginResult(pluginResult);
                callbackContext.success();

            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // The message joins code and text with a colon, e.g. 500 and "timeout" give
                // "500:timeout".
                PluginError pluginError = PluginError.createInstance(errorCode + ":" + errorMsg);
                callbackContext.error(gson.toJson(pluginError));

            }
        });
    }

    private void queryCurrentLoginInfo(final CallbackContext callbackContext) {
        User currentLoginUser = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseApplication, LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication), LoginUserInfo.getInstance().getLoginUserDomainId(BaseApplicationLike.baseApplication));
        final Gson gson = new Gson();

        try {
            // The username is copied into the account name before serializing; if the lookup
            // returned null this line throws and the catch sends the error instead.
            currentLoginUser.mAccountName = currentLoginUser.mUsername;
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(currentLoginUser));
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.success();
        } catch (Exception e) {
            LogUtil.e("error!", e.getMessage(), e);
            PluginError pluginError = PluginError.createInstance(e.getLocalizedMessage());
            callbackContext.error(gson.toJson(pluginError));
        }

    }

    /**
     * Follows the same shape as queryUserToken, except that a ticket StringUtils.isEmpty rejects
     * is answered with a plain-text error, not JSON.
     */
    private void getUserTicketRequest(CallbackContext callbackContext) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        CordovaAsyncNetService.getUserTicket(BaseApplicationLike.baseApplication, new CordovaAsyncNetService.GetUserTicketListener() {
            @Override
            public void getUserTicketSuccess(String userTicket) {
                try {
                    if (!StringUtils.isEmpty(userTicket)) {
                        UserTicketJson userTicketJson = new UserTicketJson(userTicket);
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(userTicketJson));
                        callbackContext.sendPluginResult(pluginResult);
                        callbackContext.success();
                    } else {
                        callbackContext.error("获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                PluginError pluginError = PluginError.createInstance(errorCode + ":" + errorMsg);
                callbackContext.error(gson.toJson(pluginError));
            }
        });
    }

    /*-----------------------------------------查询用户令牌功能 START-------------------------------------------------------*/
    public class UserTokenJson {

        @Expose
        private String result = "OK";

        @SerializedName("user_token")
        @Expose
        public String userToken;

        public UserTokenJson(String userToken) {
            this.userToken = userToken;
        }

    }
    /*-----------------------------------------查询用户令牌功能 END-------------------------------------------------------*/

    /*-----------------------------------------获取用户票据功能 START-------------------------------------------------------*/
    public class UserTicketJson {

        /**
         * Same layout under the key user_ticket; instances are built only after the empty check
         * passes.
         */
        @Expose
        private String result = "OK";

        @SerializedName("user_ticket")
        @Expose
        public String userTicket;

        public UserTicketJson(String userTicket) {
            this.userTicket = userTicket;
        }

    }
    /*-----------------------------------------获取用户票据功能 END-------------------------------------------------------*/

    /*-----------------------------------------Access token 功能 START-------------------------------------------------------*/

    public class AccessTokenJson {

        /**
         * Same layout under the key access_token, holding whatever token is stored.
         */
        @Expose
        private String result = "OK";

        @SerializedName("access_token")
        @Expose
        public String accessToken;

        public AccessTokenJson(String accessToken) {
            this.accessToken = accessToken;
        }

    }

    /*-----------------------------------------Access token 功能 END-------------------------------------------------------*/


    /*-----------------------------------------AtworkConfigJson 功能 START-------------------------------------------------------*/

    public class AtworkConfigJson {
        @SerializedName("api_url")
        @Expose
        public String apiUrl;
    }

    /*-----------------------------------------AtworkConfigJson 功能 END-------------------------------------------------------*/

}
