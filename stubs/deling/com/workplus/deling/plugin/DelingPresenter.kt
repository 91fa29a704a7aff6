/*
 * Stand-in for com.workplus.deling.plugin.DelingPresenter, the app's module for the Deling door
 * locks (reached over Bluetooth with the maker's SDK; neither is on Maven Central). DelingManager
 * loads it by name through WorkplusPluginCore. There is no Bluetooth here: Air plays the locks in
 * reach (their pid, password and the records of their openings) and the presenter answers as a
 * lock would.
 */
package com.workplus.deling.plugin

import android.content.Context
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.plugin.deling.IDelingPlugin
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener

class DelingPresenter : BasePresenter(), IDelingPlugin {

    class Lock(val pid: String, val password: String) {
        val records = ArrayList<Map<String, Any>>()
    }

    /** The locks in Bluetooth reach, by lock id. */
    object Air {
        internal val locks = LinkedHashMap<String, Lock>()

        @JvmStatic
        fun place(lockId: String, pid: String, password: String) {
            locks[lockId] = Lock(pid, password)
        }

        @JvmStatic
        fun clear() {
            locks.clear()
        }
    }

    override fun scanDevices(context: Context, listener: WorkplusScanDevicesListener) {
        listener.onScanned(Air.locks.keys.toTypedArray())
    }

    /** The first key whose lock is in reach and whose pid is the lock's opens it (status 0). */
    override fun openDoor(context: Context, delingOpenDoorAction: DelingOpenDoorAction, listener: WorkplusOpenDoorCallbackListener) {
        for (key in delingOpenDoorAction.keyInfoList) {
            val lock = Air.locks[key.lockId] ?: continue
            if (lock.pid == key.pid) {
                lock.records.add(mapOf("user_id" to (delingOpenDoorAction.userId ?: ""), "time" to System.currentTimeMillis()))
                listener.onOpened(0, "opened")
                return
            }
        }
        listener.onOpened(-1, "no lock in reach for the keys")
    }

    override fun getLockRecords(context: Context, delingReadRecordsAction: DelingReadRecordsAction, listener: WorkplusGetLockRecordsListener) {
        val lock = Air.locks[delingReadRecordsAction.deviceId]
        if (null == lock || lock.password != delingReadRecordsAction.devicePassword) {
            listener.onRead(0, null)
            return
        }
        listener.onRead(lock.records.size, lock.records.drop(delingReadRecordsAction.recordIndex))
    }

    override fun deleteLockRecords(context: Context, delingDeleteRecordsRequest: DelingDeleteRecordsAction, listener: WorkplusDeleteLockRecordsListener) {
        val lock = Air.locks[delingDeleteRecordsRequest.deviceId]
        if (null == lock || lock.password != delingDeleteRecordsRequest.devicePassword) {
            listener.onDelete(-1)
            return
        }
        lock.records.clear()
        listener.onDelete(0)
    }
}
