/*
 * Integer codes for the floating webview action: closed, or one of two bottom corners.
 */
package com.selnotro.atwork.infrastructure.model.setting

class WebviewFloatActionSetting {

    companion object {
        const val CLOSE = -1

        const val BOTTOM_LEFT = 0
        const val BOTTOM_RIGHT = 1
    }
}
