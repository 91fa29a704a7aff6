package com.selnotro.atwork.component.popview;

import android.content.Context;

import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView;

/**
 * The app's name of the drop-down menu {@link W6sPopUpView}.
 */
public class PopUpView extends W6sPopUpView {

    public PopUpView(Context context) {
        super(context);
    }

    public interface PopItemOnClickListener extends W6sPopUpView.PopItemOnClickListener {
    }
}
