/*
 * A view that draws its image clipped to the largest circle centred in its bounds; for a 200x100
 * view that is the circle at (100, 50) with radius 50.
 */
package com.selvania.yoyolib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn inside the circle that fits its bounds (avatars).
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.rewind();
        // The path is rebuilt from the current size on each draw, so a resized view gets a new
        // circle.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save and restore around the clip keep the clip from reaching anything drawn on this
        // canvas afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
