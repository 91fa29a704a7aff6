package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/**
 * One key of a light app's own storage. The app id becomes part of a preferences file name.
 */
class SharePreferenceHandle {
    @SerializedName("app_id")
    var appId: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value: String? = null

    /**
     * An app id and a key are needed, and the app id may hold only letters, digits, "-" and "_",
     * so it can't reach another file.
     */
    fun isLegal(): Boolean {
        val id = appId
        return !id.isNullOrEmpty() && !key.isNullOrEmpty() && id.matches(Regex("[A-Za-z0-9_-]+"))
    }
}
