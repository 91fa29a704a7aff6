/*
 * Click callback that receives the CommonItemView involved and its position.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.modules.common.component.CommonItemView

interface OnClickItemSwitchBtnListener {
    fun onClick(item: CommonItemView, pos: Int)
}
