// Stand-in for ximsfei's Android-skin-support 4 (skin.support): FrameLayout whose background follows
// the current skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only the two-argument constructor exists here; the library's class also has the one- and
 * three-argument ones.
 */
public class SkinCompatFrameLayout extends android.widget.FrameLayout implements SkinCompatSupportable {

    private final SkinCompatBackgroundHelper mBackgroundTintHelper;

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (null != mBackgroundTintHelper) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        mBackgroundTintHelper.applySkin();
    }
}
