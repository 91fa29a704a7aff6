/*
 * Declares the iBeacon plugin that callers get through WorkplusPluginCore.getPlugin. Each call
 * that answers does so through an IBeaconDataCallBack whose type argument names the data it
 * delivers, null when there is none. The scanning calls deliver lists of ScanPeripheralsData, the
 * write calls a WriteStateData.
 */
package com.selnotro.atwork.infrastructure.plugin.ibeacon

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

/**
 * iBeacon scanning, sign-in registration and beacon configuration over Bluetooth.
 */
interface IBeaconCounterPlugin : WorkplusPlugin {
    fun init(context: Context)
    fun scanPeripherals(context: Context, scanPeripheralsResult: ScanPeripheralsResult, callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>)
    fun searchCharacteristics(context: Context, searchCharacteristicsResult: SearchCharacteristicsResult, callbacks: IBeaconDataCallBack<SearchCharacteristicsData>)
    fun readSNValue(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<ReadSnData>)
    /**
     * Takes the same ReadSnResult input as readSNValue but answers with a write state instead of
     * the read data.
     */
    fun writeSn(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<WriteStateData>)
    fun writeMajor(context: Context, writeMajorResult: WriteMajorResult, callbacks: IBeaconDataCallBack<WriteStateData>)
    fun writeMinor(context: Context, writeMinorResult: WriteMinorResult, callbacks: IBeaconDataCallBack<WriteStateData>)
    fun registerScanIBeacon(context: Activity)
    /**
     * Besides its input it needs an Activity and a permission number, and it answers with scanned
     * peripherals, as scanPeripherals and startScan do.
     */
    fun registerIBeacon(context: Activity, permission: Int, registerIbeaconResult: RegisterIbeaconResult, callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>)
    fun startScan(context: Context, callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>)
    /**
     * stopScan and release take no callback, so their outcome is not reported to the caller.
     */
    fun stopScan()
    fun release()
}
