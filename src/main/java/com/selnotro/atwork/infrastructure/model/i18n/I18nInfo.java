package com.selnotro.atwork.infrastructure.model.i18n;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

/**
 * A name given in simplified Chinese, traditional Chinese and English: getNameI18n answers the one
 * of the device's language, falling back to the simplified Chinese name when that one is empty.
 */
public abstract class I18nInfo {

    public abstract String getStringName();

    public abstract String getStringEnName();

    public abstract String getStringTwName();

    public String getNameI18n(Context context) {
        String name;
        switch (LanguageUtil.getLanguageSupport(context)) {
            case 1:
                name = getStringTwName();
                break;
            case 2:
                name = getStringEnName();
                break;
            default:
                name = getStringName();
        }
        return TextUtils.isEmpty(name) ? getStringName() : name;
    }
}
