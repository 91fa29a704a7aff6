/*
 * A ViewPager that takes the height of its tallest visible child. After the default measure, each
 * non-GONE child is measured again with the pager's own specs, and measureHeight fits the tallest
 * child's height to the parent's height spec.
 */
package com.selnotro.atwork.component.viewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child is the starting candidate even if GONE, and others replace it only when
        // strictly taller; with no children this is null and the default measurement stands.
        View maxChild = getChildAt(0);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            child.measure(widthMeasureSpec, heightMeasureSpec);
            if(child.getMeasuredHeight() > maxChild.getMeasuredHeight()) {
                maxChild = child;
            }
        }
        if(maxChild != null) {
            int height = measureHeight(heightMeasureSpec, maxChild);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // For a 300 px spec and a 450 px child: EXACTLY gives 300, AT_MOST gives min(450, 300) =
        // 300, and UNSPECIFIED gives 450.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
                if(result <= 0) {
                    result = 0;
                }
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
