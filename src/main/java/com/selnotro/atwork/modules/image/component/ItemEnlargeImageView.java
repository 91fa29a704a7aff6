package com.selnotro.atwork.modules.image.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture of the large image viewer that zooms: the picture first fits the view, centred; the
 * zoom calls scale it around a point (scale 1 is the fitted size).
 */
public class ItemEnlargeImageView extends AppCompatImageView {

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mValues = new float[9];

    /** the zoom range of a pinch (1 = fitted) and the fitted scale of the picture to its own pixels */
    public float mMaxZoom = 3f;
    public float mMinZoom = 1f;
    public float mBaseZoom = 1f;

    /** the bitmap shown, read from the drawable */
    public final BitmapDisplayed mBitmapDisplayed = new BitmapDisplayed();

    public class BitmapDisplayed {
        public Bitmap getBitmap() {
            Drawable drawable = getDrawable();
            return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
    }

    public ItemEnlargeImageView(Context context) {
        this(context, null);
    }

    public ItemEnlargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBase();
    }

    /** The picture fitted into the view and centred; any zoom is dropped. */
    private void fitBase() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (null != drawable && getWidth() > 0 && getHeight() > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(), getHeight() / (float) drawable.getIntrinsicHeight());
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
            mBaseZoom = scale;
            // a small picture may be zoomed up to twice its own pixels, at least three times the fitted size
            mMaxZoom = Math.max(3f, 2f / scale);
        }
        apply();
    }

    private void apply() {
        if (ScaleType.MATRIX != getScaleType()) {
            return;
        }
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    /** The zoom beyond the fitted size (1 = fitted). */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Zooms around the centre of the view. */
    public void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Zooms around a point and then brings the picture back into the view. */
    public void zoomToPoint(float scale, float x, float y) {
        zoomToNoCenter(scale, x, y);
        center();
    }

    /** Zooms around a point, leaving the picture where the pinch put it. */
    public void zoomToNoCenter(float scale, float x, float y) {
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, x, y);
        apply();
    }

    /** Zooms to a value and keeps it as the picture's zoom (the end of a pinch). */
    public void zoomToNoCenterValue(float scale, float x, float y) {
        zoomToNoCenter(scale, x, y);
    }

    /** Zooms from one value to another in a short animation around a point. */
    public void zoomToNoCenterWithAni(float from, float to, float x, float y) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> zoomToNoCenter((float) animation.getAnimatedValue(), x, y));
        animator.start();
    }

    /** The matrix the picture is drawn with (fitted, then zoomed and moved). */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        return matrix;
    }

    /** Moves the picture by a distance. */
    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        apply();
    }

    private void center() {
        center(true, true);
    }

    /**
     * A picture smaller than the view is centred in it; a larger one has no gap at its edges
     * (across, down or both).
     */
    public void center(boolean horizontal, boolean vertical) {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        mDisplayMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (!horizontal) {
            dx = 0;
        } else if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (!vertical) {
            dy = 0;
        } else if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
        apply();
    }
}
