/*
 * Carries the file_path and media_id fields that Gson reads from Cordova JSON for an audio
 * translation request, and decides whether they are usable.
 */
package com.selnotro.atwork.cordova.plugin.audioVideo.model

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class TranslateAudioCordovaRequest(@SerializedName("file_path")
                                   val filePath: String = "",
                                   @SerializedName("media_id")
                                   val mediaId: String = "") {

    /**
     * A non-empty media id is enough by itself. Otherwise the path must be non-empty and name an
     * existing file, so two empty fields fail.
     */
    fun legal() : Boolean {
        if (!StringUtils.isEmpty(mediaId)) {
            return true
        }

        return !StringUtils.isEmpty(filePath) && FileUtil.isExist(filePath)
    }

}
