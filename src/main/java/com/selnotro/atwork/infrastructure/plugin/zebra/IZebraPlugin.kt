/*
 * Contract for a Zebra scanner plugin built on WorkplusPlugin. Results come back through listener
 * objects passed in as arguments, and scanners are addressed by integer id.
 */
package com.selnotro.atwork.infrastructure.plugin.zebra

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

interface IZebraPlugin: WorkplusPlugin {

    fun init(context: Context)

    fun initSetting(context: Context)

    fun bindEventListener(onZebraEventListener: OnZebraEventListener)

    fun getScannerList(listener: OnZebraGetScannerListListener)

    fun connect(scannerId: Int)

    fun disconnect(scannerId: Int)

    /**
     * Returns a nullable String, so callers must handle a null result.
     */
    fun generatePairBarcode(context: Context, bluetoothAddress: String): String?

    fun generatePairBarImage(context: Context, barCode: String): String?

    fun release()


}
