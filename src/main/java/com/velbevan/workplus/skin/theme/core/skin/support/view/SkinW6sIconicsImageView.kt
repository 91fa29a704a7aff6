/*
 * Iconic image view that reskins its background, image, extension attributes and iconfont when the
 * skin changes. Each helper loads from attrs and defStyleAttr in the init block, and then the
 * manual flag is cleared. Calling setImageDrawable or setIconicsDrawable after construction turns
 * the flag on. From then on applySkin only updates the background. Whether an icon counts as legal
 * is decided by the skinIconfontLegal extension.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.core.skin.extension.skinIconfontLegal
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatImageExtensionHelper
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinIconfontHelper
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.mikepenz.iconics.IconicsDrawable
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatImageHelper
import skin.support.widget.SkinCompatSupportable

/**
 * iconfont规则同 SkinCompatImageView 一致
 */
class SkinW6sIconicsImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)

    : W6sIconicImageView(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val backgroundTintHelper = SkinCompatBackgroundHelper(this)
    private var imageHelper = SkinCompatImageHelper(this)
    private val skinCompatImageExtensionHelper = SkinCompatImageExtensionHelper(this)
    /**
     * Loads its attributes last in init, and runs last in applySkin after the image and extension
     * helpers.
     */
    private var iconfontHelper = SkinIconfontHelper(this)
    /**
     * Set to true by either drawable setter after construction. Nothing resets it, so image and
     * icon reskinning stay off once it is set.
     */
    private var hasSetDrawableManually: Boolean


    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        imageHelper.loadFromAttributes(attrs, defStyleAttr)
        skinCompatImageExtensionHelper.loadFromAttributes(attrs, defStyleAttr)
        iconfontHelper.loadFromAttributes(attrs, defStyleAttr)
        // drawables set while loading the attributes do not count as set manually
        hasSetDrawableManually = false
    }

    /**
     * Setting an iconics drawable directly counts as a manual change, the same as a plain
     * drawable.
     */
    override fun setIconicsDrawable(icon: IconicsDrawable?) {
        super.setIconicsDrawable(icon)
        hasSetDrawableManually = true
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

    /**
     * The background always follows the skin. The three image-related helpers run only while no
     * drawable has been set manually.
     */
    override fun applySkin() {
        backgroundTintHelper.applySkin()
        if (!hasSetDrawableManually) {
            imageHelper.applySkin()
            skinCompatImageExtensionHelper.applySkin()
            iconfontHelper.applySkin()
            hasSetDrawableManually = false
        }
    }

    /**
     * A null icon gives false. Otherwise the skinIconfontLegal extension decides.
     */
    override fun iconfontLegal(icon: IconicsDrawable?): Boolean {
        return icon?.skinIconfontLegal() ?: false
    }

}
