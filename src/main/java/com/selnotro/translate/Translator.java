/*
 * Holds one process-wide Translator that delegates to whichever TranslateStrategy setSdk last
 * installed. It maps the caller's language choice to the code the active backend expects. setSdk
 * must run before either translate overload, because both call through mTranslatorImpl. The
 * context overload derives the target from the app's language setting. The other overload takes an
 * explicit TranslateLanguage and picks its Microsoft-specific or generic value.
 */
package com.selnotro.translate;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;
import com.selnotro.translate.google.GoogleTranslate;
import com.selnotro.translate.microsoft.MicrosoftTranslate;
import com.selnotro.translate.youdao.TranslateLanguageType;
import com.selnotro.translate.youdao.YoudaoTranslate;

public class Translator {
    private static Translator sInstance;

    /**
     * Stays null until setSdk matches a known type; an unmatched type leaves the previous strategy
     * in place.
     */
    private TranslateStrategy mTranslatorImpl;

    private Translator() {
    }

    public static Translator getInstance() {
        if (sInstance == null) {
            sInstance = new Translator();
        }
        return sInstance;
    }
    public TranslateStrategy getTranslator() {
        return mTranslatorImpl;
    }

    /**
     * Each call builds a fresh strategy, and nothing in Translator calls init on it.
     */
    public void setSdk(TextTranslateSdkType type) {
        if (TextTranslateSdkType.YOUDAO == type) {
            mTranslatorImpl = new YoudaoTranslate();
        } else if (TextTranslateSdkType.GOOGLE == type) {
            mTranslatorImpl = new GoogleTranslate();
        } else if (TextTranslateSdkType.MICROSOFT == type) {
            mTranslatorImpl = new MicrosoftTranslate();
        }
    }

    public void translate(Context context, String msg, OnResultListener onResultListener) {
        getTranslator().translate(msg, null, getTargetLanguageValueByLocalSupport(context), onResultListener);
    }

    public void translate(String translateText, String fromLocale, TranslateLanguageType.TranslateLanguage translateLanguage, OnResultListener onResultListener) {


        String toLocale;

        // MicrosoftTranslate uses its own language codes, so getMsValue is chosen only when that
        // strategy is active; the other strategies get getName.
        if (mTranslatorImpl instanceof MicrosoftTranslate) {
            toLocale = translateLanguage.getMsValue();
        } else {
            toLocale = translateLanguage.getName();
        }

        getTranslator().translate(translateText, fromLocale, toLocale, onResultListener);
    }

    // 2: English, 0: simplified Chinese, 1: traditional Chinese
    private String getTargetLanguageValueByLocalSupport(Context context) {
        // Example: languageSupport 1 gives "zh-Hant" with MicrosoftTranslate active and "zh-TW"
        // with any other strategy; a value outside 0 to 2 yields an empty string.
        int languageSupport = LanguageUtil.getLanguageSupport(context);
        if (2 == languageSupport) {
            return "en";
        } else if (0 == languageSupport) {
            if (mTranslatorImpl instanceof MicrosoftTranslate) {
                return "zh-Hans";
            }

            return "zh-CN";
        } else if (1 == languageSupport) {
            if (mTranslatorImpl instanceof MicrosoftTranslate) {
                return "zh-Hant";
            }

            return "zh-TW";
        }
        return "";

    }
}
