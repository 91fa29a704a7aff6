/*
 * Gson model of one remote skin theme entry; its local path combines the theme name and the md5.
 */
package com.selnotro.atwork.infrastructure.model.skinTheme

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataItem(

        @SerializedName("theme")
        val theme: String,

        @SerializedName("md5")
        val md5: String,

        @SerializedName("media_id")
        val mediaId: String,

        @SerializedName("version")
        val version: Int,

        @SerializedName("system")
        val system: Boolean
): ISkinThemeData {
        /**
         * Theme "blue" with md5 "ab12" gives "remote/blue/ab12/", so a new md5 means a new folder.
         */
        override val localPathInfix: String
                get() = "remote/$theme/$md5/"
}
