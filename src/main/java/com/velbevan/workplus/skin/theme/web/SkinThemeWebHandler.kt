/*
 * Redirects web requests for theme resources to files of the current skin. resourceNameMatch
 * selects URLs by marker, and getUrlResourceMatchName maps the URL's file name to a skin file. If
 * that file exists, the result is a content URI under the app's skinThemeWebCacheProvider
 * authority; otherwise the URL comes back unchanged.
 */
package com.velbevan.workplus.skin.theme.web

import android.content.Context
import android.webkit.URLUtil
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.dark.isDarkThemeTrigger
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import java.io.File

class SkinThemeWebHandler : ISkinThemeWebHandler {

    private lateinit var context: Context

    /**
     * Must run before any URL resolves to an existing file, since the lateinit context is read
     * only when building the content URI.
     */
    override fun init(context: Context) {
        this.context = context
    }


    override fun replaceLocalResourcesUrl(url: String): String {
        return getUrlResourceMatchName(url)
    }

    private fun getUrlResourceMatchName(url: String): String {
        var matchName = url
        if (resourceNameMatch(url)) {
            var resourceFileName = URLUtil.guessFileName(url, null, null)

            // 暗黑模式转化
            if (ISkinThemeWebHandler.THEME_CSS_MATCH == resourceFileName && isDarkThemeTrigger()) {
                resourceFileName = ISkinThemeWebHandler.DARK_THEME_CSS_MATCH
            }

            // No separator is added here, so the skin path has to end with one.
            val resourcePath =
                "${SkinThemeManager.currentSkinPathAndCheckData}$resourceFileName"
            Logger.e(TAG, "getUrlResourceMatchName resourcePath : $resourcePath")
            if (FileUtil.isExist(resourcePath)) {
                matchName =
                    "content://${AppUtil.getPackageName(context)}.skinThemeWebCacheProvider${File.separator}${resourceFileName}"
                Logger.e(TAG, "getUrlResourceMatchName matchName : $matchName")
            }

        }
        return matchName
    }

    override fun resourceNameMatch(resourceUrl: String): Boolean {
        val resourceFileName = URLUtil.guessFileName(resourceUrl, null, null)
        val filterString = arrayOf(
            ISkinThemeWebHandler.DARK_THEME_CSS_MATCH,
            ISkinThemeWebHandler.THEME_CSS_MATCH,
            ISkinThemeWebHandler.THEME_RESOURCES_MATCH,
            ISkinThemeWebHandler.THEME_RESOURCES_LOCAL_MATCH
        )

        for (simpleName in filterString) {
            if (resourceUrl.contains(simpleName, true)) {
                return true
            }
        }

        return false
    }


    companion object {
        private const val TAG = "WebCacheContentProvider"
    }
}
