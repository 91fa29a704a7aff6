// Stand-in for ximsfei's Android-skin-support 4 (skin.support): AppCompatEditText whose text colours,
// compound drawables and background follow the current skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library's class, no compound-drawable setters are overridden here, so drawables set
 * in code by resource id are not kept or re-skinned.
 */
public class SkinCompatEditText extends androidx.appcompat.widget.AppCompatEditText implements SkinCompatSupportable {

    private SkinCompatTextHelper mTextHelper;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinCompatEditText(Context context) {
        this(context, null);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        mTextHelper = SkinCompatTextHelper.create(this);
        mTextHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (null != mBackgroundTintHelper) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        if (null != mTextHelper) {
            mTextHelper.onSetTextAppearance(getContext(), resId);
        }
    }

    @Override
    public void applySkin() {
        mBackgroundTintHelper.applySkin();
        mTextHelper.applySkin();
    }
}
