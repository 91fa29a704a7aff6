/*
 * Image view that reskins its background, its image and the project's extension attributes when
 * the skin changes, unless code has set a drawable directly. The flag starts false once the
 * helpers have loaded the attributes. setImageDrawable turns it on, and after that applySkin only
 * updates the background. A drawable set at runtime is therefore not swapped for the skin's
 * version.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatImageExtensionHelper
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatImageHelper
import skin.support.widget.SkinCompatSupportable

/**
 * @Description 扩展 SkinCompatExtensionImageView
 */
class SkinCompatExtensionImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val backgroundTintHelper = SkinCompatBackgroundHelper(this)
    private val imageHelper = SkinCompatImageHelper(this)
    private val skinCompatImageExtensionHelper = SkinCompatImageExtensionHelper(this)
    /**
     * Only setImageDrawable sets this to true, and nothing resets it afterwards, so image
     * reskinning stays off for the rest of the view's life.
     */
    private var hasSetDrawableManually: Boolean

    init {
        // The order matters: the helpers load first, and the flag is cleared after them.
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        imageHelper.loadFromAttributes(attrs, defStyleAttr)
        skinCompatImageExtensionHelper.loadFromAttributes(attrs, defStyleAttr)
        // drawables set while loading the attributes do not count as set manually
        hasSetDrawableManually = false
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        hasSetDrawableManually = true
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundTintHelper.onSetBackgroundResource(resId)
    }

    /**
     * Passes the id to the image helper instead of super, so the skin helper tracks it.
     */
    override fun setImageResource(resId: Int) {
        imageHelper.setImageResource(resId)
    }

    override fun setColorFilter(cf: ColorFilter?) {
        super.setColorFilter(cf)
    }

    /**
     * The background is always reskinned. The image, extension and iconfont helpers run only while
     * the flag is false.
     */
    override fun applySkin() {
        backgroundTintHelper.applySkin()
        if (!hasSetDrawableManually) {
            imageHelper.applySkin()
            skinCompatImageExtensionHelper.applySkin()
            hasSetDrawableManually = false
        }
    }
}
