package com.selnotro.atwork.modules.advertisement.manager

import android.content.Context

/**
 * The advertisement shown at the app's start, per organization: when it was last viewed decides
 * whether it shows again.
 */
class BootAdvertisementManager private constructor() {

    companion object {
        private const val SP_NAME = "boot_advertisement"

        private val sInstance = BootAdvertisementManager()

        @JvmStatic
        fun getInstance() = sInstance
    }

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** when the organization's advertisement was last viewed, -1 when never */
    fun getLastViewAdTime(context: Context, orgCode: String) = sp(context).getLong("last_view_ad_time_$orgCode", -1L)

    fun clearLastViewAdTime(context: Context, orgCode: String) {
        sp(context).edit().remove("last_view_ad_time_$orgCode").apply()
    }
}
