/*
 * Sets up the skin-support library once from the application context and later pushes the current
 * theme into it. init adds a theme loader strategy and a chain of view inflaters, the font
 * inflater taking this object's register set. notifyUpdateSkin copies themed colors and the app
 * font into static status-bar and emoji settings, then asks the library to refresh views. init
 * must run before notifyUpdateSkin, because the lateinit context is only assigned in init.
 */
package com.velbevan.workplus.skin.theme.core.skin

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.core.skin.loader.SkinThemeLoader
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.skin.theme.core.skin.support.inflater.FontSkinAppCompatViewInflater
import com.velbevan.workplus.skin.theme.core.skin.support.inflater.ISkinAppCompatViewInflaterRegister
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.w6s.emoji.EmojiLayout

import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

class SkinCoreHandler : ISkinCoreHandler {

    private lateinit var context: Context

    /**
     * The same set is passed to FontSkinAppCompatViewInflater in init and returned by
     * getSkinAppCompatViewInflaterRegisters, so both refer to one instance.
     */
    private val skinAppCompatViewInflaterRegisters = hashSetOf<ISkinAppCompatViewInflaterRegister>()

    override fun init(context: Context) {
        // The cast throws if applicationContext is not an Application.
        this.context = context.applicationContext as Application
        // Inflaters are added in call order, the font inflater first, after the SkinThemeLoader
        // strategy is added; loadSkin then starts loading.
        SkinCompatManager.withoutActivity(this.context as Application)
            .addStrategy(SkinThemeLoader())
            .addInflater(FontSkinAppCompatViewInflater(skinAppCompatViewInflaterRegisters))
            .addInflater(SkinAppCompatViewInflater()) // 基础控件换肤初始化
            .addInflater(SkinMaterialViewInflater()) // material design 控件换肤初始化[可选]
            .addInflater(SkinConstraintViewInflater()) // ConstraintLayout 控件换肤初始化[可选]
            .addInflater(SkinCardViewInflater()) // CardView v7 控件换肤初始化[可选]
            .loadSkin("", 2147483645)
    }

    /**
     * The static colors and typeface are set before the refresh is posted, so they are already in
     * place when the library refresh runs.
     */
    override fun notifyUpdateSkin() {
        WorkplusStatusBarHelper.titleBackgroundColor = SkinThemeResource.getColor(context, R.color.skin_title_background)
        EmojiLayout.setTabPressColor(SkinThemeResource.getColor(context, R.color.skin_surface_background2_normal))
        EmojiLayout.setTabNormalColor(SkinThemeResource.getColor(context, R.color.skin_surface_background1_normal))
        EmojiLayout.setTypeface(SkinThemeResource.getAppFont())
        // Posting to the main looper makes the library refresh run on the UI thread, even when
        // this method is called from another thread.
        Handler(Looper.getMainLooper()).post(SkinCompatManager.getInstance()::notifyUpdateSkin)
    }

    override fun clear() {
    }

    override fun getSkinAppCompatViewInflaterRegisters() = skinAppCompatViewInflaterRegisters

}
