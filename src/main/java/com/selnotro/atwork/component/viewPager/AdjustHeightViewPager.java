/*
 * A ViewPager whose height follows one chosen page: reMeasureCurrentPage stores the page and
 * requests layout, and onMeasure then sizes the pager to that page's natural height.
 */
package com.selnotro.atwork.component.viewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 自适应viewPager高度
 */
public class AdjustHeightViewPager extends ViewPager {
    public static final String TAG = AdjustHeightViewPager.class.getSimpleName();
    private View mCurrentView;

    public AdjustHeightViewPager(Context context) {
        super(context);
        mCurrentView = getChildAt(0);
    }

    public AdjustHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurrentView = getChildAt(0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no page chosen yet, the pager measures as a plain ViewPager.
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        try {
            int width = widthMeasureSpec;
            // The page is measured at the pager's width with no height limit, so it reports its
            // full content height, which then becomes an EXACTLY spec; if measuring throws, the
            // incoming height spec is kept.
            mCurrentView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = MeasureSpec.makeMeasureSpec(mCurrentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
            heightMeasureSpec = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void reMeasureCurrentPage(View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }
}
