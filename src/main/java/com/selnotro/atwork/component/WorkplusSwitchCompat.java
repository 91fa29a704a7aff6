package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app-package name of the ui component's {@link com.velbevan.workplus.ui.component.WorkplusSwitchCompat}
 * (some screens name it here).
 */
public class WorkplusSwitchCompat extends com.velbevan.workplus.ui.component.WorkplusSwitchCompat {

    public WorkplusSwitchCompat(Context context) {
        super(context);
    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
