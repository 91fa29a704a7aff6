// Stand-in for ximsfei's Android-skin-support 4 (skin.support): the resources of the current skin.
// While a skin is set up, colours and drawables are asked of its loader strategy first; what the
// strategy does not give comes from the app's own resources.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import skin.support.SkinCompatManager;

public class SkinCompatResources {

    private static final SkinCompatResources sInstance = new SkinCompatResources();

    private SkinCompatManager.SkinLoaderStrategy mStrategy;
    private String mSkinName = "";
    private Resources mResources;
    private String mSkinPkgName;

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    /**
     * The resources and package name are only stored here, unlike the library, which also looks
     * colours up in the skin package's resources.
     */
    public void setupSkin(Resources resources, String pkgName, String skinName, SkinCompatManager.SkinLoaderStrategy strategy) {
        mResources = resources;
        mSkinPkgName = pkgName;
        mSkinName = null == skinName ? "" : skinName;
        mStrategy = strategy;
    }

    /** back to the app's own resources */
    public void reset() {
        mResources = null;
        mSkinPkgName = null;
        mSkinName = "";
        mStrategy = null;
    }

    public SkinCompatManager.SkinLoaderStrategy getStrategy() {
        return mStrategy;
    }

    public String getSkinName() {
        return mSkinName;
    }

    /**
     * The library's getColor asks the strategy's getColor first; this stub never calls that method
     * and takes the default colour of getColorStateList instead.
     */
    public static int getColor(Context context, int resId) {
        return getColorStateList(context, resId).getDefaultColor();
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = sInstance.mStrategy;
        if (null != strategy) {
            ColorStateList colors = strategy.getColorStateList(context, sInstance.mSkinName, resId);
            if (null != colors) {
                return colors;
            }
        }
        return AppCompatResources.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy strategy = sInstance.mStrategy;
        if (null != strategy) {
            Drawable drawable = strategy.getDrawable(context, sInstance.mSkinName, resId);
            if (null != drawable) {
                return drawable;
            }
        }
        return AppCompatResources.getDrawable(context, resId);
    }
}
