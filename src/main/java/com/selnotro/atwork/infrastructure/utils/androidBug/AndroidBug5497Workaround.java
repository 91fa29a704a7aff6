/*
 * Keeps the activity's root content child sized to the visible window area, so content is not
 * hidden behind the soft keyboard. A global layout listener on that child schedules a check 200 ms
 * after each layout pass. The check compares the bottom of the visible display frame with the
 * previous value and, when it has changed, sets the child's layout height and requests a new
 * layout.
 */
package com.selnotro.atwork.infrastructure.utils.androidBug;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.selnotro.atwork.infrastructure.utils.ScreenUtils;

public class AndroidBug5497Workaround {
	// To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
	
	public static void assistActivity (Activity activity) {
		new AndroidBug5497Workaround(activity);
	}
	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	
	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Without a content view set there is no child here, and the listener registration on the
		// next line would fail.
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				mChildOfContent.postDelayed(new Runnable() {
					@Override
					public void run() {
						possiblyResizeChildOfContent();
					}
				},200);
			}
		});
		// The layout params are captured after the listener is registered. This is safe because
		// the check only runs on a delayed post.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {

		int usableHeightNow = computeUsableHeight();
		// usableHeightPrevious starts at 0, so the first check always applies a height.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = ScreenUtils.getScreenHeight(mChildOfContent.getContext());
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A shrink of more than a quarter of the screen is treated as the keyboard being open.
			// For example, with a 2000 px screen and a visible bottom of 1200, the difference of
			// 800 exceeds 500, so the height becomes 1200.
			if (heightDifference > (usableHeightSansKeyboard/4)) {

				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;

			} else {
				// keyboard probably just became hidden
				frameLayoutParams.height = usableHeightSansKeyboard;

			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Only the bottom edge is used, so a visible frame that starts below the status bar still
		// reports the full height down to the keyboard.
		return (r.bottom);
	}
}
