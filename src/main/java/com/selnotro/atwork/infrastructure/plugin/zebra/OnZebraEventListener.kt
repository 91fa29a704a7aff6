/*
 * Callback through which Zebra scan events reach the caller as ZebraEventResult objects.
 */
package com.selnotro.atwork.infrastructure.plugin.zebra

import com.selnotro.atwork.infrastructure.model.zebra.ZebraEventResult

/***
 * zebra扫描事件回调
 */
interface OnZebraEventListener {

    fun onEvent(zebraEventsResult: ZebraEventResult)

}
