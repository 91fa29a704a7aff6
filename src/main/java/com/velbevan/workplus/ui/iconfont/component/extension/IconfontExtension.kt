@file:JvmName("IconfontExtension")

package com.velbevan.workplus.ui.iconfont.component.extension

import com.mikepenz.iconics.IconicsDrawable

/** an icon drawable can be shown when it has an icon, or at least an icon text */
fun IconicsDrawable.iconfontLegal(): Boolean = null != icon || !iconText.isNullOrEmpty()
