package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

/**
 * The ui-component name of the quick adapter's holder; same behaviour as the app's one.
 */
public class BaseViewHolder extends com.selnotro.atwork.component.recyclerview.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
