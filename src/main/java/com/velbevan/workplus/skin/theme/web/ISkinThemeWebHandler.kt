/*
 * Contract for rewriting web theme resource URLs to local skin files, plus the URL fragments that
 * mark a request as a theme resource.
 */
package com.velbevan.workplus.skin.theme.web

import android.content.Context

interface ISkinThemeWebHandler {

    fun init(context: Context)

    fun replaceLocalResourcesUrl(url: String): String

    fun resourceNameMatch(resourceUrl: String): Boolean

    companion object {

        const val THEME_CSS_MATCH = "w6s_skin_theme.css"
        const val DARK_THEME_CSS_MATCH = "w6s_skin_dark_theme.css"
        const val THEME_RESOURCES_MATCH = "w6s_local_theme=1"
        const val THEME_RESOURCES_LOCAL_MATCH = "reslocal://"
    }

}
