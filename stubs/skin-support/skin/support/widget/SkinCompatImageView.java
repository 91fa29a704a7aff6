// Stand-in for ximsfei's Android-skin-support 4 (skin.support): AppCompatImageView whose image and
// background follow the current skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only the two-argument constructor exists here, with no default style; the library's class also
 * has the one- and three-argument ones.
 */
public class SkinCompatImageView extends androidx.appcompat.widget.AppCompatImageView implements SkinCompatSupportable {

    private final SkinCompatBackgroundHelper mBackgroundTintHelper;
    private final SkinCompatImageHelper mImageHelper;

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, 0);
        mImageHelper = new SkinCompatImageHelper(this);
        mImageHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (null != mBackgroundTintHelper) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (null != mImageHelper) {
            mImageHelper.setImageResource(resId);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void applySkin() {
        mBackgroundTintHelper.applySkin();
        mImageHelper.applySkin();
    }
}
