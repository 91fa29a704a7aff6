/*
 * Holds the settings for drawing one icon or image: an icon-font glyph, a drawable, a media id or
 * a URL, with colors, size, offsets and loader options. Two getters fill in values when they are
 * unset: sizePx falls back to the dp size, and resource falls back to a value derived from the
 * icon fields.
 */
package com.selnotro.atwork.utils

import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.nostra13.universalimageloader.core.DisplayImageOptions

/**
 * Generated equals, hashCode and copy use only the constructor values, so they compare the raw
 * _resource and _sizePx, not the values the getters derive.
 */
data class DisplayInfo(
        private val _resource: String? = null,
        var ivIcf: W6sIconicImageView? = null,
        var iconfontRes: Int = -1,
        var iconfontStr: String? = null,
        var iconfontBgColorInt: Int? = null,
        var iconfontBgColorRes: Int? = null,
        var iconfontCornerRadius: Float? = null,
        var iconfontPaddingPx: Int? = null,
        var iconOffsetXPx: Int? = null,
        var iconOffsetYPx: Int? = null,
        var iconRes: Int = -1,
        var mediaId: String? = null,
        var url: String? = null,
        var tintColorInt: Int? = null,
        var tintColorRes: Int? = null,
        private val _sizePx: Float = -1.0f,
        var sizeDp: Float = -1.0f,
        var sizeXPx: Float = -1.0f,
        var sizeYPx: Float = -1.0f,
        var imageLoaderOptions: DisplayImageOptions? = null
) {

    // an explicit px size wins, otherwise the dp size is converted; -1 means unset
    var sizePx: Float = -1.0f
        get() {

            return if(-1f != field) {
                field

            } else if(-1f != sizeDp) {
                // For example, with sizePx at -1 and sizeDp at 24, the getter returns 24 dp
                // converted to pixels.
                sizeDp.getDp2px().toFloat()

            } else {
                // Both values are unset, so the getter returns -1 and callers must handle that.
                field
            }

        }

    // an explicit resource wins, otherwise it is derived from the icon/media/url fields
    var resource: String?
        get() {

            if(!StringUtils.isEmpty(field)) {
                return field
            }

            // The derived value is rebuilt on each read and never stored, so later changes to the
            // icon fields show up in the next read.
            return ImageDisplayHelper.getDisplayResource(iconfontRes, iconfontStr, iconRes, mediaId, url)

        }

    /**
     * The init block copies the constructor arguments into the backing fields, which the custom
     * getters then read.
     */
    init {
        sizePx = _sizePx
        resource = _resource
    }

}
