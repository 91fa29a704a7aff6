package com.velbevan.workplus.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Switch tinted with the app's main colour. With an {@link OnClickNotPerformToggle} set, a tap no
 * longer flips the switch: the listener is told and decides (by calling {@link #toggle()} or
 * {@link #setChecked(boolean)}) whether the state changes.
 */
public class WorkplusSwitchCompat extends SwitchCompat {

    private OnClickNotPerformToggle mOnClickNotPerformToggle;
    private boolean mClicking;

    public WorkplusSwitchCompat(Context context) {
        super(context);
        initUI();
    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public int getMainColor() {
        return ContextCompat.getColor(getContext(), R.color.skin_secondary);
    }

    public void initUI() {
        int[][] states = {{android.R.attr.state_checked}, {}};
        int mainColor = getMainColor();
        setThumbTintList(new ColorStateList(states, new int[]{mainColor, Color.WHITE}));
        setTrackTintList(new ColorStateList(states, new int[]{ColorUtils.setAlphaComponent(mainColor, 0x80), Color.LTGRAY}));
    }

    public void setOnClickNotPerformToggle(OnClickNotPerformToggle onClickNotPerformToggle) {
        mOnClickNotPerformToggle = onClickNotPerformToggle;
    }

    @Override
    public boolean performClick() {
        if (mOnClickNotPerformToggle == null) {
            return super.performClick();
        }
        mClicking = true;
        boolean handled;
        try {
            handled = super.performClick();
        } finally {
            mClicking = false;
        }
        mOnClickNotPerformToggle.onClick();
        return handled;
    }

    @Override
    public void toggle() {
        // the click itself does not toggle while a listener decides
        if (mClicking) {
            return;
        }
        super.toggle();
    }

    public interface OnClickNotPerformToggle {
        void onClick();
    }
}
