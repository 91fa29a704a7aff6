package com.selnotro.atwork.modules.lite.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.BaseApplicationLike

/** The configurations of the "lite" entry: API addresses the user scanned or typed in, kept until cleared. */
object LiteManager {

    private const val SP_NAME = "lite_configs"

    private fun sp() = BaseApplicationLike.baseApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveConfig(name: String, apiUrl: String) {
        sp().edit().putString(name, apiUrl).apply()
    }

    @JvmStatic
    fun getConfigs(): Map<String, String> = sp().all.mapNotNull { (k, v) -> (v as? String)?.let { k to it } }.toMap()

    /** forgets every kept configuration */
    @JvmStatic
    fun clearConfigs() {
        sp().edit().clear().apply()
    }
}
