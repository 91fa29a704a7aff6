/*
 * Sends one text to a translate v2 endpoint as a JSON POST and reads the reply with Gson. The
 * single instance holds the api key set through setKey, which each request puts in the url. The
 * base url comes from config when it names one, else the Google host.
 */
package com.selnotro.translate.google;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.translate.google.model.ResultResponse;

import org.json.JSONObject;

/** Calls Google's translate v2 REST endpoint (or the configured translateUrl) with the api key. */
class RemoteTranslator {

    private static final RemoteTranslator sInstance = new RemoteTranslator();

    private static final String sTranslateUrl = "https://translation.googleapis.com";

    private String mKey = "";

    static RemoteTranslator getInstance() {
        return sInstance;
    }

    void setKey(String key) {
        // Null becomes an empty string so the url never reads "key=null".
        mKey = null == key ? "" : key;
    }

    /** Null on a network failure or a reply that can't be read. */
    ResultResponse translate(String query, String fromLocale, String toLocale) {
        String baseUrl = null;
        if (null != AtworkConfig.TEXT_TRANSLATE_SDK) {
            baseUrl = AtworkConfig.TEXT_TRANSLATE_SDK.mGoogle.mTranslateUrl;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = sTranslateUrl;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("q", query);
            body.put("target", toLocale);
            // With no source given, the service detects the language itself.
            if (!TextUtils.isEmpty(fromLocale)) {
                body.put("source", fromLocale);
            }
            // The text format keeps markup-like characters in the query from being read as HTML.
            body.put("format", "text");
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(baseUrl + "/language/translate/v2?key=" + mKey, body.toString());
            // A reply that is not a net success falls through to null, as does any exception
            // thrown while building the body, posting or parsing.
            if (httpResult.isNetSuccess()) {
                return new Gson().fromJson(httpResult.result, ResultResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
