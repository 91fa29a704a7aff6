package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's switch under its older package name: the same as com.velbevan.workplus.ui.component.WorkplusSwitchCompat.
 */
public class WorkplusSwitchCompat extends com.velbevan.workplus.ui.component.WorkplusSwitchCompat {

    public WorkplusSwitchCompat(Context context) {
        super(context);
    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
