/*
 * Builds and renders image resource strings whose scheme prefix selects the source: iconfont by
 * name or resource id, inner drawable, media id, file, assets or web URL. getDisplayResource packs
 * one chosen source into such a string, getMatchingPrefix finds its scheme, and displayImage or
 * getDrawable dispatch on it. Iconfont drawables are styled from DisplayInfo by getIconicDrawable
 * and other drawables by cookDrawable. displayImage may write sizePx back into the DisplayInfo it
 * is given, so a later call with the same object sees that size.
 */
package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.setBackgroundColorInt
import com.mikepenz.iconics.utils.setColorInt
import com.mikepenz.iconics.utils.setRoundedCornersPx

object ImageDisplayHelper {

    const val PREFIX_INNER: String = "inner://"
    const val PREFIX_INNER_ICONFONT: String = "icf://"
    const val PREFIX_ICONFONT: String = "iconfont://"
    const val PREFIX_MEDIA_ID: String = "mediaId://"
    const val PREFIX_FILE: String = "file://"
    const val PREFIX_ASSETS: String = "assets://"
    const val PREFIX_HTTP: String = "http://"
    const val PREFIX_HTTPS: String = "https://"

    @JvmStatic
    @JvmOverloads
    fun getDisplayResource(
        iconfontRes: Int = -1,
        iconfontStr: String? = null,
        iconRes: Int = -1,
        mediaId: String? = null,
        url: String? = null
    ) = if (isLegal(iconfontRes)) {
        "$PREFIX_INNER_ICONFONT$iconfontRes"
    } else if (!StringUtils.isEmpty(iconfontStr)) {
        "$PREFIX_ICONFONT$iconfontStr"
    } else if (isLegal(iconRes)) {
        "$PREFIX_INNER$iconRes"
    } else if (!StringUtils.isEmpty(mediaId)) {
        "$PREFIX_MEDIA_ID$mediaId"
    } else {
        url
    }

    @JvmStatic
    fun getMatchingPrefix(resource: String): String? {
        val prefixList = hashSetOf(
            PREFIX_ICONFONT,
            PREFIX_MEDIA_ID,
            PREFIX_FILE,
            PREFIX_ASSETS,
            PREFIX_HTTP,
            PREFIX_HTTPS,
            PREFIX_INNER,
            PREFIX_INNER_ICONFONT
        )

        return prefixList.firstOrNull {
            resource.startsWith(it)
        }
    }

    @JvmStatic
    fun displayImage(imageView: ImageView, displayInfo: DisplayInfo) {

        // A null resource, or one with no known prefix, leaves the view untouched.
        displayInfo.resource?.let {

            getMatchingPrefix(it)?.let { prefix ->

                val resourceData = it.substringAfter(PREFIX_MEDIA_ID)

                when(prefix) {

                    PREFIX_MEDIA_ID -> {
                        ImageCacheHelper.displayImageByMediaId(
                            resourceData,
                            imageView,
                            displayInfo.imageLoaderOptions
                        )
                    }

                    PREFIX_FILE, PREFIX_HTTPS, PREFIX_HTTP, PREFIX_ASSETS -> {
                        ImageCacheHelper.displayImage(
                            resourceData,
                            imageView,
                            displayInfo.imageLoaderOptions
                        )
                    }

                    PREFIX_ICONFONT -> {
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // A sizePx of -1 means unset; the size is then taken from the
                        // IconicsDrawable already on a W6sIconicImageView, and written back into
                        // displayInfo.
                        if (displayInfo.sizePx == -1.0f) {
                            ((imageView as? W6sIconicImageView)?.drawable as? IconicsDrawable)?.let { iconicsDrawable ->
                                displayInfo.sizePx = iconicsDrawable.sizeXPx.toFloat()
                            }
                        }
                        imageView.setImageDrawable(getDrawable(imageView.context, displayInfo))
                    }

                    PREFIX_INNER_ICONFONT -> {
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        if (displayInfo.sizePx == -1.0f) {
                            ((imageView as? W6sIconicImageView)?.drawable as? IconicsDrawable)?.let { iconicsDrawable ->
                                displayInfo.sizePx = iconicsDrawable.sizeXPx.toFloat()
                            }
                        }
                        imageView.setImageDrawable(getDrawable(imageView.context, displayInfo))
                    }

                    PREFIX_INNER -> {
                        imageView.setImageDrawable(getDrawable(imageView.context, displayInfo))
                    }

                }

                if (it.startsWith(PREFIX_HTTP)) {
                    val realUrl = it
                    ImageCacheHelper.displayImage(
                        realUrl,
                        imageView,
                        displayInfo.imageLoaderOptions
                    )
                }

            }

        }
    }

    @JvmStatic
    fun getDrawable(
        context: Context,
        displayInfo: DisplayInfo,
    ): Drawable? {
        displayInfo.resource?.let {
            getMatchingPrefix(it)?.let { prefix ->
                val resourceData = it.substringAfter(prefix)
                when (prefix) {
                    PREFIX_ICONFONT -> {
                        return getIconicDrawable(context, resourceData, displayInfo)
                    }

                    PREFIX_INNER_ICONFONT -> {
                        val iconfontResId = resourceData.toIntOrNull()
                        return if (iconfontResId != null) {
                            getIconicDrawable(context, context.getString(iconfontResId), displayInfo)
                        } else {
                            // 说明传入的不是 iconfont 资源ID而是 iconfont resource string.
                            getIconicDrawable(context, resourceData, displayInfo)
                        }
                    }

                    // A numeric payload is used as a drawable resource id; otherwise the payload
                    // is looked up by name among this package's mipmap resources.
                    PREFIX_INNER -> {
                        resourceData.toIntOrNull()?.let {
                            return context.getDrawable(it)?.cookDrawable(context, displayInfo)
                        } ?: run {
                            return context.getDrawable(context.resources.getIdentifier(resourceData, "mipmap", context.packageName))?.cookDrawable(context, displayInfo)
                        }
                    }

                    // Returns a BitmapDrawable wrapping the bitmap from
                    // ImageCacheHelper.loadImageByMediaSync, unlike displayImage, which hands the
                    // view to ImageCacheHelper.
                    PREFIX_MEDIA_ID -> {
                        val bitmap: Bitmap = ImageCacheHelper.loadImageByMediaSync(resourceData)
                        return BitmapDrawable(context.resources, bitmap)
                    }

                    PREFIX_FILE, PREFIX_HTTPS, PREFIX_HTTP, PREFIX_ASSETS -> {
                        val bitmap: Bitmap = ImageCacheHelper.loadImageSync(resourceData)
                        return BitmapDrawable(context.resources, bitmap)
                    }

                    else -> {}
                }
            }
        }
        return null
    }

    private fun getIconicDrawable(context: Context, resourceData: String, displayInfo: DisplayInfo): IconicsDrawable? {
        // A positive sizePx selects the sized lookup; 0 or the unset -1 uses the default size.
        val iconicsDrawable = if (0 < displayInfo.sizePx) {
            SkinThemeResource.getIconfontDrawableBySizePx(
                context,
                resourceData,
                displayInfo.sizePx.toInt()
            )
        } else {
            SkinThemeResource.getIconfontDrawable(context, resourceData)
        }

        iconicsDrawable?.let {
            displayInfo.tintColorRes?.let { colorRes ->
                it.setColorInt(SkinThemeResource.getColor(context, colorRes))
            }

            // Applied after the resource tint, so when both are set the int colour wins; the
            // background colours below follow the same order.
            displayInfo.tintColorInt?.let { colorInt ->
                it.setColorInt(colorInt)
            }

            displayInfo.iconfontBgColorRes?.let { colorRes ->
                it.setBackgroundColorInt(SkinThemeResource.getColor(context, colorRes))
            }

            displayInfo.iconfontBgColorInt?.let { colorInt ->
                it.setBackgroundColorInt(colorInt)
            }

            displayInfo.iconfontPaddingPx?.let { padding ->
                it.setPaddingPx(padding)
            }

            displayInfo.iconfontCornerRadius?.let { radius ->
                it.setRoundedCornersPx(radius)
            }

            displayInfo.iconOffsetXPx?.let { offsetX ->
                it.setIconOffsetXPx(offsetX)
            }

            displayInfo.iconOffsetYPx?.let { offsetY ->
                it.setIconOffsetYPx(offsetY)
            }

            // Returning here exits getIconicDrawable; only a null lookup reaches the final return
            // null.
            return it

        }
        return null
    }

    /**
     * Resizes and tints a non-iconfont drawable in place and returns the same instance.
     */
    @JvmStatic
    fun Drawable.cookDrawable(context: Context, displayInfo: DisplayInfo): Drawable {
        if (0 < displayInfo.sizePx) {
            // Bounds are square, e.g. sizePx 48.7 gives 0,0,48,48 because toInt truncates.
            this.setBounds(0, 0, displayInfo.sizePx.toInt(), displayInfo.sizePx.toInt())
        }
        displayInfo.tintColorRes?.let { colorRes ->
            this.setTint(SkinThemeResource.getColor(context, colorRes))
        }

        // Runs after the resource tint, so tintColorInt overrides tintColorRes when both are
        // given.
        displayInfo.tintColorInt?.let { colorInt ->
            this.setTint(colorInt)
        }

        return this
    }

    /**
     * Rejects the -1 parameter default and 0, which Android never uses as a resource id.
     */
    private fun isLegal(res: Int): Boolean = -1 != res && 0 != res

}
