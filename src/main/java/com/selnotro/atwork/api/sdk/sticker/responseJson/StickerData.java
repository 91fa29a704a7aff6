package com.selnotro.atwork.api.sdk.sticker.responseJson;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/** One sticker of a sticker album: its file name and its names in Chinese and English. */
public class StickerData {

    @SerializedName("origin_name")
    public String mOriginName;

    @SerializedName("name")
    public String mName;

    @SerializedName("en_name")
    public String mEnName;

    /** The name in the app's language (Chinese unless English is chosen); the file name when it has none. */
    public String getShowName(Context context) {
        String name = Locale.ENGLISH.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage()) ? mEnName : mName;
        return null == name || name.isEmpty() ? mOriginName : name;
    }
}
