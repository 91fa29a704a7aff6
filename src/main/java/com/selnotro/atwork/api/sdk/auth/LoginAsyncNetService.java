package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.AuthResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResponse;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login against the server: the request runs on a worker thread, the listener is told on the main
 * thread. A login that succeeds leaves the session in LoginUserInfo (token, user id, username, ...).
 */
public class LoginAsyncNetService {

    /** the server's status when this device must be authorized before the account logs in on it */
    public static final int STATUS_DEVICE_NEED_AUTH = 201011;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Context mContext;

    public LoginAsyncNetService(Context context) {
        mContext = null == context ? BaseApplicationLike.baseApplication : context.getApplicationContext();
    }

    public void login(Context context, final String username, final String password, final LoginNetListener listener) {
        sExecutor.execute(() -> {
            final HttpResult httpResult = loginSync(username, password);
            if (httpResult.isRequestSuccess()) {
                boolean isRobot = syncLoginUserAndSettings(username);
                BaseApplicationLike.runOnMainThread(() -> listener.loginSuccess(username, isRobot));
                return;
            }
            if (httpResult.isNetSuccess() && STATUS_DEVICE_NEED_AUTH == httpResult.statusCode) {
                LoginDeviceNeedAuthResponse needAuth = NetGsonHelper.fromNetJson(httpResult.result, LoginDeviceNeedAuthResponse.class);
                if (null != needAuth && null != needAuth.getResult()) {
                    BaseApplicationLike.runOnMainThread(() -> listener.loginDeviceNeedAuth(needAuth.getResult()));
                    return;
                }
            }
            fail(httpResult, listener);
        });
    }

    /** posts the credentials; on success the token is kept as the new session */
    HttpResult loginSync(String username, String password) {
        LoginTokenJSON body = new LoginTokenJSON();
        body.clientId = username;
        body.clientSecret = password;
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getLoginUrl(), JsonUtil.toJson(body));
        if (!httpResult.isNetSuccess()) {
            return httpResult;
        }
        LoginTokenResponseJSON response = NetGsonHelper.fromNetJson(httpResult.result, LoginTokenResponseJSON.class);
        httpResult.result(response);
        if (httpResult.isRequestSuccess()) {
            LoginUserInfo.getInstance().clear(mContext);
            response.saveToShared(mContext);
            LoginUserInfo.getInstance().setLoginSecret(mContext, password);
            CommonShareInfo.setTempLogin(mContext, username, password);
        }
        return httpResult;
    }

    /** after a login (blocking): the login user read, then its domain's and current organization's settings synced; true when the account is a robot */
    public boolean syncLoginUserAndSettings(String loginUsername) {
        boolean isRobot = fetchLoginUser(loginUsername);
        // the domain's settings decide which entries the main screen shows
        DomainSettingsManager.getInstance().syncDomainSettings(mContext);
        // and the current organization's (its VPNs, its features)
        OrganizationSettingsManager.getInstance().syncOrganizationSettings(mContext, PersonalShareInfo.getInstance().getCurrentOrg(mContext));
        return isRobot;
    }

    /** reads the login user from the server into LoginUserInfo; true when the account is a robot */
    private boolean fetchLoginUser(String loginUsername) {
        String url = String.format(UrlConstantManager.getInstance().getLoginUserUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(mContext));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        String text = httpResult.isNetSuccess() && 0 == NetWorkHttpResultHelper.getResultStatus(httpResult.result)
                ? NetWorkHttpResultHelper.getResultText(httpResult.result) : null;
        if (null == text) {
            return false;
        }
        try {
            JSONObject user = new JSONObject(text);
            LoginUserInfo.getInstance().setLoginUserBasic(mContext, user.optString("user_id"), user.optString("domain_id"),
                    loginUsername, user.optString("username"), user.optString("name"), user.optString("avatar"),
                    user.optString("signature"));
            String currentOrg = user.optString("current_org");
            if (!currentOrg.isEmpty()) {
                PersonalShareInfo.getInstance().setCurrentOrg(mContext, currentOrg);
            }
            return user.optBoolean("robot", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the login user's password again (e.g. to unlock after a failed biometric check);
     * secureCode is the picture code the server may ask for after wrong attempts.
     */
    public void auth(Context context, final String password, final String secureCode, final OnAuthListener listener) {
        sExecutor.execute(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("password", password);
                body.put("secure_code", secureCode);
            } catch (Exception e) {
                // JSONObject.put fails only for non-finite numbers
            }
            String url = String.format(UrlConstantManager.getInstance().getUserAuthUrl(),
                    LoginUserInfo.getInstance().getLoginUserId(mContext), LoginUserInfo.getInstance().getLoginUserAccessToken(mContext));
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString());
            if (httpResult.isNetSuccess()) {
                httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, AuthResponseJson.class));
            }
            if (httpResult.isRequestSuccess()) {
                boolean result = ((AuthResponseJson) httpResult.resultResponse).result;
                BaseApplicationLike.runOnMainThread(() -> listener.onAuth(result));
                return;
            }
            fail(httpResult, listener);
        });
    }

    private static void fail(HttpResult httpResult, NetWorkFailListener listener) {
        int errorCode = NetworkHttpResultErrorHandler.getErrorCode(httpResult);
        String errorMsg = NetworkHttpResultErrorHandler.getErrorMsg(httpResult);
        BaseApplicationLike.runOnMainThread(() -> listener.networkFail(errorCode, errorMsg));
    }

    public interface OnAuthListener extends NetWorkFailListener {

        void onAuth(boolean result);
    }
}
