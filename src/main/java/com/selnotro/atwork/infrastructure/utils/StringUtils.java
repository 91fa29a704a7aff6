package com.selnotro.atwork.infrastructure.utils;

import java.util.Collection;

public class StringUtils {

    /** null, "" and the text "null" count as empty */
    public static boolean isEmpty(CharSequence text) {
        return null == text || 0 == text.length() || "null".contentEquals(text);
    }

    /**
     * Shortens text longer than maxLength to its first headLength and last tailLength characters
     * with "..." between; a name with an extension keeps up to extLength characters of it.
     */
    public static String middleEllipse(String text, int maxLength, int headLength, int tailLength, int extLength) {
        if (null == text || text.length() <= maxLength) {
            return text;
        }
        int dot = text.lastIndexOf('.');
        String ext = "";
        String name = text;
        if (0 < dot && text.length() - dot <= extLength) {
            ext = text.substring(dot);
            name = text.substring(0, dot);
        }
        int tail = Math.max(0, Math.min(tailLength, name.length() - headLength));
        if (name.length() <= headLength + tail) {
            return text;
        }
        return name.substring(0, headLength) + "..." + name.substring(name.length() - tail) + ext;
    }

    /** joins the items with the separator, skipping empty ones */
    public static String appendSeparatorStr(Collection<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (null == items) {
            return "";
        }
        for (String item : items) {
            if (isEmpty(item)) {
                continue;
            }
            if (0 < builder.length()) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
