package com.velbevan.workplus.skin.theme.domain.iconfont

import com.google.gson.annotations.SerializedName

/**
 * "glyphs":[
 *    {
 *      "name":"1、", 图标名称
 *      "font_class":"a-1z", 图标代码
 *      "unicode":"e600", 图标 unicode
 *      "unicode_decimal":59392 图标 unicode 十进制
 *    }
 */
data class Iconfont(
    @SerializedName("name")
    val name: String?,
    @SerializedName("font_class")
    val fontClass: String?,
    @SerializedName("unicode")
    val unicode: String?,
    @SerializedName("unicode_decimal")
    val unicodeDecimal: Int?
)
