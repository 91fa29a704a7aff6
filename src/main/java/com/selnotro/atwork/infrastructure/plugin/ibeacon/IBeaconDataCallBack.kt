package com.selnotro.atwork.infrastructure.plugin.ibeacon

/**
 * Answer of an iBeacon call: a code, a message and the data, which is null when there is none.
 */
abstract class IBeaconDataCallBack<T> {
    abstract fun onResult(code: Int, message: String, data: T?)
}
