package com.selnotro.atwork.infrastructure.plugin.deling

/** Answer of opening a door: the lock's status and message. */
interface WorkplusOpenDoorCallbackListener {
    fun onOpened(status: Int, msg: String)
}

/** The ids of the door locks a scan found. */
interface WorkplusScanDevicesListener {
    fun onScanned(deviceIds: Array<out String>)
}

/** A lock's records: their total and the records read. */
interface WorkplusGetLockRecordsListener {
    fun onRead(totalCount: Int, records: List<Any>?)
}

/** The lock's result of deleting its records. */
interface WorkplusDeleteLockRecordsListener {
    fun onDelete(result: Int)
}
