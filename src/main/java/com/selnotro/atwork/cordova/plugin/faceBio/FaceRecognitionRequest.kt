/*
 * Parses the face-recognition type and falls back to "aliyun" when StringUtils reports it empty.
 */
package com.selnotro.atwork.cordova.plugin.faceBio

import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName

class FaceRecognitionRequest(@SerializedName("type") private val _type: String?) {

    val type: String?
        get() = if(StringUtils.isEmpty(_type)) "aliyun" else _type
}
