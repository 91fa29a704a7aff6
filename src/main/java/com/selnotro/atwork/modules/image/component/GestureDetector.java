/*
 * Turns the stream of MotionEvents passed to onTouchEvent into listener calls for down, tap,
 * double tap, long press, scroll, fling and up. Two Runnables on a main-looper Handler carry the
 * timed parts. A down posts the long-press task, and a move, an up or a cancel removes it. An up
 * inside the tap region posts the tap-confirm task, which a nearby second down removes so a double
 * tap is reported instead. Flags shared between the cases decide what each up means.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * A gesture detector like the platform's, whose long-press delay can be set (the record buttons
 * use a short one). The context may be null: the platform's default distances are used then.
 */
public class GestureDetector {

    private OnGestureListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlopSquare;
    private final int mMinFlingVelocity;
    /**
     * Starts at the platform's long-press delay; setLongPressTimeout changes it for downs that
     * come after.
     */
    private int mLongPressTimeout = ViewConfiguration.getLongPressTimeout();

    private MotionEvent mCurrentDown;
    private MotionEvent mPreviousUp;
    private float mLastX;
    private float mLastY;
    private boolean mInTapRegion;
    private boolean mInLongPress;
    private boolean mWaitingDoubleTap;
    private boolean mIsDoubleTapping;
    private VelocityTracker mVelocityTracker;

    /**
     * Once this has run, later moves are ignored and the up is not read as a tap or fling.
     */
    private final Runnable mLongPressTask = () -> {
        mInLongPress = true;
        mInTapRegion = false;
        if (null != mCurrentDown) {
            mListener.onLongPress(mCurrentDown);
        }
    };

    /**
     * Runs only if no second down near the first came within the double-tap timeout.
     */
    private final Runnable mTapConfirmTask = () -> {
        mWaitingDoubleTap = false;
        if (null != mPreviousUp) {
            mListener.onSingleTapConfirmed(mPreviousUp);
        }
    };

    public GestureDetector(Context context, OnGestureListener listener) {
        mListener = listener;
        int slop;
        if (null != context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            slop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        } else {
            // Without a context a fixed slop of 8 px and a minimum fling speed of 50 are used. The
            // slop is kept squared (8 gives 64), so distances are compared without a square root.
            slop = 8;
            mMinFlingVelocity = 50;
        }
        mTouchSlopSquare = slop * slop;
    }

    public void setLongPressTimeout(int longPressTimeout) {
        mLongPressTimeout = longPressTimeout;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsDoubleTapping = false;
                // A down near the last tap while its confirmation is still pending is a double
                // tap, and the pending single-tap confirmation is dropped.
                if (mWaitingDoubleTap && null != mPreviousUp && isNear(mPreviousUp, ev)) {
                    mHandler.removeCallbacks(mTapConfirmTask);
                    mWaitingDoubleTap = false;
                    mIsDoubleTapping = true;
                    handled = mListener.onDoubleTap(ev);
                }
                // A copy is kept because the platform may reuse the event passed in; scroll and
                // fling report it as their first event.
                mCurrentDown = MotionEvent.obtain(ev);
                mLastX = ev.getX();
                mLastY = ev.getY();
                mInTapRegion = true;
                mInLongPress = false;
                mHandler.removeCallbacks(mLongPressTask);
                mHandler.postDelayed(mLongPressTask, mLongPressTimeout);
                // onDown is still called on a double tap, and a true from either listener call
                // makes the event handled.
                handled |= mListener.onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInLongPress || null == mCurrentDown) {
                    break;
                }
                float dx = ev.getX() - mCurrentDown.getX();
                float dy = ev.getY() - mCurrentDown.getY();
                // With slop 8, a move of 5 px across and 5 down gives 50, which is not above 64,
                // so it is still a tap. Once the region is left it is not re-entered until the
                // next down.
                if (mInTapRegion && dx * dx + dy * dy <= mTouchSlopSquare) {
                    break;
                }
                mInTapRegion = false;
                mHandler.removeCallbacks(mLongPressTask);
                // Distances are last position minus current, so a finger moving right gives a
                // negative distanceX; mLastX and mLastY then advance to this event.
                handled = mListener.onScroll(mCurrentDown, ev, mLastX - ev.getX(), mLastY - ev.getY());
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mLongPressTask);
                handled = mListener.onUp(ev);
                // The up after a long press or a double tap gives no tap and no fling.
                if (mInLongPress) {
                    mInLongPress = false;
                } else if (mIsDoubleTapping) {
                    mIsDoubleTapping = false;
                } else if (mInTapRegion) {
                    handled = mListener.onSingleTapUp(ev);
                    // Kept so the confirm task and the next down's nearness test can read it.
                    mPreviousUp = MotionEvent.obtain(ev);
                    mWaitingDoubleTap = true;
                    mHandler.postDelayed(mTapConfirmTask, ViewConfiguration.getDoubleTapTimeout());
                } else if (null != mCurrentDown) {
                    // Velocities are in pixels per second; a fling needs either axis to be above
                    // the minimum.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity();
                    float vy = mVelocityTracker.getYVelocity();
                    if (Math.abs(vx) > mMinFlingVelocity || Math.abs(vy) > mMinFlingVelocity) {
                        handled = mListener.onFling(mCurrentDown, ev, vx, vy);
                    }
                }
                // The tracker is recycled on each up, and a new one is obtained on the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancelling drops both pending tasks, so no long press or single-tap confirmation
                // follows.
                mHandler.removeCallbacks(mLongPressTask);
                mHandler.removeCallbacks(mTapConfirmTask);
                mInLongPress = false;
                mWaitingDoubleTap = false;
                break;
            default:
                break;
        }
        return handled;
    }

    private boolean isNear(MotionEvent first, MotionEvent second) {
        float dx = first.getX() - second.getX();
        float dy = first.getY() - second.getY();
        // Near means within four slops: slop 8 gives 64 × 16 = 1024, which is a distance below 32
        // px.
        return dx * dx + dy * dy < mTouchSlopSquare * 16;
    }

    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        /** Every lift of the finger, before it is told as a tap or fling. */
        boolean onUp(MotionEvent e);
    }

    /**
     * Every method does nothing and returns false, so a subclass overrides just the gestures it
     * needs.
     */
    public static class SimpleOnGestureListener implements OnGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        public boolean onUp(MotionEvent e) {
            return false;
        }
    }
}
