/*
 * Skin loading strategy for the skin-support library. loadSkinInBackground refreshes the local
 * skin state and registers this object with SkinCompatResources. After that, color and drawable
 * requests for a resource id are answered from the skin theme helpers. The loader also serves the
 * app's own lookups by delegating to SkinThemeManager's iconfont and font handlers.
 */
package com.velbevan.workplus.skin.theme.core.skin.loader

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.color.getSkinThemeColor
import com.velbevan.workplus.skin.theme.core.skin.color.getSkinThemeColorDrawable
import com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeGradientDrawable
import com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeImageDrawable
import com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeSelectorDrawable
import com.mikepenz.iconics.IconicsDrawable

import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources

/**
 * Description:
 * 皮肤加载策略
 */
class SkinThemeLoader: SkinCompatManager.SkinLoaderStrategy, ISkinThemeLoadStrategy {

    override fun getColorStateList(context: Context, skinName: String, resId: Int): ColorStateList? {

        context.resources.getResourceEntryName(resId)

        return context.getSkinThemeColor(resId)
    }

    /**
     * Returns the same ColorStateList as getColorStateList, because both go through
     * getSkinThemeColor for the resource id.
     */
    override fun getColor(context: Context, skinName: String, resId: Int): ColorStateList? {
        context.resources.getResourceEntryName(resId)

        return context.getSkinThemeColor(resId)

    }

    /**
     * Order matters: image, then selector, then gradient, and a color drawable only when none of
     * the others match; null when the skin has none of them.
     */
    override fun getDrawable(context: Context, skinName: String, resId: Int): Drawable? {
        context.resources.getResourceEntryName(resId)

        context.getSkinThemeImageDrawable(resId)?.let {
            return it
        }

        context.getSkinThemeSelectorDrawable(resId)?.let {
            return it
        }

        context.getSkinThemeGradientDrawable(resId)?.let {
            return it
        }

        return context.getSkinThemeColorDrawable(resId)
    }

    override fun getTargetResourceEntryName(context: Context, skinName: String, resId: Int): String {
        return ""
    }

    /**
     * 先刷新本地皮肤状态，再装载皮肤资源
     */
    override fun loadSkinInBackground(context: Context, skinName: String): String {
        // Local skin state is refreshed before setupSkin, so the resources are set up against
        // current local data.
        SkinThemeManager.checkLocal()

        // Passes this loader as the strategy, so skinned resource lookups can come back through
        // its getColor and getDrawable.
        SkinCompatResources.getInstance().setupSkin(
            context.resources,
            context.packageName,
            skinName,
            this
        )
        return skinName
    }

    override fun getType(): Int {
        // Reports the companion constant as this strategy's type identifier.
        return SKIN_LOADER_STRATEGY_THEME
    }

    override fun getSkinThemeImageDrawable(resourceName: String): Drawable? {
        // The call is fully qualified to reach the top-level function; an unqualified call would
        // resolve to this same member and recurse without end.
        return com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeImageDrawable(resourceName)
    }

    override fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable? {
        // Iconfont drawables come from SkinThemeManager's iconfont handler.
        return SkinThemeManager.skinIconfontCoreHandler.getIconfontDrawable(context, icon)
    }

    override fun getAppFont(): Typeface? {
        // The font handler's appFontTypeface may be null, and in that case setAppTypeFace leaves
        // the view unchanged.
        return SkinThemeManager.fontCoreHandler.appFontTypeface
    }

    override fun getSkinThemeImageDrawable(context: Context, resId: Int): Drawable? {
        // Resolves to the Context extension because its receiver differs from this member's, so it
        // does not recurse.
        return context.getSkinThemeImageDrawable(resId)
    }

    companion object {

        /**
         * 该皮肤加载策略的类型标识
         */
        const val SKIN_LOADER_STRATEGY_THEME = Int.MAX_VALUE - 2
    }
}
