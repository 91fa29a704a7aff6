package com.velbevan.workplus.vo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 通用标签样式
 */
@Parcelize
class CommonTextLabel(var itemType: String = "",
                      var leftText: String = "",
                      var leftDrawableRes: Int = -1,
                      var leftDrawablePos: Int = -1,
                      var rightText: String = "",
                      var rightDrawableRes: Int = -1,
                      var rightDrawablePos: Int = -1): Parcelable
