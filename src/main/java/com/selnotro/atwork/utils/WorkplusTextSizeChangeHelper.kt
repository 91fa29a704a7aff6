package com.selnotro.atwork.utils

import android.view.View

/**
 * Follows the user's larger text size (the system font scale) where a view's fixed size would
 * otherwise clip the bigger text: icons and rows grow with the scale; at the normal size nothing changes.
 */
object WorkplusTextSizeChangeHelper {

    private fun scale(view: View): Float = view.resources.configuration.fontScale

    /** grows a fixed-size view (an icon) in both directions */
    @JvmStatic
    fun handleViewEnlargedTextSizeStatus(view: View?) {
        view ?: return
        val scale = scale(view)
        val params = view.layoutParams ?: return
        if (scale <= 1f) return
        if (params.width > 0) params.width = (params.width * scale).toInt()
        if (params.height > 0) params.height = (params.height * scale).toInt()
        view.layoutParams = params
    }

    /** grows a fixed-height view (a row) in height */
    @JvmStatic
    fun handleHeightEnlargedTextSizeStatus(view: View?) {
        view ?: return
        val scale = scale(view)
        val params = view.layoutParams ?: return
        if (scale <= 1f || params.height <= 0) return
        params.height = (params.height * scale).toInt()
        view.layoutParams = params
    }
}
