/*
 * Static helpers for the main screen's floating action button and its bottom popup. They fill a
 * popup adapter with chat or contact list data, chosen by screen id. They also slide the button
 * down out of view and hide it, slide it back, or return it to its resting offset with a
 * completion callback. A shared static flag marks a running hide animation so that repeat hide
 * requests are ignored.
 */
package com.selnotro.atwork.modules.main.helper;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.main.adapter.MainFabBottomPopAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainLayoutFlowInBottomFabHelper {

    // true while the hide animation is running
    private static boolean sIsHandling;

    /**
     * The id is matched ignoring case: "im" picks the chat list data and "contact" picks the
     * contact list data. Any other id, including null, leaves the adapter unchanged.
     */
    public static void createMainFabBottomPopUp(String screenId, MainFabBottomPopAdapter mainFabBottomPopAdapter) {
        if ("im".equalsIgnoreCase(screenId)) {
            createChatListPopup(mainFabBottomPopAdapter);

        } else if ("contact".equalsIgnoreCase(screenId)) {
            createContactListPopup(mainFabBottomPopAdapter);
        }

    }

    public static void createChatListPopup(MainFabBottomPopAdapter mainFabBottomPopAdapter) {
        mainFabBottomPopAdapter.refreshData(MainFabPopupHelper.createChatListPopupData());
    }

    public static void createContactListPopup(MainFabBottomPopAdapter mainFabBottomPopAdapter) {
        mainFabBottomPopAdapter.refreshData(MainFabPopupHelper.createContactListPopupData());

    }

    private static void addMoreViewItem(PopUpView pu, int imageId, int textId, int itemId) {
        pu.addPopItem(imageId, textId, itemId);
    }


    public static void animateOut(FloatingActionButton fabView) {

        // isShown is false once the button is GONE, so a second hide after the first has finished
        // does nothing.
        if (!fabView.isShown()) {
            return;
        }

        // Stops a repeat call while sliding out from restarting the animation.
        if (sIsHandling) {
            return;
        }


        LinearInterpolator interpolator = new LinearInterpolator();
        // The button moves by its own height plus DensityUtil's pixel value for 106. This pushes
        // it below its resting place by more than its full size.
        int translationY = fabView.getHeight() + DensityUtil.dip2px(106);
        ViewCompat.animate(fabView).translationY(translationY).setInterpolator(interpolator).withLayer().setDuration(200).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                sIsHandling = true;
            }

            @Override
            public void onAnimationEnd(View view) {
                sIsHandling = false;
                // Setting GONE makes isShown false, which is the state animateIn needs before it
                // will bring the button back.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(View view) {
                // A cancelled slide clears the flag but leaves the button visible, part way down.
                sIsHandling = false;
            }
        }).start();


    }

    public static void doFingerAnimation(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(
                v.getContext(),
                R.anim.slide_notice_finger_move
        ));
    }

    public static void animateIn(FloatingActionButton fabView) {

        if (fabView.isShown()) {
            return;
        }

        // The button is made visible while it still sits at the slid-down offset, and the
        // animation then carries it back to 0.
        fabView.setVisibility(View.VISIBLE);

        LinearInterpolator interpolator = new LinearInterpolator();
        // Clearing the listener stops the hide listener from running when this slide ends, which
        // would set the button GONE again.
        ViewCompat.animate(fabView).translationY(0).setDuration(200).setInterpolator(interpolator).withLayer().setListener(null).start();
    }


    public interface OnRevertTranslationListener {
        void finish();
    }

    /**
     * Slides the button back to zero offset without changing its visibility. The listener must not
     * be null, because it is called when the slide ends and also when it is cancelled.
     */
    public static void revertTranslation(final FloatingActionButton fabView, final OnRevertTranslationListener listener) {
        LinearInterpolator interpolator = new LinearInterpolator();
        ViewCompat.animate(fabView).translationY(0).setDuration(200).setInterpolator(interpolator).withLayer().setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // Detaches this listener so later animations on the same button do not call finish
                // again.
                ViewCompat.animate(fabView).setListener(null);
                listener.finish();
            }

            @Override
            public void onAnimationCancel(View view) {
                ViewCompat.animate(fabView).setListener(null);
                listener.finish();
            }
        }).start();
    }

}
