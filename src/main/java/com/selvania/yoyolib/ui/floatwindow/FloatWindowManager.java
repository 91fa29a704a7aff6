/*
 * Keeps floating overlay windows in a static map keyed by tag. Builder collects the view, size,
 * position, move style and activity filter. build() checks the tag and adds a FloatWindow to the
 * map. A FloatWindow adds its view to the WindowManager on the first show() and afterwards only
 * toggles its visibility. When its context is the Application, activity lifecycle callbacks hide
 * or show the window by the filter and by whether any activity is started. A touch listener drags
 * the window, and in slide mode animates it to the nearer side.
 */
package com.selvania.yoyolib.ui.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Floating windows over the app (and the desktop), kept by tag: built once with with(...)...build(),
 * then found with get(tag).
 */
public class FloatWindowManager {
    /** Move types: fixed in place, dragged freely, or dragged and slid to the nearer side. */
    public static final int MOVE_FIXED = 1, MOVE_FREE = 2, MOVE_SLIDE = 3;

    /**
     * build() rejects a tag already in this map; destroy(tag) removes it, so the tag can be built
     * again.
     */
    private static final Map<String, FloatWindow> windows = new HashMap<>();

    public static Builder with(Context context) {
        // The application context is kept, so FloatWindow can register lifecycle callbacks on it
        // when it is the Application.
        return new Builder(context.getApplicationContext());
    }

    public static FloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        // Removing from the map comes first; dismiss() then takes the view off screen and
        // unregisters the callbacks.
        FloatWindow w = windows.remove(tag);
        if (w != null) w.dismiss();
    }

    public static class Builder {
        final Context context;
        String tag = "default";
        View view;
        int moveType = MOVE_SLIDE, slideLeftMargin, slideRightMargin;
        /**
         * Width and height stay 0 unless set; boundary defaults to the screen width in pixels.
         */
        int width, height, x, y, boundary;
        long duration = 300;
        TimeInterpolator interpolator;
        boolean desktopShow;
        boolean showInFiltered = true;
        List<Class<?>> filtered;

        Builder(Context context) {
            this.context = context;
            boundary = context.getResources().getDisplayMetrics().widthPixels;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        /** Width in dp. */
        public Builder setWidth(int dp) {
            // Converted to pixels by dp(): 48 dp at density 2.75 gives 132.
            width = dp(dp);
            return this;
        }

        /** Height in dp. */
        public Builder setHeight(int dp) {
            height = dp(dp);
            return this;
        }

        /** x as a ratio of the screen width (screenType 0) or height (else). */
        public Builder setX(int screenType, float ratio) {
            android.util.DisplayMetrics m = context.getResources().getDisplayMetrics();
            // At a ratio of 0.8 on a 1080-pixel-wide screen, x is 864 pixels; y, by contrast, is
            // taken in raw pixels.
            x = (int) ((screenType == 0 ? m.widthPixels : m.heightPixels) * ratio);
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /** Right edge that the window may move to, in pixels. */
        public Builder setBoundary(int boundary) {
            this.boundary = boundary;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /** Shows the window only in (show) or never in (!show) the given screens. */
        public Builder setFilter(boolean show, Class<?>... activities) {
            showInFiltered = show;
            // With no classes given the list is empty, so show=true hides the window in every
            // resumed activity and show=false shows it in all.
            filtered = Arrays.asList(activities);
            return this;
        }

        public FloatWindow build() {
            if (view == null) throw new IllegalArgumentException("View has not been set!");
            if (windows.containsKey(tag)) throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            FloatWindow w = new FloatWindow(this);
            windows.put(tag, w);
            return w;
        }

        int dp(int v) {
            // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
            return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class FloatWindow implements Application.ActivityLifecycleCallbacks {
        private final Builder b;
        private final WindowManager wm;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        /**
         * added means the view is in the WindowManager; wanted records whether show() or hide()
         * was called last.
         */
        private boolean added, wanted;
        /**
         * started counts the activities between onStart and onStop; the set makes a repeated
         * callback for the same activity count once.
         */
        private int started;
        private final Set<Activity> startedActivities = new HashSet<>();

        FloatWindow(Builder b) {
            this.b = b;
            wm = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input and focus stay with the windows beneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = b.width;
            params.height = b.height;
            // Keeps the right edge inside the boundary: x=1000 with boundary 1080 and width 132
            // starts at 948.
            params.x = Math.min(b.x, b.boundary - b.width);
            params.y = b.y;
            if (b.moveType != MOVE_FIXED) b.view.setOnTouchListener(new Mover());
            if (b.context instanceof Application) ((Application) b.context).registerActivityLifecycleCallbacks(this);
        }

        public View getView() {
            return b.view;
        }

        public int getX() {
            return params.x;
        }

        public boolean isShowing() {
            return added && b.view.getVisibility() == View.VISIBLE;
        }

        public void show() {
            wanted = true;
            if (!added) {
                // The view is added only once; later show() calls just make it visible again.
                wm.addView(b.view, params);
                added = true;
            }
            b.view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            wanted = false;
            // hide() leaves the view added and only sets it GONE, so show() needs no new addView.
            if (added) b.view.setVisibility(View.GONE);
        }

        void dismiss() {
            if (added) wm.removeView(b.view);
            added = false;
            if (b.context instanceof Application) ((Application) b.context).unregisterActivityLifecycleCallbacks(this);
        }

        private void setVisible(boolean visible) {
            // Lifecycle changes apply only to a window that is added and wanted, so they never
            // bring back one hidden by hide() or never shown.
            if (added && wanted) b.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            boolean inList = b.filtered != null && b.filtered.contains(activity.getClass());
            // Without a filter the window is shown in every resumed activity; otherwise it is
            // shown when membership in the list equals showInFiltered.
            setVisible(b.filtered == null || inList == b.showInFiltered);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities.add(activity)) started++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities.remove(activity)) started--;
            // With no started activity and no desktop showing, the window is hidden; the next
            // onActivityResumed shows it again.
            if (started == 0 && !b.desktopShow) setVisible(false);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        /** Drags the window; a touch that doesn't move is a click. */
        private class Mover implements View.OnTouchListener {
            float downX, downY;
            int startX, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        // Consuming ACTION_DOWN is what lets the listener receive the MOVE and UP
                        // events that follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                        // Beyond 4 dp on either axis the gesture counts as a drag; moved stays
                        // true until the next ACTION_DOWN.
                        if (Math.abs(dx) > b.dp(4) || Math.abs(dy) > b.dp(4)) moved = true;
                        // Clamped to 0..boundary-width: with boundary 1080 and width 132, a drag
                        // to 1000 stops at 948. y is bounded only at 0.
                        params.x = Math.max(0, Math.min(b.boundary - b.width, startX + (int) dx));
                        params.y = Math.max(0, startY + (int) dy);
                        if (added) wm.updateViewLayout(b.view, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A touch that never passed the threshold becomes a click, and no slide
                        // follows it; MOVE_FREE leaves the window where it was dropped.
                        if (!moved) return v.performClick();
                        if (b.moveType == MOVE_SLIDE) slideToSide();
                        return true;
                    default:
                        return false;
                }
            }
        }

        private void slideToSide() {
            int left = b.slideLeftMargin, right = b.boundary - b.width - b.slideRightMargin;
            // The window's centre picks the side: x=300, width 132 gives centre 366, which is
            // below 540 (half of 1080), so it goes to the left margin.
            int target = params.x + b.width / 2 < b.boundary / 2 ? left : right;
            ValueAnimator a = ValueAnimator.ofInt(params.x, target).setDuration(b.duration);
            if (b.interpolator != null) a.setInterpolator(b.interpolator);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated x into params; the layout is updated only
                    // while the view is added.
                    params.x = (int) animation.getAnimatedValue();
                    if (added) wm.updateViewLayout(b.view, params);
                }
            });
            a.start();
        }
    }
}
