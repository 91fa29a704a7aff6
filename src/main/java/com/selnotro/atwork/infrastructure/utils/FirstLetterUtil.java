package com.selnotro.atwork.infrastructure.utils;

import android.icu.text.Transliterator;

/** Latin spelling of names for search: Chinese characters become their pinyin (no tones, lower case). */
public class FirstLetterUtil {

    private static Transliterator sTransliterator;

    private static synchronized Transliterator transliterator() {
        if (null == sTransliterator) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator;
    }

    /** "张三" gives "zhangsan"; other characters are kept (lower case), spaces dropped. */
    public static String getFullLetter(String text) {
        if (null == text) {
            return "";
        }
        return transliterator().transliterate(text).replace(" ", "");
    }

    /** The first letter of each character's spelling: "张三" gives "zs". */
    public static String getFirstLetter(String text) {
        StringBuilder letters = new StringBuilder();
        if (null == text) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            String spelled = getFullLetter(String.valueOf(text.charAt(i)));
            if (!spelled.isEmpty()) {
                letters.append(spelled.charAt(0));
            }
        }
        return letters.toString();
    }
}
