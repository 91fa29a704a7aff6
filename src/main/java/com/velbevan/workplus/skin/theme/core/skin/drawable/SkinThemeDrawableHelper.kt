/*
 * Builds themed drawables for image, shape and selector resources from the current skin theme,
 * picked by the prefix of the resource entry name. Images come from files under the theme's image
 * data path; shapes and selectors are built from entries in the theme color map. Each builder
 * returns null when the name lacks its prefix, no theme is loaded, or nothing in the theme
 * matches.
 */
package com.velbevan.workplus.skin.theme.core.skin.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

import androidx.core.content.ContextCompat

import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.toColorDrawable
import com.selnotro.atwork.infrastructure.utils.extension.toColorIntCompat

const val SKIN_SELECTOR_PREFIX = "skin_selector_"
const val SKIN_IMAGE_PREFIX = "w6s_skin_img_"


const val SKIN_SELECTOR_NORMAL_TRANSPARENT_SUFFIX = "_normal_transparent"

const val SKIN_SHAPE_PREFIX = "skin_shape_"

fun Context.getSkinThemeImageDrawable(resId: Int): Drawable? {
    return getSkinThemeImageDrawable(resources.getResourceEntryName(resId))
}

fun getSkinThemeImageDrawable(resourceName: String): Drawable? {
    if (!resourceName.startsWith(SKIN_IMAGE_PREFIX)){
        return null
    }

    SkinThemeManager.currentSkinThemeImgDataPath?.let {
        // The data path and resource name are joined directly, with no separator added.
        val resSkinPath = "$it$resourceName"
        val realPath = resSkinPath.existSkinImgResFile()
        if (StringUtils.isEmpty(realPath)){
            return null
        }
        // createFromPath gives null if the file cannot be decoded.
        return Drawable.createFromPath(realPath)
    }
    return null
}

private fun String.existSkinImgResFile(): String?{
    val pathList = arrayListOf<String>(
        "$this@3x.png",
        "$this.png",
        "$this@3x.jpg",
        "$this.jpg",
    )
    pathList.forEach {
        if (FileUtil.isExist(it)){
            return it;
        }
    }
    return null
}

/**
 * 获取的是一个新实例，每次都需要调用一遍
 */
fun Context.getSkinThemeGradientDrawable(resId: Int): GradientDrawable? {
    val context = this
    val shapeResName = context.resources.getResourceEntryName(resId)

    if (!shapeResName.startsWith(SKIN_SHAPE_PREFIX)){
        return null
    }
    SkinThemeManager.currentSkinThemeColor?.let {
        // Keeps entries whose key follows skin_shape_ at the start of the name; e.g.
        // skin_shape_title_background matches both title and title_background if both exist.
        val filterResult = it.filter { entry -> shapeResName.startsWith(SKIN_SHAPE_PREFIX + entry.key) }
        if (filterResult.isNotEmpty()){
            // When several keys match, the first entry in the map's iteration order wins.
            val entry = filterResult.entries.first()
            // mutate keeps the color change off other drawables that share this resource's state;
            // a non-GradientDrawable yields null.
            ContextCompat.getDrawable(context, resId)?.let { shapeDrawable ->
                //默认配置
                val gradientDrawable = (shapeDrawable.mutate() as? GradientDrawable)?.also { gradientDrawable ->
                    gradientDrawable.setColor(entry.value.toColorIntCompat())
                }
                return gradientDrawable
            }
        }
    }
	
	return null
}


/**
 * 获取的是一个新实例，每次都需要调用一遍
 */
fun Context.getSkinThemeSelectorDrawable(resId: Int): StateListDrawable? {
    val selectorResName = resources.getResourceEntryName(resId)

    if (!selectorResName.startsWith(SKIN_SELECTOR_PREFIX)){
        return null
    }

    SkinThemeManager.currentSkinThemeColor?.forEach {
        // A trailing _normal is removed to get the base color key, e.g. surface_background1_normal
        // becomes surface_background1.
        val colorKey = it.key.removeSuffix("_normal").removeSuffix("_pressed ")
        // contains rather than startsWith, so the base key can match anywhere after the prefix;
        // the first matching map entry decides.
        if (selectorResName.contains(SKIN_SELECTOR_PREFIX + colorKey)) {
            val selector = StateListDrawable()

            // The pressed color also serves the selected state.
            SkinThemeManager.currentSkinThemeColor?.get("${colorKey}_pressed")?.let { pressedColor ->
                selector.addState(intArrayOf(android.R.attr.state_pressed), pressedColor.toColorDrawable())

                //增加一种状态：selected
                selector.addState(intArrayOf(android.R.attr.state_selected), pressedColor.toColorDrawable())
            }

            // Names ending in _normal_transparent get no default state, so they stay transparent
            // when not pressed or selected.
            SkinThemeManager.currentSkinThemeColor?.get("${colorKey}_normal")?.let { normalColor ->
                //确保本来为透明状态的，不为被染色
                if (!selectorResName.endsWith(SKIN_SELECTOR_NORMAL_TRANSPARENT_SUFFIX)) {
                    //恒定态的处理
                    selector.addState(intArrayOf(), normalColor.toColorDrawable())
                }
            }

            // The selector is returned even if neither the _pressed nor the _normal color was
            // found, leaving it empty.
            return selector
        }
    }

	return null
}
