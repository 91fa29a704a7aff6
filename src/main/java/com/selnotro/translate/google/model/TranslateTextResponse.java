/*
 * Gson model for one translated item, holding the detected source language and the translated
 * text.
 */
package com.selnotro.translate.google.model;

import com.google.gson.annotations.SerializedName;

public class TranslateTextResponse {

    @SerializedName("detectedSourceLanguage")
    public String mDetectedSourceLanguage;

    @SerializedName("translatedText")
    public String mTranslatedText;
}
