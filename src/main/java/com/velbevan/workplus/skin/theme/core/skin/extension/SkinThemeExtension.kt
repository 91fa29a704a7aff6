/*
 * Extension helpers that apply the active skin to views through SkinThemeResource: they look up
 * the skinned font, color or drawable for a resource id and set it on a TextView or ImageView.
 * They also check whether an IconicsDrawable's glyph is covered by the skin's iconfont typeface.
 */
package com.velbevan.workplus.skin.theme.core.skin.extension

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.iconfont.component.IconfontHandler
import com.velbevan.workplus.ui.iconfont.component.extension.iconfontLegal
import com.mikepenz.iconics.IconicsDrawable

/**
 * 直接设置应用字体
 */
fun TextView.setAppTypeFace() {
    // Sets the typeface only when the skin supplies an app font; otherwise the view keeps its
    // current typeface.
    SkinThemeResource.getAppFont()?.let {
        this.typeface = it
    }
}

/**
 * Resolves the color resource id to its skinned color int.
 */
fun @receiver:ColorRes Int.toSkinColor(context: Context): Int {
    return SkinThemeResource.getColor(context, this)
}

fun TextView.setSkinTextColor(@ColorRes colorRes: Int) {
    this.setTextColor(SkinThemeResource.getColor(this.context, colorRes))
}

fun ImageView.setSkinImage(@DrawableRes resId: Int) {
    this.setImageDrawable(SkinThemeResource.getDrawable(this.context, resId))
}

fun ImageView.setImageAndSkinPaint(@DrawableRes resId: Int, @ColorRes colorRes: Int) {
    this.setImageDrawable(SkinThemeResource.getDrawableAndSkinPaint(this.context, resId, colorRes))
}

/**
 * 偏肤base的合法检查，主要用于skinPaint前的检查
 */
fun IconicsDrawable.skinIconfontLegal(): Boolean {
    // The base iconfont check runs first, so the skin check is reached only for drawables that
    // pass it.
    if (!this.iconfontLegal()) {
        return false
    }

    // Uses the drawable's own icon character when present; otherwise it looks the glyph up from
    // iconText, which the !! requires to be set and throws if it is null.
    val char = this.icon?.character ?: IconfontHandler.getIcon(this.iconText!!)
    // char.code turns the glyph into the integer code point that the skin's typeface check
    // expects.
    return SkinThemeResource.iconfontTypefaceLegal(char.code)
}
