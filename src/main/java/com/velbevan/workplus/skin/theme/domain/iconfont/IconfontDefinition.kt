package com.velbevan.workplus.skin.theme.domain.iconfont

import com.google.gson.annotations.SerializedName

/**
 * 字体图标库配置
 */
data class IconfontDefinition(
    @SerializedName("font_family")
    val fontFamily: String,
    @SerializedName("glyphs")
    val glyphs: List<Iconfont>

) {

    //由 glyphs 的 unicodeDecimal 生成的不可变 set, 便于查询
    var glyphsSet: Set<Int>? = null


    /**
     * 重新构造 glyphsSet;
     * 切记!!! 若 glyphs值有变化, [buildGlyphsSet] 方法需要再次调用
     */
    fun buildGlyphsSet() {
        // Glyphs whose unicodeDecimal is null are dropped, and duplicate code points collapse into
        // a single entry.
        glyphsSet = this.glyphs
            .mapNotNull {
                it.unicodeDecimal
            }
            .toSet()
    }

}
