/*
 * Routes every iBeacon operation through a plugin that is loaded by reflection on first use and
 * then cached in one shared field. Each public method first calls checkPlugin and then hands its
 * arguments to the cached plugin, wrapping the caller's callback in a new one that passes code,
 * message and data through unchanged. If loading fails, the field stays null, each call becomes a
 * silent no-op and no callback is ever invoked. The two register methods first run the
 * Bluetooth-admin and then the fine-location permission requests, and call into the plugin only
 * once that chain ends.
 */
package com.selnotro.atwork.modules.ibeacon

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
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
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconCounterPlugin
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.selnotro.atwork.utils.AtworkUtil

/**
 * Being an object, it holds a single plugin reference that is shared by all callers for the life
 * of the process.
 */
internal object IBeaconManager : IBeaconCounterPlugin{

    /**
     * Stays null until a load succeeds, so every method below uses the safe-call operator on it.
     */
    private var iiBeaconPlugin: IBeaconCounterPlugin? = null

    /**
     * Loads only while the field is null, so once a plugin is cached it is never registered again,
     * even after release.
     */
    private fun checkPlugin() {

        if (iiBeaconPlugin ==null) {
            try {
                // Registration must come before getPlugin, since lookup goes by the interface
                // class and the presenter is named here only as a class-name string.
                WorkplusPluginCore.registerPresenterPlugin("com.selnotro.atwork.modules.ibeacon.IBeaconPresenter")
                iiBeaconPlugin = WorkplusPluginCore.getPlugin(IBeaconCounterPlugin::class.java)

                Log.e("ibeacon", "checkPlugin():测试上传问题")

            } catch (e: ReflectException) {
                // The failure is only printed, so the field stays null and the next method call
                // tries the whole load again.
                e.printStackTrace()
            }

        }
    }

    override fun init(context: Context) {

        checkPlugin()
        iiBeaconPlugin?.init(context)

    }

    override fun scanPeripherals(context: Context, scanPeripheralsResult: ScanPeripheralsResult, callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>) {

        checkPlugin()
        // The wrapper forwards the plugin's result as is; a null data from the plugin reaches the
        // caller as null.
        iiBeaconPlugin?.scanPeripherals(context, scanPeripheralsResult, object : IBeaconDataCallBack<List<ScanPeripheralsData>>(){
            override fun onResult(code: Int, message: String, data: List<ScanPeripheralsData>?) {
                callbacks.onResult(code, message, data)
            }
        })

    }

    override fun searchCharacteristics(context: Context, searchCharacteristicsResult: SearchCharacteristicsResult, callbacks: IBeaconDataCallBack<SearchCharacteristicsData>) {

        checkPlugin()
        iiBeaconPlugin?.searchCharacteristics(context, searchCharacteristicsResult, object : IBeaconDataCallBack<SearchCharacteristicsData>(){
            override fun onResult(code: Int, message: String, data: SearchCharacteristicsData?) {
                callbacks.onResult(code, message, data)
            }
        })

    }

    override fun readSNValue(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<ReadSnData>) {
        checkPlugin()
        iiBeaconPlugin?.readSNValue(context, readSnResult, object : IBeaconDataCallBack<ReadSnData>() {
            override fun onResult(code: Int, message: String, data: ReadSnData?) {
                callbacks.onResult(code, message, data)
            }

        })

    }

    override fun writeSn(context: Context, readSnResult: ReadSnResult, callbacks: IBeaconDataCallBack<WriteStateData>) {
        checkPlugin()
        iiBeaconPlugin?.writeSn(context, readSnResult, object : IBeaconDataCallBack<WriteStateData>() {
            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                callbacks.onResult(code, message, data)
            }

        })
    }

    override fun writeMajor(context: Context, writeMajorResult: WriteMajorResult, callbacks: IBeaconDataCallBack<WriteStateData>) {
        checkPlugin()
        iiBeaconPlugin?.writeMajor(context, writeMajorResult, object : IBeaconDataCallBack<WriteStateData>() {
            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                callbacks.onResult(code, message, data)
            }

        })
    }

    override fun writeMinor(context: Context, writeMinorResult: WriteMinorResult, callbacks: IBeaconDataCallBack<WriteStateData>) {
        checkPlugin()
        iiBeaconPlugin?.writeMinor(context, writeMinorResult, object : IBeaconDataCallBack<WriteStateData>() {
            override fun onResult(code: Int, message: String, data: WriteStateData?) {
                callbacks.onResult(code, message, data)
            }

        })

    }

    /**
     * The plugin call runs inside the permission callback, so it waits for the user's answers to
     * both permission prompts.
     */
    override fun registerScanIBeacon(context: Activity) {
        checkPlugin()
        iiBeaconPlugin?.apply {
            // checkPermissions calls back for denied permissions too, so the plugin is registered
            // whatever result is passed in.
            checkPermissions(context) {
                registerScanIBeacon(context)
            }
        }
    }

    /**
     * The permission parameter is never read; the plugin receives the code produced by
     * checkPermissions instead.
     */
    override fun registerIBeacon(context: Activity, permission: Int, registerIbeaconResult: RegisterIbeaconResult, callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>) {
        checkPlugin()
        iiBeaconPlugin?.apply {
            checkPermissions(context) {
                // Here it is the -1, -2 or -3 result, so for example a refused location request
                // reaches the plugin as -3.
                registerIBeacon(context, it,  registerIbeaconResult, object : IBeaconDataCallBack<List<ScanPeripheralsData>>(){
                    override fun onResult(code: Int, message: String, data: List<ScanPeripheralsData>?) {
                        callbacks.onResult(code, message, data)
                    }

                })
            }
        }
    }

    override fun startScan(context: Context, callbacks: IBeaconDataCallBack<List<ScanPeripheralsData>>) {
        checkPlugin()
        iiBeaconPlugin?.startScan(context, object : IBeaconDataCallBack<List<ScanPeripheralsData>>() {
            override fun onResult(code: Int, message: String, data: List<ScanPeripheralsData>?) {
                callbacks.onResult(code, message, data)
            }
        })
    }

    override fun stopScan() {

        checkPlugin()
        // Inside apply, these calls go to the plugin rather than to this object, so stopScan does
        // not recurse into itself.
        iiBeaconPlugin?.apply {
            stopScan()
            // Release runs right after stopping, but the released plugin stays cached in the field
            // and is reused on the next call.
            release()
        }

    }

    override fun release() {
        checkPlugin()
        iiBeaconPlugin?.release()
    }

    // doAny gets -1 when both permissions are granted, -2 when bluetooth admin is denied, -3 when location is denied
    private fun checkPermissions(context: Activity, doAny: (permission: Int) -> Unit) {

        // Location is requested only after Bluetooth admin is granted, so a denial of the first
        // permission skips the location prompt entirely.
        PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(context, arrayOf(Manifest.permission.BLUETOOTH_ADMIN), object : PermissionsResultAction() {
                override fun onGranted() {
                    PermissionsManager.getInstance()
                        .requestPermissionsIfNecessaryForResult(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionsResultAction() {
                            override fun onGranted() {
                                // Reached only when both requests have succeeded, whether the
                                // permissions were already held or were just granted.
                                doAny(-1)
                            }

                            override fun onDenied(permission: String) {
                                // Shows the settings alert for the permission named in the
                                // callback before reporting the denial code.
                                AtworkUtil.popAuthSettingAlert(context, permission)
                                doAny(-3)
                            }
                        })
                }

                override fun onDenied(permission: String) {
                    // The alert runs before doAny, so the plugin call in the caller starts while
                    // the alert is showing.
                    AtworkUtil.popAuthSettingAlert(context, permission)
                    doAny(-2)
                }
            })

    }

}
