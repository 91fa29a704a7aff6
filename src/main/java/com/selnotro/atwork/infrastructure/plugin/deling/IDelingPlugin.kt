/*
 * Declares the door-lock calls of the Deling plugin, which callers get through
 * WorkplusPluginCore.getPlugin; each call takes its own action model and answers through its own
 * listener type from DelingListeners.
 */
package com.selnotro.atwork.infrastructure.plugin.deling

import android.content.Context
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

/** Door locks of the Deling access system, reached over Bluetooth. */
interface IDelingPlugin : WorkplusPlugin {
    fun openDoor(context: Context, delingOpenDoorAction: DelingOpenDoorAction, listener: WorkplusOpenDoorCallbackListener)
    /**
     * The one call with no action input: the lock ids it finds arrive as an array.
     */
    fun scanDevices(context: Context, listener: WorkplusScanDevicesListener)
    fun getLockRecords(context: Context, delingReadRecordsAction: DelingReadRecordsAction, listener: WorkplusGetLockRecordsListener)
    fun deleteLockRecords(context: Context, delingDeleteRecordsRequest: DelingDeleteRecordsAction, listener: WorkplusDeleteLockRecordsListener)
}
