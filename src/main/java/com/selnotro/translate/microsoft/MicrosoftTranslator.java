/*
 * Performs the blocking HTTP call to the Microsoft text translation endpoint and parses its JSON
 * array reply into MicrosoftResult objects. The key, region and base URL come from AtworkConfig
 * and the BeeWorks config. When either of those is absent, no auth headers are sent and the
 * built-in base URL is used. MicrosoftTranslate calls it from a pool thread.
 */
package com.selnotro.translate.microsoft;

import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.translate.microsoft.model.MicrosoftResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MicrosoftTranslator {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static volatile MicrosoftTranslator sInstance = new MicrosoftTranslator();

    private static final String sTranslateUrl = "https://api.cognitive.microsofttranslator.com";

    public final static MicrosoftTranslator getInstance() {

        return sInstance;
    }


    public List<MicrosoftResult> translate(String query, String locale) {


        String mSubscriptionKey = "";

        Map<String, String> heads = new HashMap<>();
        String mTranslateUrl = "";

        if (null != AtworkConfig.TEXT_TRANSLATE_SDK && null != BeeWorks.getInstance().config.beeWorkTextTranslate) {
            mSubscriptionKey = AtworkConfig.TEXT_TRANSLATE_SDK.getKey();

            heads.put("Ocp-Apim-Subscription-Key", mSubscriptionKey);
            heads.put("Ocp-Apim-Subscription-Region", BeeWorks.getInstance().config.beeWorkTextTranslate.mMicrosoft.mRegion);

            mTranslateUrl = BeeWorks.getInstance().config.beeWorkTextTranslate.mMicrosoft.mTranslateUrl;
        }


        // The request body is a JSON array of objects with a Text key. Here it holds a single
        // entry, so the reply's first element corresponds to query.
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();

        List<MicrosoftResult> result = null;
        try {
            jsonObject.put("Text", query);
            jsonArray.put(jsonObject);

            if (TextUtils.isEmpty(mTranslateUrl)) {
                mTranslateUrl = sTranslateUrl;
            }

            // Example: base URL B and locale "zh-Hans" give
            // B/translate?api-version=3.0&to=zh-Hans.
            StringBuilder urlBuilder = new StringBuilder(mTranslateUrl).append("/translate?api-version=3.0&to=%s");

            String url = String.format(urlBuilder.toString(), locale);


            HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, jsonArray.toString(), null, heads);

            if (httpResult.isNetSuccess()) {

                result = new Gson().fromJson(httpResult.result, new TypeToken<List<MicrosoftResult>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null when the request is not a network success, or when any exception occurs while
        // building the JSON, sending the request or parsing the reply.
        return result;
    }
}
