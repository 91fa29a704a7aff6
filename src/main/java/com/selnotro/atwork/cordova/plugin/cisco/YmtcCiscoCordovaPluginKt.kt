@file:JvmName("YmtcCiscoCordovaPluginKt")

package com.selnotro.atwork.cordova.plugin.cisco

/**
 * 跳转至拨号面板
 */
const val ACTION_GO_TO_DIAL = "goToDial"

/**
 * 拨号
 */
const val ACTION_CALL_LINE = "callLine"
