package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripples that grow from a circle (the record button) while started: a new ripple every speed
 * milliseconds, each one widening from the initial to the maximum radius and fading out.
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mRipples = new ArrayList<>();
    private float mDrawCircleX = -1;
    private float mDrawCircleY = -1;
    private float mInitialRadius = 0;
    private float mMaxRadius = 100;
    private int mColor = 0xFF30D8BE;
    private int mAlpha = 255;
    private int mSpeed = 1000;
    private long mDuration = 2000;
    private long mLastCreate = 0;
    private boolean mRunning = false;

    private final Runnable mCreateTask = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mRipples.add(System.currentTimeMillis());
            mLastCreate = System.currentTimeMillis();
            invalidate();
            postDelayed(this, mSpeed);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDrawCircleX(float x) {
        mDrawCircleX = x;
    }

    public void setDrawCircleY(float y) {
        mDrawCircleY = y;
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setMaxRadius(float radius) {
        mMaxRadius = radius;
    }

    /** radii in whole pixels, as the voice dialogs measure them */
    public void setInitialRadius(int radius) {
        setInitialRadius((float) radius);
    }

    public void setMaxRadius(int radius) {
        setMaxRadius((float) radius);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** Opacity of a new ripple, 0..255. */
    public void setAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(255, alpha));
    }

    public int getSpeed() {
        return mSpeed;
    }

    /** Milliseconds between two ripples. */
    public void setSpeed(int speed) {
        mSpeed = Math.max(1, speed);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mCreateTask.run();
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mCreateTask);
        mRipples.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = mDrawCircleX < 0 ? getWidth() / 2f : mDrawCircleX;
        float cy = mDrawCircleY < 0 ? getHeight() / 2f : mDrawCircleY;
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mRipples.iterator();
        while (iterator.hasNext()) {
            float progress = (now - iterator.next()) / (float) mDuration;
            if (progress >= 1f) {
                iterator.remove();
                continue;
            }
            mPaint.setColor(mColor);
            mPaint.setAlpha((int) (mAlpha * (1f - progress)));
            canvas.drawCircle(cx, cy, mInitialRadius + (mMaxRadius - mInitialRadius) * progress, mPaint);
        }
        if (mRunning || !mRipples.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }
}
