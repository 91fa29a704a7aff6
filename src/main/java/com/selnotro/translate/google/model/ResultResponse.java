package com.selnotro.translate.google.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Reply of Google's translate v2: {"data": {"translations": [{"translatedText": ...}]}}. */
public class ResultResponse {

    @SerializedName("data")
    public Data mData = new Data();

    public static class Data {
        @SerializedName("translations")
        public List<TranslateTextResponse> mTranslations = new ArrayList<>();
    }

    /** The first translation, or null when there is none. */
    public String getTranslatedText() {
        if (null == mData || null == mData.mTranslations || mData.mTranslations.isEmpty()) {
            return null;
        }
        return mData.mTranslations.get(0).mTranslatedText;
    }
}
