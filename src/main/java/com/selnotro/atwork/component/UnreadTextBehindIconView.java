package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;

/**
 * An icon with an unread mark at its top right: a count ("99+" above 99) or a plain red dot.
 */
public class UnreadTextBehindIconView extends FrameLayout {

    private final ImageView mIvIcon;
    private final TextView mTvUnread;

    public UnreadTextBehindIconView(Context context) {
        this(context, null);
    }

    public UnreadTextBehindIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIvIcon = new ImageView(context);
        addView(mIvIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvUnread = new TextView(context);
        mTvUnread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTvUnread.setTextColor(ContextCompat.getColor(context, R.color.white));
        mTvUnread.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(ContextCompat.getColor(context, R.color.unread_red));
        mTvUnread.setBackground(background);
        mTvUnread.setVisibility(GONE);
        addView(mTvUnread, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Shows the count; 0 or less hides the mark.
     */
    public void unreadNum(int num) {
        if (num <= 0) {
            mTvUnread.setVisibility(GONE);
            return;
        }
        mTvUnread.setText(num > 99 ? "99+" : String.valueOf(num));
        mTvUnread.setMinWidth(dp(16));
        mTvUnread.setMinHeight(dp(16));
        mTvUnread.setVisibility(VISIBLE);
    }

    /**
     * Shows or hides a red dot with no count.
     */
    public void setDotShow(boolean show) {
        mTvUnread.setText("");
        mTvUnread.setMinWidth(dp(8));
        mTvUnread.setMinHeight(dp(8));
        mTvUnread.setVisibility(show ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
