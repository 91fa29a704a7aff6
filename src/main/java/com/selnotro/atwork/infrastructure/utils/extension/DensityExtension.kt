/*
 * Exposes Float and Int extension properties that convert between pixels and dp or sp by
 * delegating to DensityUtil, always yielding Int; px2dp and px2Dp are two spellings of the same
 * conversion.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import com.selnotro.atwork.infrastructure.utils.DensityUtil

/**
 * density 的扩展
 */

val Float.px2dp: Int get() {
    return DensityUtil.px2dip(this)
}

val Float.dp2px: Int get() {
    return DensityUtil.dip2px(this)
}

val Float.sp2px: Int get() {
    return DensityUtil.sp2px(this)
}

val Float.px2Dp: Int get() {
    return DensityUtil.px2dip(this)
}


val Int.px2Dp: Int get() {
    return DensityUtil.px2dip(this)
}

val Int.px2dp: Int get() {
    return DensityUtil.px2dip(this)
}

val Int.dp2px: Int get() {
    return DensityUtil.dip2px(this)
}

val Int.sp2px: Int get() {
    return DensityUtil.sp2px(this)
}
