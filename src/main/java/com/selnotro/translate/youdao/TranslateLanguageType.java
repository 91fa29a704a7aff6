package com.selnotro.translate.youdao;

/** The languages a chat text can be translated to, with the codes each service takes. */
public class TranslateLanguageType {

    public enum TranslateLanguage {
        SIMPLIFIED_CHINESE("zh-CN", "zh-Hans"),
        TRADITIONAL_CHINESE("zh-TW", "zh-Hant"),
        ENGLISH("en", "en"),
        JAPANESE("ja", "ja"),
        KOREAN("ko", "ko"),
        FRENCH("fr", "fr");

        private final String mName;
        private final String mMsValue;

        TranslateLanguage(String name, String msValue) {
            mName = name;
            mMsValue = msValue;
        }

        /** The code Youdao and Google take. */
        public String getName() {
            return mName;
        }

        /** The code Microsoft takes. */
        public String getMsValue() {
            return mMsValue;
        }
    }
}
