/*
 * Connects JavaScript calls from a Cordova web view to the iBeacon and Bluetooth work done by
 * IBeaconManager. execute matches the action name and uses Gson to parse the JSON argument array
 * into a typed request. For every action except jumpToSetting, it first runs checkPermissions,
 * which asks for Bluetooth-admin and then fine-location permission and passes the outcome to that
 * action's lambda. Each manager call gets an IBeaconDataCallBack that builds a JSON envelope with
 * code, message and usually value, sends it with OK or ERROR status, then calls success on the
 * same context. checkPermissions also writes registerCode, which the registerIbeacon branch reads
 * when permission is refused.
 */
package com.selnotro.atwork.cordova.plugin.ibeacon

import android.Manifest
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.ibeacon.JumpSettingResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnData
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanIbeaconResult
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsData
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteStateData
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack
import com.selnotro.atwork.modules.ibeacon.IBeaconManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.IntentUtil
import com.google.gson.Gson
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cordova plugin whose execute method answers asynchronously: it returns as soon as work is
 * started, and replies reach JavaScript later through the CallbackContext that each branch
 * captures in its callbacks.
 */
class IBeaconPlugin : CordovaPlugin() {
    /**
     * One Gson instance shared by all actions; it turns the JSON text of args into arrays of
     * request models.
     */
    val gson = Gson()
    /**
     * Overwritten with the context of each execute call; the action branches capture their own
     * callbackContext parameter rather than reading this field.
     */
    var callbackCtx: CallbackContext? = null
    /**
     * Starts at -1 and is set by checkPermissions to SUCCESS_CODE, PERMISSION_BLUETOOTH or
     * PERMISSION_LOCATION. Only the registerIbeacon denial reply reads it, so that reply can tell
     * which permission step failed.
     */
    var registerCode = -1

    /**
     * Returns true for each of the ten listed actions once the work is started, even if a
     * permission prompt or Bluetooth callback is still pending. Any other action reaches return
     * false, which Cordova reports to JavaScript as an invalid action.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        callbackCtx = callbackContext

        when(action){
            START_SCAN_IBEACON -> {
                checkPermissions {
                    if (it) {
                        //扫描iBeacon
                        val data = gson.fromJson(args.toString(), Array<ScanIbeaconResult>::class.java).toMutableList()
                        // If the args array is empty, no scan is started and no reply is sent for
                        // this call.
                        if(data.isNotEmpty()){
                            IBeaconManager.startScan(cordova.activity, object : IBeaconDataCallBack<List<ScanPeripheralsData>>() {
                                override fun onResult(code: Int, msg: String, scanData: List<ScanPeripheralsData>?) {
                                    // Success requires a list that is both non-null and non-empty.
                                    // An empty list is answered with ERROR status, using the
                                    // manager's own code and msg.
                                    if (scanData != null && scanData.isNotEmpty()) {
                                        val array = JSONArray()
                                        (0 until scanData.size).forEach { index ->
                                            val obj = JSONObject()
                                            // Each beacon becomes {device_id, major, minor, rssi},
                                            // with device_id taken from deviceUuid. For example,
                                            // two beacons found give a value array of two such
                                            // objects in scan order.
                                            obj.put("device_id", scanData[index].deviceUuid)
                                            obj.put("major", scanData[index].devicemMajor)
                                            obj.put("minor", scanData[index].deviceMinor)
                                            obj.put("rssi", scanData[index].deviceRssi)
                                            array.put(obj)
                                        }
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", "返回成功")
                                        object1.put("value", array)
                                        // The OK envelope has the manager's code, a fixed success
                                        // message and the device array as value.
                                        val pluginResult = PluginResult(PluginResult.Status.OK, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    } else {
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", msg)
                                        // This error reply has no value key, unlike the error
                                        // replies of the other Bluetooth actions, which set value
                                        // to an empty string.
                                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    }
                                }
                            })
                        }
                    } else {
                        // Reached when checkPermissions reports false. ERROR_CODE (0) and a fixed
                        // location-unavailable message are sent, whichever of the two permissions
                        // was refused.
                        val object1 = JSONObject()
                        object1.put("code", ERROR_CODE)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }
                    }
                return true
            }

            SEARCH_CHARACTERISTICS -> {
                checkPermissions {
                    if (it) {
                        // Only the first parsed SearchCharacteristicsResult goes to the manager;
                        // any later elements of the args array are ignored.
                        val data = gson.fromJson(args.toString(), Array<SearchCharacteristicsResult>::class.java).toMutableList()
                        //连接iBeacon
                        if(data.isNotEmpty()){
                            IBeaconManager.searchCharacteristics(cordova.activity, data[0], object : IBeaconDataCallBack<SearchCharacteristicsData>() {
                                override fun onResult(code: Int, msg: String, connectData: SearchCharacteristicsData?) {
                                    // A non-null SearchCharacteristicsData counts as success. Its
                                    // majorId, minorId and snId are sent as value under the keys
                                    // majorId, minorId and sn_id.
                                    if (connectData != null) {
                                        val connectObject = JSONObject()
                                        connectObject.put("majorId", connectData.majorId)
                                        connectObject.put("minorId", connectData.minorId)
                                        connectObject.put("sn_id", connectData.snId)
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", "获取成功")
                                        object1.put("value", connectObject)
                                        val pluginResult = PluginResult(PluginResult.Status.OK, object1)

                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    } else {
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", msg)
                                        // The failure reply sets value to an empty string, so the
                                        // JavaScript side always finds the key, even when there is
                                        // no data.
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)

                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val object1 = JSONObject()
                        object1.put("code", ERROR_CODE)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }
                    }

                    return true
            }

            SCAN_PERIPHERALS -> {
                checkPermissions {
                    if (it) {
                        // Parsed into ScanPeripheralsResult models. The first element configures
                        // scanPeripherals, and an empty array means no scan and no reply.
                        val data = gson.fromJson(args.toString(), Array<ScanPeripheralsResult>::class.java).toMutableList()
                        //扫描蓝牙设备
                        if(data.isNotEmpty()){
                        IBeaconManager.scanPeripherals(cordova.activity, data[0], object : IBeaconDataCallBack<List<ScanPeripheralsData>>() {
                            override fun onResult(code: Int, msg: String, connectData: List<ScanPeripheralsData>?) {
                                // As with the iBeacon scan, a null or empty device list is treated
                                // as failure.
                                if (connectData != null && connectData.isNotEmpty()) {
                                    val array = JSONArray()
                                    (0 until connectData.size).forEach { index ->
                                        val obj = JSONObject()
                                        // Peripherals are reported with id, name, rssi and
                                        // platform, not the major/minor pair that the iBeacon scan
                                        // returns.
                                        obj.put("device_id", connectData[index].deviceId)
                                        obj.put("device_name", connectData[index].deviceName)
                                        obj.put("device_rssi", connectData[index].deviceRssi)
                                        obj.put("device_platform", connectData[index].devicePlatform)
                                        array.put(obj)
                                    }
                                    val object1 = JSONObject()
                                    object1.put("code", code)
                                    object1.put("message", "返回成功")
                                    object1.put("value", array)
                                    val pluginResult = PluginResult(PluginResult.Status.OK, object1)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                } else {
                                    val object1 = JSONObject()
                                    // The manager message asking for Bluetooth permission is
                                    // matched exactly and answered with code 1, the same number as
                                    // SUCCESS_CODE. Every other failure gets ERROR_CODE 0, and the
                                    // callback's own code is not used in this branch. For example,
                                    // msg "请打开蓝牙权限" gives code 1 with ERROR status.
                                    if (msg == "请打开蓝牙权限") {
                                        object1.put("code", 1)
                                    } else {
                                        object1.put("code", ERROR_CODE)
                                    }
                                    object1.put("message", msg)
                                    object1.put("value", "")
                                    val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                                    callbackContext.sendPluginResult(pluginResult)
                                    callbackContext.success()
                                }
                            }
                        })
                        }
                    } else {
                        // Permission refusal gets the same fixed reply as the other Bluetooth
                        // actions.
                        val object1 = JSONObject()
                        object1.put("code", ERROR_CODE)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }

                    }
                return true
            }

            STOP_SCAN_IBEACON -> {
                checkPermissions {
                        if (it) {
                            // The array is parsed only to check that it is non-empty; stopScan
                            // takes no arguments.
                            val data = gson.fromJson(args.toString(), Array<ScanIbeaconResult>::class.java).toMutableList()
                            if(data.isNotEmpty()){
                                // On the granted path this branch only stops the scan and sends
                                // nothing back to JavaScript.
                                IBeaconManager.stopScan()
                            }
                        } else {
                            // A permission refusal still gets the location-unavailable error
                            // reply, even though no scan is started here.
                            val object1 = JSONObject()
                            object1.put("code", ERROR_CODE)
                            object1.put("message", "定位无法使用！")
                            val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                            callbackContext.sendPluginResult(pluginResult)
                            callbackContext.success()
                        }
                    }
                return true
            }

            WRITE_MAJOR -> {
                checkPermissions {
                    if (it) {
                        val data = gson.fromJson(args.toString(), Array<WriteMajorResult>::class.java).toMutableList()
                        if(data.isNotEmpty()){
                            // The first WriteMajorResult is passed to the manager, and the outcome
                            // arrives later as WriteStateData.
                            IBeaconManager.writeMajor(cordova.activity, data[0], object : IBeaconDataCallBack<WriteStateData>() {
                                override fun onResult(code: Int, msg: String, writeMajorData: WriteStateData?) {
                                    if (writeMajorData != null) {
                                        val object1 = JSONObject()
                                        // On success, code and message come from the returned
                                        // WriteStateData, not from the callback's code and msg;
                                        // value is always an empty string.
                                        object1.put("code", writeMajorData.code)
                                        object1.put("message", writeMajorData.message)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.OK, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    } else {
                                        val object1 = JSONObject()
                                        // When WriteStateData is null, the callback's code and msg
                                        // are forwarded with ERROR status.
                                        object1.put("code", code)
                                        object1.put("message", msg)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val object1 = JSONObject()
                        object1.put("code", ERROR_CODE)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }
                    }

                return true
            }

            WRITE_MINOR -> {
                checkPermissions {
                    if (it) {
                        val data = gson.fromJson(args.toString(), Array<WriteMinorResult>::class.java).toMutableList()
                        if(data.isNotEmpty()){
                            // Same flow as writeMajor, but the first WriteMinorResult is sent to
                            // writeMinor.
                            IBeaconManager.writeMinor(cordova.activity, data[0], object : IBeaconDataCallBack<WriteStateData>() {
                                override fun onResult(code: Int, msg: String, writeMinorData: WriteStateData?) {
                                    if (writeMinorData != null) {
                                        val object1 = JSONObject()
                                        // Code and message again come from WriteStateData, so a
                                        // write that the manager reports as failed still arrives
                                        // with OK status if the data object is present.
                                        object1.put("code", writeMinorData.code)
                                        object1.put("message", writeMinorData.message)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.OK, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    } else {
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", msg)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val object1 = JSONObject()
                        object1.put("code", ERROR_CODE)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }
                    }
                return true
            }

            WRITE_SN -> {
                checkPermissions {
                    if (it) {
                        // The serial-number write parses its input into the ReadSnResult model,
                        // the same one readSNValue uses.
                        val data = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java).toMutableList()
                        if(data.isNotEmpty()){
                            IBeaconManager.writeSn(cordova.activity, data[0], object : IBeaconDataCallBack<WriteStateData>() {
                                override fun onResult(code: Int, msg: String, writeMinorData: WriteStateData?) {
                                    if (writeMinorData != null) {
                                        val object1 = JSONObject()
                                        // Code and message are forwarded from the returned
                                        // WriteStateData, as in the major and minor writes.
                                        object1.put("code", writeMinorData.code)
                                        object1.put("message", writeMinorData.message)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.OK, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    } else {
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", msg)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val object1 = JSONObject()
                        object1.put("code", ERROR_CODE)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }
                    }
                return true
            }

            JUMP_SETTING -> {
                // Runs without the permission check and sends no reply; it only opens a system
                // settings screen.
                val data = gson.fromJson(args.toString(), Array<JumpSettingResult>::class.java).toMutableList()
                // TextUtils.isEmpty treats both null and an empty string as empty. For example,
                // [{"type":"ble"}] opens Bluetooth settings, while [] or [{"type":""}] opens
                // location settings.
                if(data.isNotEmpty()&&!TextUtils.isEmpty(data[0].type)){
                    IntentUtil.startBLESetting(cordova.activity)
                }else{
                    IntentUtil.startLocationSetting(cordova.activity)
                }
                return true
            }

            READ_SN -> {
                checkPermissions {
                    if (it) {
                        val data = gson.fromJson(args.toString(), Array<ReadSnResult>::class.java).toMutableList()
                        if(data.isNotEmpty()){
                            // The first ReadSnResult selects the device to read, and the serial
                            // value arrives later as ReadSnData.
                            IBeaconManager.readSNValue(cordova.activity, data[0], object : IBeaconDataCallBack<ReadSnData>() {
                                override fun onResult(code: Int, msg: String, readSNData: ReadSnData?) {
                                    if (readSNData != null) {
                                        val snObject = JSONObject()
                                        // The value object holds only sn_value, and the reply code
                                        // is the callback's code.
                                        snObject.put("sn_value", readSNData.snValue)
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", "读取成功")
                                        object1.put("value", snObject)
                                        val pluginResult = PluginResult(PluginResult.Status.OK, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    } else {
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", msg)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val object1 = JSONObject()
                        object1.put("code", ERROR_CODE)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }
                    }
                return true
            }

            REGISTER_IBEACON -> {
                checkPermissions {
                    if (it) {
                        val data = gson.fromJson(args.toString(), Array<RegisterIbeaconResult>::class.java).toMutableList()
                        if(data.isNotEmpty()){
                            // REGISTER_ERROR_CODE (-1) is passed to the manager along with the
                            // first request. The found beacons come back as the same
                            // ScanPeripheralsData list that startScan uses.
                            IBeaconManager.registerIBeacon(cordova.activity, REGISTER_ERROR_CODE, data[0], object : IBeaconDataCallBack<List<ScanPeripheralsData>>() {
                                override fun onResult(code: Int, msg: String, loginData: List<ScanPeripheralsData>?) {
                                    if (loginData != null && loginData.isNotEmpty()) {
                                        val array = JSONArray()
                                        (0 until loginData.size).forEach { index ->
                                            val obj = JSONObject()
                                            // Beacons are serialised exactly as in the iBeacon
                                            // scan: device_id from deviceUuid, then major, minor
                                            // and rssi.
                                            obj.put("device_id", loginData[index].deviceUuid)
                                            obj.put("major", loginData[index].devicemMajor)
                                            obj.put("minor", loginData[index].deviceMinor)
                                            obj.put("rssi", loginData[index].deviceRssi)
                                            array.put(obj)
                                        }
                                        val object1 = JSONObject()
                                        // Success always uses SUCCESS_CODE 1, whatever code the
                                        // callback supplied, unlike the scan branch, which
                                        // forwards it.
                                        object1.put("code", SUCCESS_CODE)
                                        object1.put("message", "注册成功")
                                        object1.put("value", array)
                                        val pluginResult = PluginResult(PluginResult.Status.OK, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    } else {
                                        val object1 = JSONObject()
                                        object1.put("code", code)
                                        object1.put("message", msg)
                                        object1.put("value", "")
                                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                                        callbackContext.sendPluginResult(pluginResult)
                                        callbackContext.success()
                                    }
                                }
                            })
                        }
                    } else {
                        val object1 = JSONObject()
                        // checkPermissions assigns registerCode just before calling doAny(false).
                        // So the code is -2 when Bluetooth-admin was refused and -3 when location
                        // was refused; for example, Bluetooth granted and location denied gives
                        // code -3.
                        object1.put("code", registerCode)
                        object1.put("message", "定位无法使用！")
                        val pluginResult = PluginResult(PluginResult.Status.ERROR, object1)
                        callbackContext.sendPluginResult(pluginResult)
                        callbackContext.success()
                    }
                    }
                return true
            }

            else -> {

            }
        }

        // Reached only for action names that match none of the constants, including a null action.
        return false
    }

    /**
     * 权限检查
     */
    private fun checkPermissions(doAny: (Boolean) -> Unit) {
        //检测蓝牙权限
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.BLUETOOTH_ADMIN),
                object : PermissionsResultAction() {
                    // Location is requested only inside the Bluetooth-admin grant. doAny therefore
                    // receives true only after both grants, and false from whichever refusal comes
                    // first.
                    override fun onGranted() {
                        // Fine-location permission is requested second, from within the
                        // Bluetooth-admin grant callback.
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            object : PermissionsResultAction() {
                                override fun onGranted() {
                                    // registerCode is set before doAny, so the registerIbeacon
                                    // branch reads the current outcome and not the previous
                                    // call's.
                                    registerCode = SUCCESS_CODE
                                    doAny(true)
                                }

                                override fun onDenied(permission: String) {
                                    // Marks a location refusal so that the registerIbeacon reply
                                    // can report -3.
                                    registerCode = PERMISSION_LOCATION
                                    // Shows the settings alert for the refused permission before
                                    // reporting false to the action.
                                    AtworkUtil.popAuthSettingAlert(cordova.activity, permission);
                                    doAny(false)
                                }
                            })
                    }

                    // A Bluetooth-admin refusal skips the location request entirely and records
                    // PERMISSION_BLUETOOTH.
                    override fun onDenied(permission: String) {
                        registerCode = PERMISSION_BLUETOOTH
                        // The same settings alert is shown for the refused Bluetooth-admin
                        // permission before doAny(false).
                        AtworkUtil.popAuthSettingAlert(cordova.activity, permission);
                        doAny(false)
                    }
                })
    }

    /**
     * The action names must match the strings that JavaScript passes to exec for this plugin. The
     * numeric constants fill the code field of the reply envelopes.
     */
    companion object {
        /**
         * Listed in the same order as the when branches in execute.
         */
        const val START_SCAN_IBEACON: String = "startScanIbeacon"
        const val SEARCH_CHARACTERISTICS: String = "searchCharacteristics"
        const val SCAN_PERIPHERALS: String = "scanPeripherals"
        const val STOP_SCAN_IBEACON: String = "stopScanIbeacon"
        const val WRITE_MAJOR: String = "writeMajor"
        const val WRITE_MINOR: String = "writeMinor"
        const val WRITE_SN: String = "writeSNValue"
        const val JUMP_SETTING: String = "jumpToSetting"
        const val READ_SN: String = "readSNValue"
        const val REGISTER_IBEACON: String = "registerIbeacon"
        /**
         * Passed to registerIBeacon as its code argument; it is the same number that registerCode
         * starts with.
         */
        const val REGISTER_ERROR_CODE = -1
        /**
         * Used for location-unavailable replies and for scanPeripherals failures other than the
         * Bluetooth-permission message.
         */
        const val ERROR_CODE = 0
        /**
         * Used by the registerIbeacon success reply and stored in registerCode when both
         * permissions are granted.
         */
        const val SUCCESS_CODE = 1
        /**
         * Stored in registerCode when Bluetooth-admin permission is refused.
         */
        const val PERMISSION_BLUETOOTH = -2
        /**
         * Stored in registerCode when fine-location permission is refused after Bluetooth-admin
         * was granted.
         */
        const val PERMISSION_LOCATION = -3
    }
}
