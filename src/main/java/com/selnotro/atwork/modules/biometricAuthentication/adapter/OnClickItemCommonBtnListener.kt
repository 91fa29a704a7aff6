/*
 * Callback for taps on a settings row; it receives the row view and the row's adapter position.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import com.selnotro.atwork.modules.common.component.CommonItemView

interface OnClickItemCommonBtnListener {

    /**
     * 点击公共按钮触发
     */
    fun onClick(commonItemView: CommonItemView, pos: Int)


}
