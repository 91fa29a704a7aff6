package com.selnotro.atwork.utils;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;

public class ViewHelper {

    /**
     * The underline of an input field: the theme colour while the field has the focus, grey
     * otherwise.
     */
    public static void focusOnLine(View line, boolean focus) {
        if (line == null) {
            return;
        }
        line.setBackgroundColor(ContextCompat.getColor(line.getContext(), focus ? R.color.skin_secondary : R.color.skin_common_background0));
    }
}
