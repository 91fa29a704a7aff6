// Stand-in for ximsfei's Android-skin-support 4 (skin.support): keeps the text colours and compound
// drawables of a TextView (from its attributes, text appearance or setters) and sets them again
// from the current skin.
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextHelper extends SkinCompatHelper {

    private final TextView mView;
    private int mTextColorResId = INVALID_ID;
    private int mTextColorHintResId = INVALID_ID;
    private int mDrawableLeftResId = INVALID_ID, mDrawableTopResId = INVALID_ID;
    private int mDrawableRightResId = INVALID_ID, mDrawableBottomResId = INVALID_ID;
    private boolean mRelative;

    /**
     * This stub always gives the base helper and never reads drawableStart or drawableEnd; the
     * library gives an API 17 subclass on newer systems that keeps those too.
     */
    public static SkinCompatTextHelper create(TextView textView) {
        return new SkinCompatTextHelper(textView);
    }

    public SkinCompatTextHelper(TextView view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.drawableLeft,
                android.R.attr.drawableTop, android.R.attr.drawableRight, android.R.attr.drawableBottom}, defStyleAttr, 0);
        try {
            mTextColorResId = a.getResourceId(0, INVALID_ID);
            mTextColorHintResId = a.getResourceId(1, INVALID_ID);
            mDrawableLeftResId = a.getResourceId(2, INVALID_ID);
            mDrawableTopResId = a.getResourceId(3, INVALID_ID);
            mDrawableRightResId = a.getResourceId(4, INVALID_ID);
            mDrawableBottomResId = a.getResourceId(5, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetTextAppearance(android.content.Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textColor, android.R.attr.textColorHint});
        try {
            mTextColorResId = a.getResourceId(0, INVALID_ID);
            mTextColorHintResId = a.getResourceId(1, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        setDrawables(left, top, right, bottom, false);
    }

    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        setDrawables(start, top, end, bottom, true);
    }

    private void setDrawables(int left, int top, int right, int bottom, boolean relative) {
        mDrawableLeftResId = left;
        mDrawableTopResId = top;
        mDrawableRightResId = right;
        mDrawableBottomResId = bottom;
        mRelative = relative;
        applySkin();
    }

    @Override
    public void applySkin() {
        android.content.Context context = mView.getContext();
        mTextColorResId = checkResourceId(mTextColorResId);
        if (INVALID_ID != mTextColorResId) {
            mView.setTextColor(SkinCompatResources.getColorStateList(context, mTextColorResId));
        }
        mTextColorHintResId = checkResourceId(mTextColorHintResId);
        if (INVALID_ID != mTextColorHintResId) {
            mView.setHintTextColor(SkinCompatResources.getColorStateList(context, mTextColorHintResId));
        }
        int[] ids = {checkResourceId(mDrawableLeftResId), checkResourceId(mDrawableTopResId),
                checkResourceId(mDrawableRightResId), checkResourceId(mDrawableBottomResId)};
        if (INVALID_ID == (ids[0] | ids[1] | ids[2] | ids[3])) {
            return;
        }
        android.graphics.drawable.Drawable[] drawables = new android.graphics.drawable.Drawable[4];
        for (int i = 0; i < 4; i++) {
            drawables[i] = INVALID_ID == ids[i] ? null : SkinCompatResources.getDrawable(context, ids[i]);
        }
        if (mRelative) {
            mView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else {
            mView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
