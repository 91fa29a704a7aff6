/*
 * Gson model for one element of the translation reply: the detected source language plus a list of
 * translations, each holding text and a target code.
 */
package com.selnotro.translate.microsoft.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MicrosoftResult {

    @SerializedName("detectedLanguage")
    public DetectedLanguage detectedLanguage = new DetectedLanguage();


    /**
     * Defaults to an empty list, so a reply lacking this key parses to an empty list rather than
     * null.
     */
    @SerializedName("translations")
    public List<Translations> mTranslations = new ArrayList<>();

    public static class DetectedLanguage {
        @SerializedName("language")
        public String language = "";
    }

    public static class Translations{
        @SerializedName("text")
        public String mText = "";

        @SerializedName("to")
        public String mTo = "";
    }
}
