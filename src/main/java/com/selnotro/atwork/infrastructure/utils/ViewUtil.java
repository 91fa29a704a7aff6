/*
 * Adjusts layout parameters, margins and visibility of a view, and measures a TextView's text with
 * that view's own paint. The size setters change the view's existing LayoutParams and set them
 * back, which asks for a new layout; a view with no params yet is left unchanged.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Sizes, margins and visibility of views. */
public class ViewUtil {

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view built in code and not yet added to a parent can have no params; then the call
        // does nothing.
        if (null != params) {
            params.width = width;
            // The params are set back because changing their fields alone does not trigger a new
            // layout.
            view.setLayoutParams(params);
        }
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setTopMargin(View view, int margin) {
        // Only params that carry margins are changed. The margin is written in place, so
        // requestLayout is needed for it to take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = margin;
            view.requestLayout();
        }
    }

    public static void setBottomMargin(View view, int margin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = margin;
            view.requestLayout();
        }
    }

    public static void setVisible(View view, boolean visible) {
        // A hidden view is GONE, so it takes no space in its parent, unlike INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** the width the view's text takes in its paint */
    public static int getTextLength(TextView view) {
        Paint paint = view.getPaint();
        // measureText gives the advance width as a float, and the cast truncates it: 42.7 becomes
        // 42.
        return (int) paint.measureText(String.valueOf(view.getText()));
    }

    /** the height the view's text takes in its paint */
    public static int getTextHeight(TextView view) {
        Rect bounds = new Rect();
        String text = String.valueOf(view.getText());
        view.getPaint().getTextBounds(text, 0, text.length(), bounds);
        // These are the bounds of the drawn glyphs, not the line height, so "ace" measures shorter
        // than "Agy".
        return bounds.height();
    }
}
