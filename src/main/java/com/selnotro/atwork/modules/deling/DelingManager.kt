/*
 * Gives callers a fixed IDelingPlugin object for door locks. On each call it first makes sure a
 * plugin is loaded, then hands the context, action and listener to that plugin unchanged.
 * checkPlugin loads the plugin by registering a presenter class name with WorkplusPluginCore and
 * asking it for the IDelingPlugin instance. The only shared state is that plugin reference. Once
 * it is set, it is never replaced.
 */
package com.selnotro.atwork.modules.deling

import android.content.Context

import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.deling.IDelingPlugin
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object DelingManager : IDelingPlugin {

    /**
     * Stays null until a lookup returns an instance; checkPlugin is the only place that writes it.
     */
    private var delingPlugin : IDelingPlugin? = null

    private fun checkPlugin() {
        if (delingPlugin == null) {
            // Registration runs before the lookup on every attempt. A ReflectException from either
            // step is printed and swallowed, which leaves the field null so the next call retries.
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.workplus.deling.plugin.DelingPresenter")
                delingPlugin = WorkplusPluginCore.getPlugin(IDelingPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun openDoor(context: Context, delingOpenDoorAction: DelingOpenDoorAction, listener: WorkplusOpenDoorCallbackListener) {
        checkPlugin()
        // With no plugin loaded, the request is dropped and this object never calls the listener.
        // The other three methods behave the same way.
        delingPlugin?.openDoor(context, delingOpenDoorAction, listener)
    }

    override fun scanDevices(context: Context, listener: WorkplusScanDevicesListener) {
        checkPlugin()
        delingPlugin?.scanDevices(context, listener)
    }

    override fun getLockRecords(context: Context, delingReadRecordsAction: DelingReadRecordsAction, listener: WorkplusGetLockRecordsListener) {
        checkPlugin()
        delingPlugin?.getLockRecords(context, delingReadRecordsAction, listener)
    }

    override fun deleteLockRecords(context: Context, delingDeleteRecordsRequest: DelingDeleteRecordsAction, listener: WorkplusDeleteLockRecordsListener) {
        checkPlugin()
        delingPlugin?.deleteLockRecords(context, delingDeleteRecordsRequest, listener)
    }

}
