package com.selnotro.atwork.modules.login.service;

import android.content.Context;

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.AddCompanyRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.GetCompanyRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.GetCountsRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.auth.model.PhoneSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryRequestJson;
import com.selnotro.atwork.api.sdk.auth.model.UserRegistryRequestJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * Registration and organizations against the server: secure codes sent to a phone, the code check,
 * the account's registration (which logs it in), and searching, joining and creating companies.
 * Requests run on the net pool; listeners are told on the main thread.
 */
public class LoginService {

    private final Context mContext;

    public LoginService(Context context) {
        mContext = null == context ? BaseApplicationLike.baseApplication : context.getApplicationContext();
    }

    private static String api(String path) {
        return UrlConstantManager.getInstance().getApiUrl() + path;
    }

    private String apiWithToken(String path) {
        return api(path) + "?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(mContext);
    }

    /** POST secure-codes: the server sends a code to the phone. */
    public void requestPhoneSecureCode(PhoneSecureCodeRequestJson request, BaseCallBackNetWorkListener listener) {
        post(api("secure-codes"), JsonUtil.toJson(request), BasicResponseJSON.class, listener);
    }

    /** POST users/pre-registry: checks the code; the result holds the pin code and the phone's account, if any. */
    public void requestPhoneCodeLogin(PreUserRegistryRequestJson request, BaseCallBackResultListener listener) {
        post(api("users/pre-registry"), JsonUtil.toJson(request), BasicResponseJSON.class, listener);
    }

    /** POST users/registry: registers the account with its password; the answer is a login token, kept as the session. */
    public void setPassWordByUser(UserRegistryRequestJson request, BaseCallBackResultListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = request(api("users/registry"), JsonUtil.toJson(request), LoginTokenResponseJSON.class);
            if (httpResult.isRequestSuccess()) {
                LoginUserInfo.getInstance().clear(mContext);
                ((LoginTokenResponseJSON) httpResult.resultResponse).saveToShared(mContext);
                LoginUserInfo.getInstance().setLoginUserBasic(mContext, ((LoginTokenResponseJSON) httpResult.resultResponse).mLoginToken.mClientId,
                        ((LoginTokenResponseJSON) httpResult.resultResponse).mLoginToken.mDomainId, request.mUsername, request.mUsername,
                        request.mName, null, null);
                BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(httpResult));
                return;
            }
            fail(httpResult, listener);
        });
    }

    /** POST organizations/search: the companies whose name holds the query. */
    public void getCompanyList(GetCompanyRequestJson request, BaseCallBackResultListener listener) {
        post(apiWithToken("organizations/search"), JsonUtil.toJson(request), CompanyListResponseJson.class, listener);
    }

    /** POST organizations/counts: how many employees a company has. */
    public void getCompanyNumber(GetCountsRequestJson request, BaseCallBackResultListener listener) {
        post(apiWithToken("organizations/counts"), JsonUtil.toJson(request), BasicResponseJSON.class, listener);
    }

    /** POST organizations/applications: the login user applies to join a company. */
    public void addCompany(AddCompanyRequestJson request, BaseCallBackNetWorkListener listener) {
        post(apiWithToken("organizations/applications"), JsonUtil.toJson(request), BasicResponseJSON.class, listener);
    }

    /** POST organizations: creates a company with the login user as its admin. */
    public void createCompany(CreateCompanyRequestJson request, BaseCallBackNetWorkListener listener) {
        post(apiWithToken("organizations"), JsonUtil.toJson(request), BasicResponseJSON.class, listener);
    }

    private void post(String url, String body, Class<? extends BasicResponseJSON> type, NetWorkFailListener listener) {
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = request(url, body, type);
            if (!httpResult.isRequestSuccess()) {
                fail(httpResult, listener);
            } else if (listener instanceof BaseCallBackResultListener) {
                BaseApplicationLike.runOnMainThread(() -> ((BaseCallBackResultListener) listener).onSuccess(httpResult));
            } else if (listener instanceof BaseCallBackNetWorkListener) {
                BaseApplicationLike.runOnMainThread(((BaseCallBackNetWorkListener) listener)::onSuccess);
            }
        });
    }

    static HttpResult request(String url, String body, Class<? extends BasicResponseJSON> type) {
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body);
        if (httpResult.isNetSuccess()) {
            BasicResponseJSON response = NetGsonHelper.fromNetJson(httpResult.result, type);
            if (null != response) {
                httpResult.result(response);
            }
        }
        return httpResult;
    }

    private static void fail(HttpResult httpResult, NetWorkFailListener listener) {
        int errorCode = NetworkHttpResultErrorHandler.getErrorCode(httpResult);
        String errorMsg = NetworkHttpResultErrorHandler.getErrorMsg(httpResult);
        BaseApplicationLike.runOnMainThread(() -> listener.networkFail(errorCode, errorMsg));
    }
}
