/*
 * Contract for a translation backend: setup with a key, then translation requests whose outcome is
 * delivered through an OnResultListener.
 */
package com.selnotro.translate;

import android.content.Context;

public interface TranslateStrategy {

    void init(Context context, String appKey);

    void translate(final String query, final String fromLocale, String toLocale, final OnResultListener onResultListener);

}
