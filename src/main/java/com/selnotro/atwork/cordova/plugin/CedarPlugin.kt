/*
 * Connects Cordova actions to DelingManager for door locks: opening a door, scanning device ids,
 * and reading or deleting lock records. execute picks a handler by action name, and each handler
 * runs its work inside requestPermission. That work starts only after fine location and then
 * coarse location are both granted. The work methods that take arguments parse rawArgs into a
 * request object with NetGsonHelper.fromCordovaJson and call error() if parsing gives null.
 * Otherwise they pass a listener to DelingManager that answers the callback context. Only the
 * open-door reply keeps the callback open for further results.
 */
package com.selnotro.atwork.cordova.plugin

import android.Manifest
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.DelingDeleteRecordsResponse
import com.selnotro.atwork.cordova.plugin.model.DelingOpenDoorResponse
import com.selnotro.atwork.cordova.plugin.model.DelingReadRecordsResponse
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.deling.DelingManager
import com.selnotro.atwork.utils.AtworkUtil
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

class CedarPlugin : ContactPlugin() {

    /**
     * Returns true for the four action names in CedarPluginKt and false for any other name, which
     * Cordova reports to the page as an invalid action.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            DELING_OPEN_DOOR -> {
                openDoor(rawArgs, callbackContext)
                return true
            }
            DELING_GET_DEVICE_IDS -> {
                getDeviceIds(callbackContext)
                return true
            }
            DELING_GET_LOCK_RECORD -> {
                getLockRecords(rawArgs, callbackContext)
                return true
            }
            DELING_DELETE_LOCK_RECORD -> {
                deleteLockRecord(rawArgs, callbackContext)
                return true
            }
        }
        return false
    }

    private fun deleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission {
            doDeleteLockRecord(rawArgs, callbackContext)
        }
    }

    private fun doDeleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        // Because let is inline, the return inside the block leaves doDeleteLockRecord itself, so
        // a null parse ends with a bare error() and no call to DelingManager.
        val deleteRecordsRequest = NetGsonHelper.fromCordovaJson(rawArgs, DelingDeleteRecordsAction::class.java) ?: let {
            callbackContext.error()
            return
        }
        DelingManager.deleteLockRecords(AtworkApplicationLike.baseApplication, deleteRecordsRequest, object : WorkplusDeleteLockRecordsListener {
            override fun onDelete(result: Int) {
                LogUtil.e("doDeleteLockRecord -> $result")
                // The result code is wrapped unchanged in the response and sent as a single
                // success, which closes the callback.
                val response = DelingDeleteRecordsResponse(result)
                callbackContext.success(response)
            }
        })
    }

    private fun getLockRecords(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission {
            doGetLockRecords(rawArgs, callbackContext)
        }
    }

    private fun doGetLockRecords(rawArgs: String, callbackContext: CallbackContext) {
        val readRecordsRequest = NetGsonHelper.fromCordovaJson(rawArgs, DelingReadRecordsAction::class.java) ?: let {
            callbackContext.error()
            return
        }
        DelingManager.getLockRecords(BaseApplicationLike.baseApplication, readRecordsRequest, object : WorkplusGetLockRecordsListener {
            override fun onRead(totalCount: Int, records: List<Any>?) {
                // Null records become an empty list, so the reply always carries a list beside
                // totalCount.
                val recordsJson = JsonUtil.toJsonList(records ?: listOf())
                val response = DelingReadRecordsResponse(totalCount, recordsJson)
                callbackContext.success(response)
            }
        })
    }

    /**
     * 扫描获取设备 id 列表
     */
    private fun getDeviceIds(callbackContext: CallbackContext) {
        requestPermission {
            doGetDeviceIds(callbackContext)
        }

    }

    private fun doGetDeviceIds(callbackContext: CallbackContext) {
        DelingManager.scanDevices(BaseApplicationLike.baseApplication, object : WorkplusScanDevicesListener {
            override fun onScanned(deviceIds: Array<out String>) {
                // Ids are copied in the order the scan returns them; a scan that finds nothing
                // still succeeds with an empty array.
                val ids = JSONArray()
                for (id in deviceIds) {
                    ids.put(id)
                }
                callbackContext.success(ids)
            }
        })
    }

    /**
     * 开门
     */
    private fun openDoor(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission {
            doOpenDoor(rawArgs, callbackContext)
        }

    }

    private fun doOpenDoor(rawArgs: String, callbackContext: CallbackContext) {
        // A null parse returns from doOpenDoor with error(), so delingOpenDoor only ever receives
        // a non-null request.
        val openRequest = NetGsonHelper.fromCordovaJson(rawArgs, DelingOpenDoorAction::class.java) ?: let { error ->
            callbackContext.error()
            return
        }
        delingOpenDoor(openRequest, callbackContext)
    }

    /**
     * The coarse request is made only inside the fine grant callback, so the two prompts come one
     * after the other. doAny runs only after both grants. If either is denied, a settings alert
     * names the denied permission, doAny never runs, and nothing is sent to the callback context.
     */
    private fun requestPermission(doAny: () -> Unit) {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(permission), object : PermissionsResultAction() {
            override fun onGranted() {
                val coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(coarsePermission), object : PermissionsResultAction() {
                    override fun onGranted() {
                        doAny.invoke()
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(cordova.activity, permission)

                    }
                })
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
            }

        })
    }

    private fun delingOpenDoor(delingOpenDoorRequest: DelingOpenDoorAction, callbackContext: CallbackContext) {
        DelingManager.openDoor(
                AtworkApplicationLike.baseApplication,
                delingOpenDoorRequest,
                object : WorkplusOpenDoorCallbackListener {
                    override fun onOpened(status: Int, msg: String) {
                        val openDoorResponse = DelingOpenDoorResponse(status, msg)
                        // The response is serialized by JsonUtil and parsed back, so it reaches
                        // the page as a JSON object with the status and msg fields.
                        val openResult = JSONObject(JsonUtil.toJson(openDoorResponse))
                        val pluginResult = PluginResult(PluginResult.Status.OK, openResult)
                        // keepCallback leaves the page's callback registered, so another onOpened
                        // call for the same request can still deliver a result.
                        pluginResult.keepCallback = true
                        callbackContext.sendPluginResult(pluginResult)
                    }
                }
        )


    }


}
