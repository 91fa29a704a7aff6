/*
 * Resolves which skin theme is active, makes sure its files are unpacked under the skin root
 * directory, and loads its fonts and iconfont definitions into the handlers. A light theme is
 * taken from the organization's own remote skin, else the newer of the remote default and the
 * bundled assets default; when the dark trigger is on, a usable dark variant replaces it. Parsed
 * themes are cached in private fields, filled as side effects of reading theme.json and
 * dark_theme.json, and cleared by clean() or an organization switch. setSkinRootPath and init must
 * run before anything builds a path. checkUpdateSkinTheme downloads remote zips, stores their item
 * info and reloads when the md5 differs from the active theme's.
 */
package com.velbevan.workplus.skin.theme

import android.Manifest
import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import androidx.core.content.res.ResourcesCompat
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.skin.theme.core.dark.isDarkThemeTrigger
import com.velbevan.workplus.skin.theme.core.font.ISkinFontCoreHandler
import com.velbevan.workplus.skin.theme.core.font.SkinFontCoreHandler
import com.velbevan.workplus.skin.theme.core.iconfont.ISkinIconfontCoreHandler
import com.velbevan.workplus.skin.theme.core.iconfont.SkinIconfontCoreHandler
import com.velbevan.workplus.skin.theme.core.skin.ISkinCoreHandler
import com.velbevan.workplus.skin.theme.core.skin.SkinCoreHandler
import com.velbevan.workplus.skin.theme.domain.SkinTheme
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.velbevan.workplus.skin.theme.web.ISkinThemeWebHandler
import com.velbevan.workplus.skin.theme.web.SkinThemeWebHandler
import com.selnotro.atwork.api.sdk.skinTheme.checkUpdateSkinThemeSync
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.skinTheme.ISkinThemeData
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteData
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem
import com.selnotro.atwork.infrastructure.shared.OrgPersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ColorUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.ZipUtil
import com.mikepenz.iconics.typeface.IconicsContextHolder
import com.yanzhenjie.permission.AndPermission
import java.util.concurrent.atomic.AtomicBoolean

object SkinThemeManager : ISkinThemeManager {

    /**
     * Application context stored by init; every storage, assets and preference lookup below reads
     * it, so init must run first.
     */
    private lateinit var context: Context
    /**
     * Set only by setSkinRootPath; every path helper prefixes it, so building a path before that
     * call throws the lateinit access exception.
     */
    private lateinit var skinRootDirPath: String
    override lateinit var skinThemeWebHandler: ISkinThemeWebHandler
        private set
    override lateinit var skinCoreHandler: ISkinCoreHandler
        private set
    private lateinit var skinFontCoreHandlerSkin: ISkinFontCoreHandler
    override lateinit var skinIconfontCoreHandler: ISkinIconfontCoreHandler
        private set

    /**
     * The theme that loadSkinSync loads from; written by checkInitCurrentSkinTheme during
     * resolution or directly by changeCurrentSkinTheme.
     */
    override var currentSkinTheme: SkinTheme? = null
        private set
    /**
     * Cache of the remote default theme, assigned inside checkRemoteSkinThemeDataDefinition when
     * an item's system flag is true.
     */
    private var defaultSkinTheme: SkinTheme? = null
    private var defaultInnerSkinTheme: SkinTheme? = null
    private var defaultSkinDarkTheme: SkinTheme? = null
    private var defaultInnerDarkSkinTheme: SkinTheme? = null
    /**
     * Cache of the organization's own light theme, assigned inside
     * checkRemoteSkinThemeDataDefinition for items whose system flag is false.
     */
    private var specificSkinTheme: SkinTheme? = null
    private var specificSkinDarkTheme: SkinTheme? = null
    /**
     * Organization whose specific theme was last parsed; checkSwitchSkinThemeAndUpdate compares
     * against it to detect a switch, and clean() does not reset it.
     */
    private var specificSkinDarkThemeOrgCode: String? = null

    override var appUiIcfDefinition: IconfontDefinition? = null
        private set
    override var appUiTypeFace: Typeface? = null
        private set

    /**
     * Digest of the newest change request; a queued change applies its theme only if the theme's
     * displayTheme still equals this value, so a later request makes earlier ones exit.
     */
    private var skinThemeChanging: String? = null

    /**
     * Compared with MODE_DEBUG when an inner skin has no data directory: DEBUG copies the unpacked
     * assets directory, any other value goes through theme.zip.
     */
    private var mode = "DEBUG"

    /**
     * Starts true so the first resolution runs; reload and an organization switch set it again,
     * and checkInitCurrentSkinTheme clears it after resolving.
     */
    private var skinThemeTriggeredUpdate = true

    /**
     * Organization code recorded on the last switch; while unset, the getter falls back to the
     * current organization from PersonalShareInfo.
     */
    private var orgCodeTriggeredUpdate: String? = null
        get() {
            return field ?: PersonalShareInfo.getInstance().getCurrentOrg(context)
        }

    private const val MODE_DEBUG = "DEBUG"
    private const val MODE_RELEASE = "RELEASE"

    private const val TAG = "w6sSkinTheme"


    /**
     * Creates and initializes the four handlers on the application context, then loads on a pool
     * thread, which reads skinRootDirPath, so the root path must already be set.
     */
    override fun init(context: Context) {
        this.context = context.applicationContext
        skinThemeWebHandler = SkinThemeWebHandler()
        skinCoreHandler = SkinCoreHandler()
        skinFontCoreHandlerSkin = SkinFontCoreHandler()
        skinIconfontCoreHandler = SkinIconfontCoreHandler()

        skinThemeWebHandler.init(this.context)
        skinCoreHandler.init(this.context)
        skinFontCoreHandlerSkin.init(this.context)
        skinIconfontCoreHandler.init(this.context)

        loadSkin()

    }

    /**
     * Drops the cached light themes and forces re-resolution, then loads on a pool thread and
     * notifies the skin core handler once loading ends.
     */
    override fun reload() {
        clean()
        skinThemeTriggeredUpdate = true
        loadSkin {
            skinCoreHandler.notifyUpdateSkin()
        }
    }

    /**
     * Loads on the calling thread without clearing caches or notifying listeners.
     */
    override fun reloadSync() {
        loadSkinSync()
    }



    override val fontCoreHandler: ISkinFontCoreHandler
        get() = skinFontCoreHandlerSkin


    /**
     * Re-resolves the current theme when needed and returns its data/theme/ directory path; the
     * path string is built even if the directory is missing, so it is null only when no theme
     * resolved.
     */
    override val currentSkinPathAndCheckData: String? get() {
        checkInitCurrentSkinTheme()
        Logger.e(TAG, "\n  currentSkinTheme  is ? : $currentSkinTheme" +
                "\n  specificSkinTheme ? : $specificSkinTheme" +
                "\n  defaultSkinTheme ? : $defaultSkinTheme" +
                "\n  defaultInnerSkinTheme ? : $defaultInnerSkinTheme")

        return currentSkinTheme?.let { getSkinThemePath(it) }
    }


    /**
     * Re-resolution happens when forced by the flag or when the current theme's data directory no
     * longer exists; otherwise the existing theme is kept.
     */
    private fun checkInitCurrentSkinTheme() {
        Logger.e(TAG, "checkInitCurrentSkinTheme  skinThemeTriggeredUpdate is  : $skinThemeTriggeredUpdate" +
                "    isSkinThemeDataLegal :   ${isSkinThemeDataLegal(currentSkinTheme)}")
        if (skinThemeTriggeredUpdate || !isSkinThemeDataLegal(currentSkinTheme)) {
            Logger.e(TAG, "checkInitCurrentSkinTheme  orgCodeTriggeredUpdate is  : $orgCodeTriggeredUpdate")
            currentSkinTheme = getCurrentSkinThemeAndCheckData(orgCodeTriggeredUpdate!!)
            skinThemeTriggeredUpdate = false
        }
    }


    /**
     * The light theme is resolved first because the dark lookup requires its dark.enable setting;
     * if no usable dark variant exists the light one is returned.
     */
    private fun getCurrentSkinThemeAndCheckData(orgCode: String): SkinTheme? {
        val currentLightSkinTheme = getCurrentLightSkinThemeAndCheckData(orgCode)
        if (!isDarkThemeTrigger()) return currentLightSkinTheme
        return getCurrentDarkSkinTheme(currentLightSkinTheme) ?: currentLightSkinTheme
    }


    /**
     * An organization-specific theme wins; the default lookup runs only when it is null.
     */
    private fun getCurrentLightSkinThemeAndCheckData(orgCode: String): SkinTheme? {
        return getSpecificSkinThemeAndCheckData(orgCode) ?: getDefaultSkinThemeAndCheckData()
    }

    /**
     * The specific theme counts only if its data directory already exists or its zip unpacks.
     */
    private fun getSpecificSkinThemeAndCheckData(orgCode: String): SkinTheme? {
        val specificSkinThemeDefinition = getSpecificRemoteSkinThemeDefinitionAndCheck(orgCode) ?: return null
        return if (checkRemoteSkinPathData(specificSkinThemeDefinition)) specificSkinThemeDefinition else null
    }

    /**
     * 读取组织远端皮肤的描述(theme.json), 若本地尚无描述文件,
     * 则先将 theme.zip 解压至 data / theme / 再读取
     */
    private fun getSpecificRemoteSkinThemeDefinitionAndCheck(orgCode: String): SkinTheme? {

        // Storage is read only while the cache is empty; the method returns the field, which
        // checkRemoteSkinThemeDataDefinition fills, so a stored item flagged as system leaves it
        // null.
        if (specificSkinTheme == null) {

            // Only the first stored item is used; an absent or empty list leaves the cache unset
            // and null is returned.
            OrgPersonalShareInfo.getInstance().getSkinThemeInfo(context, orgCode)?.skinThemeRemoteDataItems
                ?.getOrNull(0)?.let { skinThemeRemoteDataItem ->

                if (!checkRemoteSkinThemeDataDefinition(orgCode, skinThemeRemoteDataItem)) {
                    // theme.json is not extracted yet, so the zip is required; without it there is
                    // nothing to read.
                    val specificSkinThemeZipPath = getSkinThemeZipPath(skinThemeRemoteDataItem)
                    if (!FileUtil.isExist(specificSkinThemeZipPath)) {
                        return null
                    }

                    // The return inside onFailure leaves the whole method with null; on success
                    // theme.json is parsed again, and only the cache field decides the result.
                    kotlin.runCatching { ZipUtil.upZipFile(specificSkinThemeZipPath, getSkinThemePath(skinThemeRemoteDataItem), true) }.
                        onFailure { return null }.
                        onSuccess { checkRemoteSkinThemeDataDefinition(orgCode, skinThemeRemoteDataItem) }
                }
            }
        }

        return specificSkinTheme
    }


    /**
     * 比较远端默认皮肤与内置默认皮肤的版本, 取版本较高者
     */
    internal fun getDefaultSkinThemeAndCheckData(): SkinTheme? {
        // A missing version counts as 0: remote 3 against inner 2 picks remote, while equal
        // versions or no remote theme pick inner. If the chosen remote theme then fails its file
        // check, null is returned without trying the inner one.
        val remoteDefaultSkinTheme = getDefaultRemoteSkinThemeDefinitionAndCheck()
        val innerDefaultSkinTheme = getDefaultInnerSkinThemeDefinitionAndCheck()

        Logger.e(TAG, "remoteDefaultSkinTheme?.version : ${remoteDefaultSkinTheme?.version}")
        Logger.e(TAG, "innerDefaultSkinTheme?.version : ${innerDefaultSkinTheme?.version}")
        return if ((remoteDefaultSkinTheme?.version ?: 0) > (innerDefaultSkinTheme?.version ?: 0)) {
            getDefaultRemoteSkinThemeAndCheckData()
        } else {
            getDefaultInnerSkinThemeAndCheckData()
        }
    }

    /**
     * Returns the cached remote default only when its data directory exists or its zip unpacks.
     */
    private fun getDefaultRemoteSkinThemeAndCheckData(): SkinTheme? {
        val defaultRemoteSkinTheme = getDefaultRemoteSkinThemeDefinitionAndCheck()
        return if (defaultRemoteSkinTheme != null) {
            if (!checkRemoteSkinPathData(defaultRemoteSkinTheme)) return null
            defaultRemoteSkinTheme
        } else {
            null
        }
    }

    /**
     * Mirrors the specific lookup but reads the single default item from PersonalShareInfo; the
     * cache is filled only when that item's system flag is true.
     */
    private fun getDefaultRemoteSkinThemeDefinitionAndCheck(): SkinTheme? {
        if (defaultSkinTheme == null) {
            PersonalShareInfo.getInstance().getSkinThemeDefaultInfoItem(context)?.let { skinThemeRemoteDataItem ->
                if (!checkRemoteSkinThemeDataDefinition(dataRemoteInfoItem = skinThemeRemoteDataItem)) {
                    val currentPathDefaultSkinThemeZipPath = getSkinThemeZipPath(skinThemeRemoteDataItem)
                    if (!FileUtil.isExist(currentPathDefaultSkinThemeZipPath)) {
                        return null
                    }

                    kotlin.runCatching { ZipUtil.upZipFile(currentPathDefaultSkinThemeZipPath, getSkinThemePath(skinThemeRemoteDataItem), true) }
                        .onFailure { return null }
                        .onSuccess { checkRemoteSkinThemeDataDefinition(dataRemoteInfoItem = skinThemeRemoteDataItem) }
                }
            }
        }

        return defaultSkinTheme
    }



    /**
     * Returns whether theme.json exists in the item's data directory; on success it also attaches
     * the remote item, stores the theme by the system flag, and then parses the optional dark
     * variant.
     */
    private fun checkRemoteSkinThemeDataDefinition(orgCode: String? = null, dataRemoteInfoItem: SkinThemeRemoteDataItem): Boolean {
        val mFile = "${getSkinThemePath(dataRemoteInfoItem)}theme.json"
        if (FileUtil.isExist(mFile)) {
            val currentSkinTheme = JsonUtil.fromJson(String(FileUtil.readFile(mFile), Charsets.UTF_8), SkinTheme::class.java)
                .apply {
                    this.remoteData = dataRemoteInfoItem
                }


            if (dataRemoteInfoItem.system) {
                defaultSkinTheme = currentSkinTheme
            } else {
                specificSkinTheme = currentSkinTheme
                specificSkinDarkThemeOrgCode = orgCode
            }

            // Must follow the light assignment above, because the dark variant copies version and
            // theme from the light theme just cached.
            checkRemoteSkinThemeDataDarkDefinition(dataRemoteInfoItem)

            return true
        }

        return false
    }


    /**
     * dark_theme.json is optional; the dark copy takes version and theme from the cached light
     * theme of the same kind, or keeps its own values if none is cached.
     */
    private fun checkRemoteSkinThemeDataDarkDefinition(dataRemoteInfoItem: SkinThemeRemoteDataItem): Boolean {
        val mFile = "${getSkinThemePath(dataRemoteInfoItem)}dark_theme.json"
        if (FileUtil.isExist(mFile)) {
            JsonUtil.fromJson(String(FileUtil.readFile(mFile), Charsets.UTF_8), SkinTheme::class.java)?.apply {
                this.isDarkTheme = true
                this.remoteData = dataRemoteInfoItem
            }?.let {
                if (dataRemoteInfoItem.system) {
                    defaultSkinTheme?.let { defSkinTheme ->
                        it.version = defSkinTheme.version
                        it.theme = defSkinTheme.theme
                    }

                    defaultSkinDarkTheme = it
                } else {
                    specificSkinTheme?.let { specSkinTheme ->
                        it.version = specSkinTheme.version
                        it.theme = specSkinTheme.theme
                    }
                    specificSkinDarkTheme = it
                }

                return true
            }
        }

        return false
    }



    /**
     * Parses the bundled asset definitions on first use, then returns the cached light one, which
     * stays null if the asset cannot be parsed.
     */
    private fun getDefaultInnerSkinThemeDefinitionAndCheck(): SkinTheme? {
        checkDefaultInnerSkinThemeDefinitionValid()
        return defaultInnerSkinTheme
    }

    /**
     * 内置 assets 默认皮肤, 其描述直接读取自 assets
     */
    private fun getDefaultInnerSkinThemeAndCheckData(): SkinTheme? {
        val defaultInnerSkinTheme = getDefaultInnerSkinThemeDefinitionAndCheck()
        return if (defaultInnerSkinTheme != null) {
            if (!checkInnerSkinPathData(defaultInnerSkinTheme)) return null
            defaultInnerSkinTheme
        } else {
            null
        }
    }


    /**
     * True only for a usable path, since getRemoteSkinPathAndCheckData returns either null or a
     * non-empty path.
     */
    private fun checkRemoteSkinPathData(skinThemeHandling: SkinTheme) = !getRemoteSkinPathAndCheckData(skinThemeHandling).isNullOrEmpty()

    /**
     * 获取远程命中的皮肤的可用皮肤路径, 并据情况解压(如有压缩包)
     *
     */
    private fun getRemoteSkinPathAndCheckData(skinThemeHandling: SkinTheme): String? {
        // An existing data directory is accepted without checking its contents; otherwise the
        // theme's zip is unpacked into it, and a missing zip or an unpack failure gives null.
        val currentSkinThemePath = getSkinThemePath(skinThemeHandling)
        if (isSkinThemeDataLegal(skinThemeHandling)) {
            return currentSkinThemePath
        }

        val currentSkinThemeZipPath = getSkinThemeZipPath(skinThemeHandling)
        if (!FileUtil.isExist(currentSkinThemeZipPath)) {
            return null
        }

        kotlin.runCatching { ZipUtil.upZipFile(currentSkinThemeZipPath, getSkinThemePath(skinThemeHandling), true) }.onFailure {
            return null
        }

        return currentSkinThemePath
    }


    /**
     * Same contract as checkRemoteSkinPathData, applied to bundled themes.
     */
    private fun checkInnerSkinPathData(skinThemeHandling: SkinTheme) = !getInnerSkinPathAndCheckData(skinThemeHandling).isNullOrEmpty()


    /**
     * 获取内置皮肤的可用皮肤路径, 并据模式从 assets 拷贝或解压
     *
     */
    private fun getInnerSkinPathAndCheckData(skinThemeHandling: SkinTheme) : String? {
        val currentSkinThemePath = getSkinThemePath(skinThemeHandling)
        Logger.e(TAG, "getInnerSkinPathAndCheckData   skinThemePath  : $currentSkinThemePath")

        // Once unpacked or copied, later calls return here without touching assets again.
        if (isSkinThemeDataLegal(skinThemeHandling)) {
            return currentSkinThemePath
        }

        if (MODE_DEBUG != mode) {
            return checkDataOnModeRelease(skinThemeHandling, currentSkinThemePath)
        } else {
            Logger.e(TAG, "getInnerSkinPathAndCheckData   MODE_DEBUG")
            return checkDataOnModeDebug(skinThemeHandling, currentSkinThemePath)
        }

    }

    /**
     * A theme counts as usable when its data/theme/ directory exists; null is never usable, and
     * theme.json itself is not checked.
     */
    private fun isSkinThemeDataLegal(skinTheme: ISkinThemeData?) : Boolean {
        if (skinTheme == null) return false

        if (FileUtil.isExist(getSkinThemePath(skinTheme))) {
            return true
        }

        return false
    }

    /**
     * Needs a "theme" entry under skin-theme/<theme> in assets and copies that directory into the
     * data path; the path is returned without checking the copy's result.
     */
    private fun checkDataOnModeDebug(currentSkinThemeHandling: SkinTheme, currentSkinThemePath: String) : String? {
        val inAssetsSkinThemePath = "skin-theme/${currentSkinThemeHandling.theme}"
        Logger.e(TAG, "getInnerSkinPathAndCheckData   assetsDataParentPath $inAssetsSkinThemePath   isExist : ${FileUtil.isExistInAssets(context, inAssetsSkinThemePath, "theme")}")
        if (!FileUtil.isExistInAssets(context, inAssetsSkinThemePath, "theme")) return null

        Logger.e(TAG, "getInnerSkinPathAndCheckData   start copyAssetsToSdCard" +
                "  currentSkinThemePath : $currentSkinThemePath" +
                "    getSkinThemePath(currentSkinThemeHandling) : ${getSkinThemePath(currentSkinThemeHandling)} ")
        FileUtil.copyAssetsToSdCard(context, "$inAssetsSkinThemePath/theme", getSkinThemePath(currentSkinThemeHandling))

        return currentSkinThemePath

    }

    /**
     * 1. 若本地 theme.zip 存在, 则从这里开始解压缩, 并返回定论
     * 2. 若是 assets / skin-theme / s / theme.zip 存在,
     *     则 copy 至本地 theme.zip 路径再执行解压缩
     *
     */
    private fun checkDataOnModeRelease(currentSkinThemeHandling: SkinTheme, currentSkinThemePath: String): String? {
        val currentSkinThemeZipPath = getSkinThemeZipPath(currentSkinThemeHandling)
        if (FileUtil.isExist(currentSkinThemeZipPath)) {
            kotlin.runCatching { ZipUtil.upZipFile(currentSkinThemeZipPath, getSkinThemePath(currentSkinThemeHandling), true) }
                .onFailure { return null }

            return currentSkinThemePath
        }


        // No local zip yet: take theme.zip from the theme's assets folder, or give up when assets
        // lack it.
        val inAssetsSkinThemePath = "skin-theme/${currentSkinThemeHandling.theme}/"
        if (!FileUtil.isExistInAssets(context, inAssetsSkinThemePath, "theme.zip")) {
            return null
        }

        // Copied to the same zip path computed above, so the following unpack reads the file just
        // written.
        FileUtil.copyAssetsToSdCard(context, "${inAssetsSkinThemePath}theme.zip", getSkinThemeZipPath(currentSkinThemeHandling))
        kotlin.runCatching { ZipUtil.upZipFile(currentSkinThemeZipPath, getSkinThemePath(currentSkinThemeHandling), true) }.onFailure {
            return null
        }

        return currentSkinThemePath
    }


    /**
     * True exactly when a current theme resolves, since a resolved theme always yields a non-empty
     * path; reading the property also triggers resolution.
     */
    override fun checkLocal(): Boolean {
        return !currentSkinPathAndCheckData.isNullOrEmpty()
    }

    /**
     * False when no theme is active or its dark flag is unset.
     */
    override fun isCurrentDarkSkinTheme() = true == currentSkinTheme?.isDarkTheme

    /**
     * Uses the dark theme's displayTheme as the digest so that the provider's result passes the
     * staleness check in changeCurrentSkinTheme.
     */
    override fun changeCurrentDarkSkinTheme() {
        getCurrentDarkSkinTheme(currentSkinTheme)?.let { darkSkinTheme ->
            changeCurrentSkinTheme(darkSkinTheme.displayTheme) { darkSkinTheme }
        }
    }

    /**
     * Requires dark.enable to be true on the given theme, then tries the specific dark, remote
     * default dark and bundled dark variants in that order, each only if its data directory
     * exists.
     */
    private fun getCurrentDarkSkinTheme(skinTheme: SkinTheme?) : SkinTheme? {
        if (skinTheme == null) {
            return null
        }

        if (skinTheme.dark == null || true != skinTheme.dark?.enable) {
            return null
        }


        val darkSkinTheme = if (isSkinThemeDataLegal(specificSkinDarkTheme)) specificSkinDarkTheme else null
        val darkSkinTheme1 = darkSkinTheme ?: if (isSkinThemeDataLegal(defaultSkinDarkTheme)) defaultSkinDarkTheme else null
        return darkSkinTheme1 ?: if (isSkinThemeDataLegal(defaultInnerDarkSkinTheme)) defaultInnerDarkSkinTheme else null
    }

    /**
     * The provider runs on the pool thread, and its theme is dropped unless its displayTheme
     * equals the digest, so revertCurrentSkinTheme's "default" applies only a theme whose
     * displayTheme is "default". loadSkinSync keeps the new theme unless re-resolution is flagged
     * or its directory is missing.
     */
    override fun changeCurrentSkinTheme(digest: String, skinThemeProvider: () -> SkinTheme?) {
        skinThemeChanging = digest

        HighPriorityCachedTreadPoolExecutor.getInstance().execute(Runnable {
            val skinThemeToChange = skinThemeProvider()

            // change 已经 变更, 那么这个即可以拦截掉
            if (skinThemeChanging != skinThemeToChange?.displayTheme) {
                return@Runnable
            }

            currentSkinTheme = skinThemeToChange
            loadSkinSync()
            skinCoreHandler.notifyUpdateSkin()
            skinThemeChanging = null

        })

    }

    /**
     * Resolves the default theme off the main thread, overwrites every value of its color map in
     * onPostExecute, then notifies listeners; nothing happens when no theme or no color data
     * results.
     */
    override fun changeCurrentSkinThemeColorRandom() {
        object : AsyncTask<Void, Void, SkinTheme?>() {

            override fun doInBackground(vararg params: Void?) = getDefaultSkinThemeAndCheckData()

            override fun onPostExecute(result: SkinTheme?) {
                val skinThemeColorData = result?.getColorData() ?: return
                randomColor(skinThemeColorData)

                skinCoreHandler.notifyUpdateSkin()
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
    }

    /**
     * Caches are cleared first so the provider re-reads the default definitions from storage on
     * the pool thread.
     */
    override fun revertCurrentSkinTheme() {
        clean()
        changeCurrentSkinTheme("default") { getDefaultSkinThemeAndCheckData() }
    }

    /**
     * Leaves both dark default caches, the recorded organization code and the app iconfont caches
     * untouched.
     */
    private fun clean() {
        defaultInnerSkinTheme = null
        defaultSkinTheme = null
        specificSkinTheme = null
        specificSkinDarkTheme = null
    }



    /**
     * The optional callback runs on the same pool thread right after loading ends, not on the main
     * thread.
     */
    private fun loadSkin(loadFinished: (() -> Unit)? = null) {
        HighPriorityCachedTreadPoolExecutor.getInstance().execute(Runnable {
            loadSkinSync()
            loadFinished?.invoke()
        })

    }

    /**
     * Nothing loads unless a current theme resolves. defaultInnerSkinTheme is filled only once the
     * default lookup has run, so when a specific theme resolves first, the two calls passing it
     * return at their null check.
     */
    internal fun loadSkinSync() {
        val loadResultFlag = checkLocal()
        Logger.e(TAG, "loadSkin  ~ result -> $loadResultFlag")

        if (!loadResultFlag) {
            return
        }

        currentSkinTheme?.let {

            loadAppFont(it)

            // 据实际, 取工作台或者定制的字体
            loadIconFont(it, false)
            // 始终是默认的工作台字体
            loadIconFont(defaultInnerSkinTheme, true)

            // 加载 app 内置的 ui iconfont 字体
            loadAppIconfont()

            // 据实际, 取工作台或者定制的字体描述文件
            loadIconFontDefinition(it, false)
            // 始终是默认的工作台字体描述文件
            loadIconFontDefinition(defaultInnerSkinTheme, true)

            // 加载 app 内置的 ui iconfont 描述文件
            loadAppIconfontDefinition()
        }
    }

    /**
     * The app typeface is replaced only when the theme asks for one, storage can be read and the
     * font file exists; otherwise the previous typeface stays.
     */
    private fun loadAppFont(currentSkinThemeHandling: SkinTheme) {
        if (!currentSkinThemeHandling.needAppSkinFont()) return

        if (!checkStoragePermission()) return

        if (!FileUtil.isExist(getSkinThemeAppTypefacePath(currentSkinThemeHandling))) return

        val typeface = Typeface.createFromFile(getSkinThemeAppTypefacePath(currentSkinThemeHandling))
        skinFontCoreHandlerSkin.appFontTypeface = typeface
    }

    /**
     * The flag picks which handler slot gets the typeface: the bundled default slot or the current
     * theme's slot.
     */
    private fun loadIconFont(skinTheme: SkinTheme?, isCheckDefaultInnerIconFont: Boolean) {
        if (skinTheme == null) return

        if (!skinTheme.needNativeIconFont()) return

        if (!checkStoragePermission()) return

        if (!FileUtil.isExist(getSkinThemeNativeIconfontPath(skinTheme))) return

        val nativeIconfontTypeface = Typeface.createFromFile(getSkinThemeNativeIconfontPath(skinTheme))

        // 当前类型为工作台类型的 iconFont 据实际定制与否加以区分
        if (isCheckDefaultInnerIconFont) {
            skinIconfontCoreHandler.defaultInnerSkinThemeTypeFace = nativeIconfontTypeface
        } else {
            skinIconfontCoreHandler.currentSkinThemeTypeFace = nativeIconfontTypeface
        }

    }

    /**
     * The parsed definition has its glyph set built before storing; a failed parse stores null in
     * the chosen slot.
     */
    private fun loadIconFontDefinition(skinTheme: SkinTheme?, isCheckDefaultInnerIconFont: Boolean) {
        if (skinTheme == null) return

        if (!skinTheme.needNativeIconFontDefinition()) return

        if (!checkStoragePermission()) return

        if (!FileUtil.isExist(getSkinThemeNativeIconfontDefinitionPath(skinTheme))) return

        val iconfontDefinition = JsonUtil.fromJson(String(FileUtil.readFile(getSkinThemeNativeIconfontDefinitionPath(skinTheme)), Charsets.UTF_8), IconfontDefinition::class.java)
            ?.also(IconfontDefinition::buildGlyphsSet)

        // 当前类型为工作台类型的 iconFont 据实际定制与否加以区分
        if (isCheckDefaultInnerIconFont) {
            skinIconfontCoreHandler.defaultInnerSkinThemeIcfDefinition = iconfontDefinition
        } else {
            skinIconfontCoreHandler.currentSkinThemeTypefaceDefinition = iconfontDefinition
        }

    }

    /**
     * Read from the bundled ui_iconfont.json once per process; clean() does not reset it, so later
     * reloads skip it.
     */
    private fun loadAppIconfontDefinition() {
        if (appUiIcfDefinition != null) return

        appUiIcfDefinition = JsonUtil.fromJson(FileUtil.getFromAssets(context, "ui_iconfont.json"), IconfontDefinition::class.java)
            ?.also(IconfontDefinition::buildGlyphsSet)

    }


    /**
     * Any throwable leaves the field null, so the next load tries again.
     */
    private fun loadAppIconfont() {
        if (appUiTypeFace != null) return

        appUiTypeFace = try {
            ResourcesCompat.getFont(IconicsContextHolder.getApplicationContext(), R.font.ui_iconfont)
        } catch (e: Throwable) {
            null
        }

    }




    /**
     * Gates all loading of fonts and definitions from theme files on the read-external-storage
     * permission.
     */
    private fun checkStoragePermission() = AndPermission.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)


    private fun getSkinThemeBasicPath(skinTheme: ISkinThemeData) : String {
        return "${skinRootDirPath}${skinTheme.localPathInfix}"
    }

    internal fun getSkinThemeZipPath(skinTheme: ISkinThemeData) : String {
        return "${getSkinThemeBasicPath(skinTheme)}theme.zip"
    }

    private fun getSkinThemePath(skinTheme: ISkinThemeData) : String {
        return "${getSkinThemeBasicPath(skinTheme)}data/theme/"
    }

    private fun getSkinThemeImgDataPath(skinTheme: ISkinThemeData) : String {
        return "${getSkinThemePath(skinTheme)}img/"
    }

    /**
     * A null font or resource entry is interpolated as the text null, so the existence check then
     * decides.
     */
    private fun getSkinThemeAppTypefacePath(skinTheme: SkinTheme) : String {
        return "${getSkinThemePath(skinTheme)}${skinTheme.font?.regularResource?.resource}"
    }

    private fun getSkinThemeNativeIconfontPath(skinTheme: SkinTheme) : String {
        return "${getSkinThemePath(skinTheme)}${skinTheme.iconFont?.nativeSkinFontResource?.resource}"
    }

    private fun getSkinThemeNativeIconfontDefinitionPath(skinTheme: SkinTheme) : String {
        return "${getSkinThemePath(skinTheme)}${skinTheme.iconFont?.nativeSkinFontResource?.definition}"
    }



    /**
     * Each asset definition is parsed once; the light one must be parsed first because the dark
     * one copies its version and theme.
     */
    private fun checkDefaultInnerSkinThemeDefinitionValid() {
        if (defaultInnerSkinTheme == null) {
            defaultInnerSkinTheme = JsonUtil.fromJson(FileUtil.getFromAssets(context, "skin-theme/default/theme/theme.json"), SkinTheme::class.java)
        }

        if (defaultInnerDarkSkinTheme == null) {
            defaultInnerDarkSkinTheme = JsonUtil.fromJson(FileUtil.getFromAssets(context, "skin-theme/default/theme/dark_theme.json"), SkinTheme::class.java)
            defaultInnerDarkSkinTheme?.isDarkTheme = true
            defaultInnerSkinTheme?.let { innerSkinTheme ->
                defaultInnerDarkSkinTheme?.version = innerSkinTheme.version
                defaultInnerDarkSkinTheme?.theme = innerSkinTheme.theme
            }
        }

    }

    /**
     * -1 means no theme is active.
     */
    override val currentSkinThemeVersion get() = currentSkinTheme?.version ?: -1

    override val currentSkinThemeColor get() = currentSkinTheme?.getColorData()

    override val currentSkinThemeImgDataPath: String? get() {
        return currentSkinTheme?.let { getSkinThemeImgDataPath(it) }
    }


    /**
     * Replaces every value in place with a random color string; keys are kept, and an empty map is
     * left unchanged.
     */
    internal fun randomColor(colorInfo: HashMap<String, String>) {
        for (key in colorInfo.keys) {
            colorInfo[key] = ColorUtil.randomStr()
        }
    }

    override fun setSkinRootPath(rootPath: String) {
        skinRootDirPath = rootPath
    }





    override fun checkSkinThemeAndUpdate() {
        LogUtil.e(TAG, "checkSwitchSkinThemeAndUpdate ->  checkSwitchSkinThemeAndUpdate")
        checkSwitchSkinThemeAndUpdate(PersonalShareInfo.getInstance().getCurrentOrg(context))
    }

    /**
     * A recorded organization that differs, including the initial null, drops the specific caches,
     * flags re-resolution and loads asynchronously before checking remote updates; organizations
     * without a specific theme never record a code, so they take this path every time.
     */
    override fun checkSwitchSkinThemeAndUpdate(orgCode: String) {
        if (specificSkinDarkThemeOrgCode != orgCode) {
            specificSkinDarkThemeOrgCode = null
            specificSkinDarkTheme = null
            specificSkinTheme = null
            skinThemeTriggeredUpdate = true
            orgCodeTriggeredUpdate = orgCode

            loadSkin {
                skinCoreHandler.notifyUpdateSkin()
                checkUpdateSkinTheme(orgCode)
            }

            return
        }

        checkUpdateSkinTheme(orgCode)

    }


    /**
     * Fetches remote skin items off the main thread; the flag becomes true when stored info is
     * removed or an item's zip is present or downloaded, and onPostExecute reloads only then and
     * only if the stored md5 differs from the active theme's.
     */
    override fun checkUpdateSkinTheme(orgCode: String) {
        object : AsyncTask<Void?, Void?, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {

                val flag = AtomicBoolean(false)

                val result = checkUpdateSkinThemeSync(context, orgCode)
                if (result.isRequestSuccess) {
                    (result.resultResponse as SkinThemeRemoteDataResponse).assembleResult().run {
                        // No system item in the response removes the stored default; an empty
                        // response also removes the organization's info below, since all is true
                        // for an empty list.
                        if (!any { item -> item.system }) {
                            PersonalShareInfo.getInstance().removeSkinThemeDefaultInfoItem(context)
                            flag.set(true)
                        }

                        if (all { item -> item.system }) {
                            OrgPersonalShareInfo.getInstance().removeSkinThemeInfo(context, orgCode)
                            flag.set(true)
                        }

                        // return@forEach skips to the next item, so an item still downloading or
                        // failing to download neither records info nor sets the flag.
                        forEach { item ->
                            if (FileUtil.isExist(getSkinThemeZipPath(item))) {
                                updateSkinThemeLocalInfo(item,  orgCode)
                            } else {
                                if (MediaCenterNetManager.isDownloading(item.mediaId)) {
                                    return@forEach
                                }

                                MediaCenterNetManager.syncDownloadFile(item.mediaId, item.mediaId, getSkinThemeZipPath(item)).let { downloadResult ->
                                    if (!downloadResult.isNetSuccess) {
                                        return@forEach
                                    }

                                    updateSkinThemeLocalInfo(item, orgCode)
                                }
                            }

                            flag.set(true)
                        }

                    }

                }

                return flag.get()
            }

            override fun onPostExecute(skinUpdatedResult: Boolean) {
                if (skinUpdatedResult && fastCheckSkinThemeCompareUpdate(orgCode)) {
                    reload()
                }
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
    }

    /**
     * Compares the md5 of the stored item (organization first, default as fallback) with the md5
     * on the active theme's remote data: "a" against "b" gives true, and two nulls count as equal
     * and give false.
     */
    internal fun fastCheckSkinThemeCompareUpdate(orgCode: String): Boolean {
        val currentSkinTheme = OrgPersonalShareInfo.getInstance().getSkinThemeInfo(context, orgCode)?.skinThemeRemoteDataItems?.getOrNull(0)
            ?: PersonalShareInfo.getInstance().getSkinThemeDefaultInfoItem(context)
        val remoteSkinZipMd5 = currentSkinTheme?.md5
        if (this.currentSkinTheme?.remoteData?.md5 == remoteSkinZipMd5) {
            LogUtil.e(TAG, "fastCheckSkinThemeUpdate -> false")
            return false
        }

        LogUtil.e(TAG, "fastCheckSkinThemeUpdate -> true")
        return true
    }



    /**
     * A system item replaces the personal default entry; any other item replaces the
     * organization's info with a one-item list, which is why the specific lookup reads only the
     * first item.
     */
    internal fun updateSkinThemeLocalInfo(item: SkinThemeRemoteDataItem, orgCode: String) {
        if (item.system) {

            PersonalShareInfo.getInstance().updateSkinThemeDefaultInfoItem(context, item)
        } else {

            OrgPersonalShareInfo.getInstance().updateSkinThemeInfo(context, orgCode, SkinThemeRemoteData(arrayListOf(item)))
        }

    }


}
