/*
 * Draws a progress ring. The finished arc starts at the top and runs clockwise for progress/max of
 * a full turn, and the unfinished arc covers the rest; each setter redraws the view.
 */
package com.selnotro.atwork.modules.bing.component.circleProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as progress goes from 0 to max (100). */
public class DonutProgress extends View {

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress = 0;
    private int mMax = 100;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings share a 4 dp stroke; the colours set here are defaults that the stroke-colour
        // setters replace.
        float stroke = Utils.dp2px(getResources(), 4);
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeWidth(stroke);
        mFinishedPaint.setColor(0xFF1D6FE5);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeWidth(stroke);
        mUnfinishedPaint.setColor(0xFFE5E5E5);
    }

    public float getProgress() {
        return mProgress;
    }

    /** Clamped to 0..max. */
    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        if (0 < max) {
            // Zero or negative values are ignored, which keeps the division in onDraw from
            // dividing by zero.
            mMax = max;
            invalidate();
        }
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        mUnfinishedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by half the stroke so that the stroke, centred on the oval's edge,
        // stays inside the view.
        float inset = mFinishedPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Example: progress 25 of 100 gives 90 degrees. The finished arc runs from -90 (the top)
        // to 0 (the right), and the unfinished arc starts at 0 and covers the other 270.
        float sweep = 360f * mProgress / mMax;
        canvas.drawArc(mRect, -90 + sweep, 360 - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRect, -90, sweep, false, mFinishedPaint);
    }
}
