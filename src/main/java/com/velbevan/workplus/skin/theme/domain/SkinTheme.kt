/*
 * Holds one skin theme as read by Gson, including name, version, fonts, icon font, a nested color
 * tree and a dark flag, optionally enriched with remote details. When remoteData is set, the
 * digest, the data root name and the local path come from it; otherwise they fall back to the
 * theme's own name and version. The color tree is flattened into one string map at construction
 * and cached, and setColorData can replace it.
 */
package com.velbevan.workplus.skin.theme.domain

import com.selnotro.atwork.infrastructure.model.skinTheme.ISkinThemeData
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

data class SkinTheme(
    // 基础数据
    @SerializedName("theme")
    var theme: String,
    @SerializedName("version")
    var version: Int,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("font")
    val font: SkinFont?,
    @SerializedName("iconfont")
    val iconFont: SkinIconfont?,
    @SerializedName("color")
    val color: HashMap<String, Any>?,

    // 扩展数据
    @field:SerializedName("dark")
    var dark: SkinDark?,
    var isDarkTheme: Boolean = false

) : ISkinThemeData {

    // 更详细描述
    var remoteData: SkinThemeRemoteDataItem? = null

    /**
     * Returns an explicitly set value first, then the remote md5, then the version as text, e.g.
     * version 3 gives "3".
     */
    var digest: String? = null
        get() {

            field?.let {
                return it
            }

            // 数据优先来自服务器
            return remoteData?.md5
                ?: version.toString()
        }

    var dataRootName: String? = null
        get() {

            field?.let {
                return it
            }

            // 数据优先来自服务器
            return remoteData?.theme
                ?: theme
        }


    /**
     * Local themes resolve to inner/<theme>/<version>/, e.g. theme blue at version 2 gives
     * inner/blue/2/; remote ones defer to remoteData.
     */
    override val localPathInfix: String get() {

        return if (this.isFromRemote) {
            remoteData!!.localPathInfix
        } else {
            "inner/${theme}/${version}/"
        }
    }


    private var colorData: HashMap<String, String>? = null
    /**
     * Rebuilds from color only when nothing is cached or set, and stays null when color is null.
     */
    fun getColorData(): HashMap<String, String>? {
        if (colorData == null) {
            color?.let {
                colorData = flatMapColorData(it)
            }

            LogUtil.e("skin theme color data -> " + colorData)
        }

        return colorData
    }

    fun setColorData(data: HashMap<String, String>?) {
        colorData = data
    }


    init {
        color?.let {
            colorData = flatMapColorData(it)
        }
    }

    val displayTheme: String
        get() {
            // Adds _dark when isDarkTheme is set, e.g. theme blue gives blue_dark.
            var appendix = if (isDarkTheme) "_dark" else ""
            return "${theme}${appendix}"
        }

    val isFromRemote: Boolean
        get() = remoteData != null

    fun needAppSkinFont(): Boolean {
        return if (font != null) {
            // An empty regular resource string counts as needing no app font.
            font.regularResource != null && font.regularResource.resource.length > 0
        } else {
            false
        }
    }

    fun needNativeIconFont(): Boolean {
        return iconFont != null && iconFont.nativeSkinFontResource != null
    }

    fun needNativeIconFontDefinition(): Boolean {
        return if (iconFont != null && iconFont.nativeSkinFontResource != null) {
            iconFont.nativeSkinFontResource.definition.length > 0
        } else {
            false
        }
    }


    /**
     * Keeps top-level strings and lifts one nested level of strings under parent_child keys, e.g.
     * {primary: "#fff", bar: {bg: "#000"}} gives primary and bar_bg. The recursive call only ever
     * sees strings, so deeper maps and non-string values are dropped.
     */
    private fun flatMapColorData(colorInfo: HashMap<String, Any>): HashMap<String, String> {
        return HashMap<String, String>().apply {
            for ((k, v) in colorInfo) {
                if (v is String) {
                    this[k] = v
                }

                if (v is LinkedTreeMap<*, *>) {
                    HashMap<String, Any>().let {
                        for ((_k, _v) in v) {
                            if (_v is String) {
                                val colorKey = "${k}_${_k as String}"
                                it[colorKey] = _v
                            }
                        }

                        this.putAll(flatMapColorData(it))
                    }
                }
            }
        }
    }

}
