/*
 * Declares the contract of a skin-theme manager: the font, iconfont, core skin and web handlers it
 * exposes; read-only views of the applied theme (image data path, colour map, theme object,
 * version); and operations to initialise, switch, revert, check and reload themes.
 * SkinIconfontCoreHandler reads appUiIcfDefinition and appUiTypeFace through SkinThemeManager as
 * its last glyph source. It also reads currentSkinThemeColor as the colour table for icons with
 * the colour prefix.
 */
package com.velbevan.workplus.skin.theme

import android.content.Context
import android.graphics.Typeface
import com.velbevan.workplus.skin.theme.core.font.ISkinFontCoreHandler
import com.velbevan.workplus.skin.theme.core.iconfont.ISkinIconfontCoreHandler
import com.velbevan.workplus.skin.theme.core.skin.ISkinCoreHandler
import com.velbevan.workplus.skin.theme.domain.SkinTheme
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.velbevan.workplus.skin.theme.web.ISkinThemeWebHandler

interface ISkinThemeManager {

    /**
     * Nullable; SkinIconfontCoreHandler returns it only when neither the theme definition nor the
     * built-in definition lists a glyph.
     */
    val appUiTypeFace: Typeface?

    val appUiIcfDefinition: IconfontDefinition?

    /**
     * skin theme web handler
     */
    val skinThemeWebHandler: ISkinThemeWebHandler

    /**
     * skin font core handler
     */
    val fontCoreHandler: ISkinFontCoreHandler

    /**
     * skin core handler
     */
    val skinCoreHandler: ISkinCoreHandler

    /**
     * skin iconfont core handler
     */
    val skinIconfontCoreHandler: ISkinIconfontCoreHandler

    /**
     * 当前应用的主题 Path
     */
    val currentSkinThemeImgDataPath: String?

    /**
     * 当前应用的主题色
     */
    val currentSkinThemeColor: HashMap<String, String>?

    /**
     * 当前应用的主题
     */
    val currentSkinTheme: SkinTheme?

    /**
     * 当前应用的主题版本
     */
    val currentSkinThemeVersion: Int

    fun init(context: Context)

    fun setSkinRootPath(rootPath: String)

    fun isCurrentDarkSkinTheme(): Boolean

    fun changeCurrentSkinThemeColorRandom()

    fun changeCurrentDarkSkinTheme()

    val currentSkinPathAndCheckData: String?

    fun revertCurrentSkinTheme()

    fun checkLocal(): Boolean

    fun checkUpdateSkinTheme(orgCode: String)

    fun checkSwitchSkinThemeAndUpdate(orgCode: String)

    fun checkSkinThemeAndUpdate()

    fun reloadSync()

    fun reload()

    /**
     * The theme is passed as a lambda that may return null, paired with a digest string; when the
     * lambda runs is left to the implementation.
     */
    fun changeCurrentSkinTheme(digest: String, skinThemeProvider: () -> SkinTheme?)


}
