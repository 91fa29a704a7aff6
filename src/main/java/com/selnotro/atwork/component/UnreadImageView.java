package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** An icon with an unread mark at its top right: a plain dot, a count, or nothing. */
public class UnreadImageView extends FrameLayout {

    private final ImageView mIvIcon;
    private final View mVDot;
    private final TextView mTvCount;

    public UnreadImageView(Context context) {
        this(context, null);
    }

    public UnreadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIvIcon = new ImageView(context);
        addView(mIvIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mVDot = new View(context);
        mVDot.setBackgroundColor(0xFFF5222D);
        addView(mVDot, new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.END));
        mTvCount = new TextView(context);
        mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTvCount.setTextColor(0xFFFFFFFF);
        mTvCount.setBackgroundColor(0xFFF5222D);
        addView(mTvCount, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        hideUnread();
    }

    public ImageView getIconView() {
        return mIvIcon;
    }

    public void setIcon(int resId) {
        mIvIcon.setImageResource(resId);
    }

    /** Icon size in dp. */
    public void setIconSize(int widthDp, int heightDp) {
        ViewGroup.LayoutParams params = mIvIcon.getLayoutParams();
        params.width = dp(widthDp);
        params.height = dp(heightDp);
        mIvIcon.setLayoutParams(params);
    }

    public void showDot() {
        mVDot.setVisibility(VISIBLE);
        mTvCount.setVisibility(GONE);
    }

    /** The count, "99+" above 99; 0 or less hides the mark. */
    public void showUnread(int count) {
        if (0 >= count) {
            hideUnread();
            return;
        }
        mTvCount.setText(99 < count ? "99+" : String.valueOf(count));
        mTvCount.setVisibility(VISIBLE);
        mVDot.setVisibility(GONE);
    }

    public void hideUnread() {
        mVDot.setVisibility(GONE);
        mTvCount.setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
