/*
 * Keeps an ImageView's android:tint in step with the skin: the tint resource id is read once from
 * XML and re-resolved through SkinThemeResource on every applySkin.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.helper

import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView

import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource

import skin.support.widget.SkinCompatHelper

class SkinCompatImageExtensionHelper(private val imageView: ImageView) : SkinCompatHelper() {

    private var tintResId = 0

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        var array: TypedArray? = null
        try {
            array = imageView.context.obtainStyledAttributes(attrs, R.styleable.SkinCompatExtensionImageView, defStyleAttr, 0)
            tintResId = array.getResourceId(R.styleable.SkinCompatExtensionImageView_android_tint, 0)

        } finally {
            array?.recycle()
        }

        // Tints at once, before any skin change.
        applySkin()

    }

    override fun applySkin() {
        // The checked id is stored back, so once checkResourceId yields 0 the tint is skipped on
        // this and every later call.
        tintResId = checkResourceId(tintResId)

        if (tintResId != 0) {
            imageView.imageTintList = SkinThemeResource.getColorStateList(imageView.context, tintResId)
        }
    }
}
