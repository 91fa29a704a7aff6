// Stand-in for ximsfei's Android-skin-support 4 (skin.support): keeps the background resource of a
// view (android:background or setBackgroundResource) and sets it again from the current skin.
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper extends SkinCompatHelper {

    private final View mView;
    private int mBackgroundResId = INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        try {
            mBackgroundResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        mBackgroundResId = checkResourceId(mBackgroundResId);
        if (INVALID_ID == mBackgroundResId) {
            return;
        }
        int paddingLeft = mView.getPaddingLeft(), paddingTop = mView.getPaddingTop();
        int paddingRight = mView.getPaddingRight(), paddingBottom = mView.getPaddingBottom();
        mView.setBackground(SkinCompatResources.getDrawable(mView.getContext(), mBackgroundResId));
        mView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
