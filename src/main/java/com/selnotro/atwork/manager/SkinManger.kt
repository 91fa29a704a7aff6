package com.selnotro.atwork.manager

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.BaseApplicationLike

/**
 * The theme of the current organization. Loading an organization's theme tells the open screens
 * (local broadcast ACTION_SKIN_LOADED with the org code) to dress themselves again.
 */
class SkinManger private constructor() {

    companion object {
        const val DEFAULT_THEME = "default"

        const val ACTION_SKIN_LOADED = "ACTION_SKIN_LOADED"

        const val DATA_ORG_CODE = "DATA_ORG_CODE"

        private val sInstance = SkinManger()

        @JvmStatic
        fun getInstance() = sInstance
    }

    interface OnSkinLoadListener {
        fun onSkinLoaded(orgCode: String)
    }

    /** the theme a light app is told when it asks (ThemePlugin getTheme) */
    class Theme(@SerializedName("theme") val theme: String)

    /** the organization whose theme was loaded last */
    var loadedOrgCode: String? = null
        private set

    fun getDefaultTheme() = Theme(DEFAULT_THEME)

    fun load(orgCode: String, listener: OnSkinLoadListener?) {
        loadedOrgCode = orgCode
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication)
                .sendBroadcast(Intent(ACTION_SKIN_LOADED).putExtra(DATA_ORG_CODE, orgCode))
        listener?.onSkinLoaded(orgCode)
    }
}
