package com.selnotro.atwork.infrastructure.model.translate;

/** The text translation service the BeeWorks configuration picks ("sdk" of its textTranslate section). */
public enum TextTranslateSdkType {
    YOUDAO, GOOGLE, MICROSOFT, UNKNOWN;

    public static TextTranslateSdkType fromName(String name) {
        for (TextTranslateSdkType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
