/*
 * Gson fills this from the configuration's "textTranslate" object; getKey turns the "sdk" name
 * into a TextTranslateSdkType and reads the key from the one nested section of that service.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType;

/** The "textTranslate" section of the BeeWorks configuration: which service translates chat text, and its keys. */
public class BeeWorksTextTranslate {

    @SerializedName("enable")
    public boolean mEnable;

    @SerializedName("sdk")
    public String mSdk;

    /**
     * Each section starts as an empty object, so getKey can read its field without a null check
     * when the JSON leaves the section out.
     */
    @SerializedName("youdao")
    public Youdao mYoudao = new Youdao();

    @SerializedName("microsoft")
    public Microsoft mMicrosoft = new Microsoft();

    @SerializedName("google")
    public Google mGoogle = new Google();

    public TextTranslateSdkType getSdkType() {
        return TextTranslateSdkType.fromName(mSdk);
    }

    /** The key of the chosen service (Youdao's app id, Microsoft's subscription key, Google's api key). */
    public String getKey() {
        // Only the chosen section is read: with sdk naming Microsoft the answer is microsoft.key
        // even when youdao.appId is set. Any other type gives null, as does a chosen section
        // without its key.
        switch (getSdkType()) {
            case YOUDAO:
                return mYoudao.mAppId;
            case MICROSOFT:
                return mMicrosoft.mKey;
            case GOOGLE:
                return mGoogle.mKey;
            default:
                return null;
        }
    }

    public static class Youdao {
        /**
         * For Youdao the key is the appId; appSecret is not part of getKey's answer.
         */
        @SerializedName("appId")
        public String mAppId;
        @SerializedName("appSecret")
        public String mAppSecret;
        @SerializedName("translateUrl")
        public String mTranslateUrl;
    }

    public static class Microsoft {
        @SerializedName("key")
        public String mKey;
        @SerializedName("region")
        public String mRegion;
        @SerializedName("translateUrl")
        public String mTranslateUrl;
    }

    public static class Google {
        @SerializedName("key")
        public String mKey;
        @SerializedName("translateUrl")
        public String mTranslateUrl;
    }
}
