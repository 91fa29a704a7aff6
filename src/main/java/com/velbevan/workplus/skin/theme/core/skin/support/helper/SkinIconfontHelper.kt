/*
 * Captures the iconfont text and an optional color resource from an iconic image view's XML, then
 * refreshes or rebuilds its iconics drawable on every applySkin. applySkin reuses the view's inner
 * drawable when there is one, swapping only its icon, or otherwise asks SkinThemeResource for a
 * new one. It then sets a fallback typeface if one is found and colors the icon, preferring the
 * XML color resource over a skin-supplied per-icon color. loadFromAttributes must run first,
 * because applySkin does nothing while no icon text is stored.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.helper

import android.content.res.TypedArray
import android.util.AttributeSet

import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.mikepenz.iconics.utils.icon
import com.mikepenz.iconics.utils.setColorInt

import skin.support.widget.SkinCompatHelper

class SkinIconfontHelper(private val iconicsImageView: W6sIconicImageView) : SkinCompatHelper() {

    private var iivIconText: String? = null
    private var iivIconColor: Int = 0

    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        var array: TypedArray? = null
        try {
            array = iconicsImageView.context.obtainStyledAttributes(attrs, R.styleable.IconicsImageView, defStyleAttr, 0)

            if (array.hasValue(R.styleable.IconicsImageView_iiv_icon)) {
                iivIconText = array.getString(R.styleable.IconicsImageView_iiv_icon)

            }

            if (array.hasValue(R.styleable.IconicsImageView_iiv_color)) {
                // Stores the resource id rather than the resolved color, so applySkin can
                // re-resolve it under the current skin.
                iivIconColor = array.getResourceId(R.styleable.IconicsImageView_iiv_color, 0)

            }

        } finally {
            array?.recycle()
        }

        applySkin()
    }

    override fun applySkin() {
        val iconText = iivIconText ?: return

        // an existing inner drawable only needs its icon refreshed; otherwise a fresh one is built
        val iconicsDrawable = (iconicsImageView.innerIconicsDrawable?.apply { icon(iconText) } ?: SkinThemeResource.getIconfontDrawable(iconicsImageView.context, iconText) ?: return).apply {
            val fontTypeface = SkinThemeResource.getIconfontFallbackTypeface(iconText)
            if (null != fontTypeface) {
                typeface = fontTypeface
            }

            // 0 means no color attribute was given, so the per-icon skin color is used instead, if
            // one exists.
            if (iivIconColor != 0) {
                setColorInt(SkinThemeResource.getColor(iconicsImageView.context, iivIconColor))

            } else {
                SkinThemeResource.getIconfontColor(iconicsImageView.context, iconText)?.let {
                    setColorInt(it)
                }

            }
        }

        iconicsImageView.updateIconicsDrawable(iconicsDrawable)

    }

}
