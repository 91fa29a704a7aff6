/*
 * Translation reply: the base response fields plus the "translation" array of translated strings,
 * in reply order.
 */
package com.selnotro.atwork.api.sdk.chat;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslateLanguageResponse extends BasicResponseJSON{

    @SerializedName("translation")
    public List<String> translation;

}
