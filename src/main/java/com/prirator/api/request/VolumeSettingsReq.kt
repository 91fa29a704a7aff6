/*
 * Holds three boolean volume flags, all of which default to false.
 */
package com.prirator.api.request

class VolumeSettingsReq(

        /**
         * 显示数字水印
         */
        var showWatermark:Boolean = false,
        /**
         * 只读状态
         */
        var readOnly:Boolean = false,
        var shareable:Boolean = false
)
