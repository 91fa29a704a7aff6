package com.selnotro.atwork.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;

/**
 * A section title row of a list: left-aligned or centred, on the list's grey or on white.
 */
public class TitleItemView extends LinearLayout {

    public TextView mTvTitle;

    public TitleItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(ContextCompat.getColor(context, R.color.skin_common_background0));
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary_text));
        addView(mTvTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        left();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void center() {
        mTvTitle.setGravity(Gravity.CENTER);
    }

    public void left() {
        mTvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void white() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }
}
