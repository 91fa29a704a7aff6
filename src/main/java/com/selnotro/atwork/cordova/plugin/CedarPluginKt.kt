/*
 * Action names that CedarPlugin.execute matches against Cordova's action string.
 */
package com.selnotro.atwork.cordova.plugin

const val DELING_OPEN_DOOR = "openDoor"
const val DELING_GET_DEVICE_IDS = "getDeviceIds"
const val DELING_GET_LOCK_RECORD = "getLockRecord"
const val DELING_DELETE_LOCK_RECORD = "deleteLockRecord"
