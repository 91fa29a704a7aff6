/*
 * Youdao backend: init starts the Youdao SDK, and translate builds a signed GET URL, then fetches
 * it on the shared AsyncTaskThreadPool. getTranslateUrl takes the app id, secret and base URL from
 * the BeeWorks config, signs the raw query with a fresh salt, and URL-encodes the query into the
 * request. getTranlateLanguage parses the reply on the main thread and passes the first
 * translation, or null, to the listener.
 */
package com.selnotro.translate.youdao;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.chat.TranslateLanguageResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils;
import com.selnotro.translate.OnResultListener;
import com.selnotro.translate.TranslateStrategy;
import com.youdao.sdk.app.YouDaoApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class YoudaoTranslate implements TranslateStrategy {

    private static final String sTranslateUrl = "https://openapi.youdao.com";

    @Override
    public void init(Context context, String appKey) {
        YouDaoApplication.init(context, appKey);
    }

    @Override
    public void translate(final String query, final String fromLocale, final String toLocale, final OnResultListener onResultListener) {

        String url = getTranslateUrl(query, toLocale);


        getTranlateLanguage(url, onResultListener);



    }

    public String getTranslateUrl(String query, String localeType) {

        String mAppId = "";
        String mSecret = "";
        String mTranslateUrl = "";

        // Credentials are read only when AtworkConfig.TEXT_TRANSLATE_SDK and the BeeWorks
        // translate config both exist. Otherwise the app id and secret stay empty and the default
        // base URL is used.
        if (null != AtworkConfig.TEXT_TRANSLATE_SDK && null != BeeWorks.getInstance().config.beeWorkTextTranslate) {
            mAppId = BeeWorks.getInstance().config.beeWorkTextTranslate.mYoudao.mAppId;
            mSecret = BeeWorks.getInstance().config.beeWorkTextTranslate.mYoudao.mAppSecret;
            mTranslateUrl = BeeWorks.getInstance().config.beeWorkTextTranslate.mYoudao.mTranslateUrl;
        }
        if (TextUtils.isEmpty(mTranslateUrl)) {
            mTranslateUrl = sTranslateUrl;
        }


        // The source language is sent as auto, so the service is asked to detect it.
        StringBuilder urlBuilder = new StringBuilder(mTranslateUrl).append("/api?q=%s&from=auto&to=%s&appKey=%s&salt=%s&sign=%s");

        // A new random UUID on each call makes the signature differ even for the same query.
        String salt = UUID.randomUUID().toString();
        // The signature is the lowercased MD5Utils digest of app id, raw unencoded query, salt and
        // secret, concatenated in that order.
        String sign = mAppId + query + salt + mSecret;
        sign = MD5Utils.encoderByMd5(sign).toLowerCase();
        String queryEncode = new String();

        try {
            // Example: "a b:c" encodes to "a+b%3Ac", becomes "a%20b%3Ac", then "a%20b:c" once
            // colons and slashes are restored.
            queryEncode = URLEncoder.encode(query, "UTF-8").replaceAll("\\+", "%20");
            queryEncode = queryEncode.replaceAll("%3A", ":").replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String thatTranslateUrl = String.format(urlBuilder.toString(), queryEncode, localeType, mAppId, salt, sign);


        return thatTranslateUrl;
    }



    public void getTranlateLanguage(String url, OnResultListener onResultListener) {

            new AsyncTask<Void, Void, HttpResult>() {
                @Override
                protected HttpResult doInBackground(Void... voids) {
                    return  HttpURLConnectionComponent.getInstance().getHttp(url);
                }

                @Override
                protected void onPostExecute(HttpResult httpResult) {

                    // Runs on the main thread. Only a successful request with a non-empty
                    // translation list delivers text; otherwise control falls through to a null
                    // result.
                    if (httpResult.isNetSuccess()) {
                        TranslateLanguageResponse response = NetGsonHelper.fromNetJson(httpResult.result, TranslateLanguageResponse.class);;

                        if (!ListUtil.isEmpty(response.translation)) {
                            LogUtil.e("test", response.translation.get(0));
                            onResultListener.onResult(response.translation.get(0));
                            return;
                        }
                    }

                    onResultListener.onResult(null);
                }
            }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
