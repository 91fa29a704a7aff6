/*
 * Builds a settings row entirely in code: a vertical LinearLayout holding a horizontal content row
 * with a thin divider below it. The content row lays out, left to right, an icon, the name, a
 * right-end text and a switch. The icon, the right text and the switch start hidden; they are
 * shown by their setters or, for mTvRightest, by callers through the public field. Sizes are given
 * in dp and sp and turned into pixels with the display density.
 */
package com.selnotro.atwork.modules.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

/**
 * A settings row: an optional icon, the name, an optional text at the right end, an optional
 * switch, and a divider line below.
 */
public class CommonItemView extends LinearLayout {

    private LinearLayout mLlItemArea;
    private ImageView mIvCommonImage;
    private TextView mTvCommonName;
    /**
     * Public and hidden at the start, so a caller that sets its text must also make it visible.
     */
    public TextView mTvRightest;
    private WorkplusSwitchCompat mSwitchBtn;
    private View mVLine;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Converts dp to px and truncates toward zero: at density 1.5, 0.5 dp gives 0.75 and so 0,
     * which is why the divider's height is clamped to at least 1.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        mLlItemArea = new LinearLayout(context);
        mLlItemArea.setOrientation(HORIZONTAL);
        mLlItemArea.setGravity(Gravity.CENTER_VERTICAL);
        // A minimum, not a fixed height: a name that wraps makes the row taller than 52 dp.
        mLlItemArea.setMinimumHeight(dp(52));
        LayoutParams areaParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        areaParams.leftMargin = dp(16);
        areaParams.rightMargin = dp(16);
        addView(mLlItemArea, areaParams);

        mIvCommonImage = new ImageView(context);
        mIvCommonImage.setVisibility(GONE);
        LayoutParams imageParams = new LayoutParams(dp(24), dp(24));
        imageParams.rightMargin = dp(12);
        mLlItemArea.addView(mIvCommonImage, imageParams);

        mTvCommonName = new TextView(context);
        mTvCommonName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvCommonName.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text));
        // Width 0 with weight 1 lets the name take all the space the other children leave, which
        // pushes the right text and the switch to the end.
        mLlItemArea.addView(mTvCommonName, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mTvRightest = new TextView(context);
        mTvRightest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvRightest.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary_text));
        mTvRightest.setVisibility(GONE);
        mLlItemArea.addView(mTvRightest, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mSwitchBtn = new WorkplusSwitchCompat(context);
        mSwitchBtn.setVisibility(GONE);
        mLlItemArea.addView(mSwitchBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mVLine = new View(context);
        mVLine.setBackgroundColor(ContextCompat.getColor(context, R.color.skin_common_background0));
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        // Indented on the left only, so the divider starts under the content and runs to the right
        // edge.
        lineParams.leftMargin = dp(16);
        addView(mVLine, lineParams);
    }

    public void setCommonName(String name) {
        mTvCommonName.setText(name);
    }

    public String getCommonName() {
        return mTvCommonName.getText().toString();
    }

    /**
     * Shows the icon of the drawable resource; 0 or less hides it.
     */
    public void setCommonImage(int resId) {
        // Zero or a negative id hides the icon without touching the image it held.
        if (resId <= 0) {
            mIvCommonImage.setVisibility(GONE);
            return;
        }
        mIvCommonImage.setImageResource(resId);
        mIvCommonImage.setVisibility(VISIBLE);
    }

    public void showSwitchButton(boolean show) {
        mSwitchBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public WorkplusSwitchCompat getSwitchBtn() {
        return mSwitchBtn;
    }

    public void setLineVisible(boolean visible) {
        mVLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Margins in px of the row's content from the left and right edges (the wallet's grid of
     * functions uses its own).
     */
    public void setWalletItemAreaMargin(int marginLeft, int marginRight) {
        // The cast holds because initViews gave this row LinearLayout.LayoutParams; setting them
        // again makes the new margins take effect.
        LayoutParams params = (LayoutParams) mLlItemArea.getLayoutParams();
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        mLlItemArea.setLayoutParams(params);
    }
}
