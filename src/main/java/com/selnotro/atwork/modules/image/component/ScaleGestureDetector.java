/*
 * Wraps the platform's android.view.ScaleGestureDetector and passes its begin, scale and end
 * callbacks on to a listener of the same name. onScale also carries the pinch's focus point as
 * plain coordinates. The host must send every touch event to onTouchEvent for the wrapped detector
 * to see a pinch. SimpleOnScaleGestureListener gives defaults to override.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.MotionEvent;

/** Pinch detection of the image viewer: the platform's detector, with the focus point handed to onScale. */
public class ScaleGestureDetector {

    private final android.view.ScaleGestureDetector mDetector;

    public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
        mDetector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                // The focus point is the midpoint between the fingers; the zoom view can scale
                // around it.
                return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    /**
     * The platform reports this as the scale change since the last accepted scale event, not since
     * the gesture began.
     */
    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public boolean isInProgress() {
        return mDetector.isInProgress();
    }

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector, float focusX, float focusY);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
            // Returning false tells the platform detector the event was not handled, so the factor
            // keeps accumulating from the last handled event.
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the pinch go on; false would make the detector ignore the rest
            // of this gesture.
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
