/*
 * Fetches app records by id. The synchronous query reads the app cache unless a remote fetch is
 * forced; otherwise it calls the apps endpoint and keeps any app it gets in both the cache and an
 * in-memory map. The asynchronous query runs the same steps on a thread pool and reports on the
 * main thread. MultiResult carries either the cached app or the HttpResult, and
 * getAppFromMultiResult turns either one into an App. The map, guarded by this object's lock,
 * feeds the known-app and bundle lists.
 */
package com.selnotro.atwork.modules.app.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.model.MultiResult;
import com.velbevan.cache.AppCache;
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps of the organizations: an app is taken from the cache, else asked of the server
 * (GET apps/{id}?org_code=) and cached. The bundles of the apps known so far make the app bundle list.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    /** app id -> app, in the order they became known */
    private final Map<String, App> mKnownApps = new LinkedHashMap<>();

    public static AppManager getInstance() {
        return sInstance;
    }

    public interface GetAppFromMultiListener extends NetWorkFailListener {
        void onSuccess(App app);
    }

    /** The answer of an app query: the app in "result". */
    public static class AppResponseJson extends BasicResponseJSON {
        @SerializedName("result")
        public App mApp;
    }

    /** the bundles of every app known so far */
    public synchronized List<AppBundles> getAppBundleList() {
        // Each call builds a new list. Apps without bundles add nothing, and bundles follow the
        // order in which their apps were first kept.
        List<AppBundles> bundles = new ArrayList<>();
        for (App app : mKnownApps.values()) {
            if (null != app.mBundles) {
                bundles.addAll(app.mBundles);
            }
        }
        return bundles;
    }

    private synchronized void keep(App app) {
        AppCache.getInstance().setAppCache(app);
        // Keeping an id again replaces the app, but the LinkedHashMap leaves it at its first
        // position.
        mKnownApps.put(app.mAppId, app);
    }

    /** the cached app (unless a remote query is forced), else the server's answer */
    public MultiResult<App> queryAppMultiResultSync(Context context, String appId, String orgCode, boolean forceRemote) {
        MultiResult<App> multiResult = new MultiResult<>();
        // A cache hit returns at once with httpResult left null, so nothing is fetched or kept
        // again.
        if (!forceRemote) {
            multiResult.localResult = AppCache.getInstance().getAppCache(appId);
            if (null != multiResult.localResult) {
                return multiResult;
            }
        }
        // This call blocks on the network, so callers must be off the main thread; queryApp does
        // that on an executor.
        multiResult.httpResult = queryAppRemoteSync(context, appId, orgCode);
        App app = getAppFromMultiResult(multiResult);
        if (null != app) {
            keep(app);
        }
        return multiResult;
    }

    public App getAppFromMultiResult(MultiResult<App> multiResult) {
        if (null == multiResult) {
            return null;
        }
        // The cached app wins. Only when it is absent is the server answer read, and a failed
        // request or an answer of another type gives null.
        if (null != multiResult.localResult) {
            return multiResult.localResult;
        }
        HttpResult httpResult = multiResult.httpResult;
        if (null != httpResult && httpResult.isRequestSuccess() && httpResult.resultResponse instanceof AppResponseJson) {
            return ((AppResponseJson) httpResult.resultResponse).mApp;
        }
        return null;
    }

    public App queryAppSync(Context context, String appId, String orgCode) {
        // An empty or null id gives null without touching the cache or the network.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return getAppFromMultiResult(queryAppMultiResultSync(context, appId, orgCode, false));
    }

    public void queryApp(Context context, String appId, String orgCode, GetAppFromMultiListener listener) {
        queryApp(context, appId, orgCode, false, listener);
    }

    @SuppressWarnings("deprecation")
    public void queryApp(Context context, String appId, String orgCode, boolean forceRemote, GetAppFromMultiListener listener) {
        // The task holds the application context rather than the caller's context while it runs.
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, MultiResult<App>>() {
            @Override
            protected MultiResult<App> doInBackground(Void... voids) {
                return queryAppMultiResultSync(appContext, appId, orgCode, forceRemote);
            }

            @Override
            protected void onPostExecute(MultiResult<App> multiResult) {
                // This runs on the main thread. When no app came back, the HttpResult goes with
                // the listener to the error handler.
                App app = getAppFromMultiResult(multiResult);
                if (null != app) {
                    listener.onSuccess(app);
                    return;
                }
                NetworkHttpResultErrorHandler.handleHttpError(multiResult.httpResult, listener);
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance());
    }

    private HttpResult queryAppRemoteSync(Context context, String appId, String orgCode) {
        // The id and org code are URL-encoded, and a null org code becomes an empty one.
        String url = UrlConstantManager.getInstance().getApiUrl() + "apps/" + HttpURLConnectionComponent.encode(appId)
                + "?org_code=" + HttpURLConnectionComponent.encode(null == orgCode ? "" : orgCode)
                + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        // The body is parsed only when the request reached the server; when parsing gives null,
        // the HttpResult is returned untouched.
        if (httpResult.isNetSuccess()) {
            AppResponseJson response = NetGsonHelper.fromNetJson(httpResult.result, AppResponseJson.class);
            if (null != response) {
                httpResult.result(response);
            }
        }
        return httpResult;
    }

    /** every app known so far */
    public synchronized List<App> getKnownApps() {
        // Returns a copy, so callers such as AppDaoService can walk it on another thread while
        // keep adds apps.
        return new ArrayList<>(mKnownApps.values());
    }
}
