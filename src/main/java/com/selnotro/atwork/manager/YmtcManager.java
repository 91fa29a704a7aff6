/*
 * Loads the shared mapping data held in static fields of BaseApplicationLike: a key-value domain
 * map, a string list from an encrypted source, and a list of SharePoint maps. initYmtcMappingData
 * fills these fields synchronously from JSON cached through YmtcMappingInfo. The async fetch
 * methods download fresh JSON on AsyncTaskThreadPool, replace the field, and write the same text
 * back to the cache, so a later init sees the last successful download. The phone lookup posts an
 * employee code and passes the parsed YoyoCallEntity to a listener on the main thread.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.YmtcMappingInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.encryption.AES128ECBUtil;
import com.selnotro.atwork.listener.OnFetchEmpPhoneListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import module.YoyoCallEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class YmtcManager {

    /**
     * Created eagerly; the class keeps no instance state, so every caller shares this one object.
     */
    private static final YmtcManager sInstance = new YmtcManager();

    /**
     * 解密 mapping 列表所用的密钥
     */
    public static String YOYO_DES_KEY = "YOUR_YOYO_DES_KEY";

    public static YmtcManager getInstance() {
        return sInstance;
    }


    /**
     * Gson returns null for a null or empty string, so a missing cache entry leaves the field null
     * rather than empty. Parse errors are not caught here and reach the caller.
     */
    public void initYmtcMappingData(Context c) {
        String oldJson = YmtcMappingInfo.getInstance().getYmtcMappingData(c);
        BaseApplicationLike.sYmtcMappingList = new Gson().fromJson(oldJson, new TypeToken<ArrayList<String>>() {}.getType());

        String newJson = YmtcMappingInfo.getInstance().getYmtcNewMappingData(c);
        BaseApplicationLike.sYmtcMapping = new Gson().fromJson(newJson, new TypeToken<Map<String, String>>() {}.getType());

        String sharepointJson = YmtcMappingInfo.getInstance().getYmtcSharepointData(c);
        BaseApplicationLike.sSharepointMapping = new Gson().fromJson(sharepointJson, new TypeToken<LinkedList<HashMap<String, String>>>() {}.getType());
    }


    /**
     * 获取YMTC mapping 列表
     */
    public void asyncFetchYmtcMappings(final Context c) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The new key-value map is requested first; the encrypted list below is only a
                // fallback.
                HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(UrlConstantManager.getInstance().getYmtcDomainMap());
                if (httpResult != null && httpResult.isNetSuccess()) {
                    // An empty body returns at once, keeping the previous map and skipping the
                    // fallback request.
                    if (TextUtils.isEmpty(httpResult.result)) return null;
                    try {
                        // Parsing runs before the cache write, so a body that fails to parse is
                        // never stored.
                        BaseApplicationLike.sYmtcMapping = new Gson().fromJson(httpResult.result, new TypeToken<Map<String, String>>() {}.getType());
                        YmtcMappingInfo.getInstance().setYmtcNewMappingData(c, httpResult.result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The fallback runs whenever the map is still null or empty, including a map left
                // over from init. For example, a body of "{}" parses to an empty map, so the old
                // list is fetched as well.
                if (BaseApplicationLike.sYmtcMapping != null && !BaseApplicationLike.sYmtcMapping.isEmpty()) return null;

                // 新 mapping 为空时，回退到加密的旧 mapping 列表
                httpResult = HttpURLConnectionComponent.getInstance().getHttp(UrlConstantManager.getInstance().getYmtcDomainMapping());
                if (httpResult != null && httpResult.isNetSuccess()) {
                    Logger.e("hello", httpResult.result);
                    if (TextUtils.isEmpty(httpResult.result)) return null;
                    try {
                        List<String> resultArray = new Gson().fromJson(httpResult.result, new TypeToken<ArrayList<String>>() {}.getType());
                        // Only element 0 of the response array is used. It is decrypted into a
                        // JSON array string, and that text is cached, so initYmtcMappingData reads
                        // plain JSON. An empty array makes get(0) throw, and the catch leaves the
                        // list and cache unchanged.
                        String rawResult = AES128ECBUtil.decryptBase(resultArray.get(0), YOYO_DES_KEY);
                        LogUtil.e("httpResult.result -> " + httpResult.result);
                        LogUtil.e("rawResult -> " + rawResult);
                        BaseApplicationLike.sYmtcMappingList = new Gson().fromJson(rawResult, new TypeToken<ArrayList<String>>() {}.getType());
                        YmtcMappingInfo.getInstance().setYmtcMappingData(c, rawResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Uses the same fetch, parse and cache steps for the SharePoint list, with no fallback. A
     * failed or empty response keeps the current list.
     */
    public void asyncFetchYmtcSharePointMappings(final Context c) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(UrlConstantManager.getInstance().getYmtcSharePointMapping());
                if (httpResult != null && httpResult.isNetSuccess()) {
                    if (TextUtils.isEmpty(httpResult.result)) return null;
                    try {
                        BaseApplicationLike.sSharepointMapping = new Gson().fromJson(httpResult.result, new TypeToken<LinkedList<HashMap<String, String>>>() {}.getType());
                        YmtcMappingInfo.getInstance().setYmtcSharepointData(c, httpResult.result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The listener can receive three results: a parsed entity, null when the body is empty, or a
     * blank YoyoCallEntity when the request fails or throws.
     */
    public void asyncFetchEmpPhoneNum(final String username, OnFetchEmpPhoneListener listener) {
        new AsyncTask<Void, Void, YoyoCallEntity>() {
            @Override
            protected YoyoCallEntity doInBackground(Void... params) {
                try {
                    JSONObject bodyJson = new JSONObject();
                    bodyJson.put("empCode", username);
                    HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getEmpPhoneNum(), bodyJson.toString());
                    if (httpResult != null && httpResult.isNetSuccess()) {
                        if (TextUtils.isEmpty(httpResult.result)) return null;
                        return new Gson().fromJson(httpResult.result, YoyoCallEntity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This line is reached after a failed request, a null HttpResult or a caught
                // exception. A blank entity is returned instead of null in these cases.
                return new YoyoCallEntity();
            }

            @Override
            protected void onPostExecute(YoyoCallEntity yoyoCallEntity) {
                super.onPostExecute(yoyoCallEntity);
                // onPostExecute runs on the main thread; a null listener simply discards the
                // result.
                if (listener == null) return;
                listener.onDone(yoyoCallEntity);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());

    }
}
