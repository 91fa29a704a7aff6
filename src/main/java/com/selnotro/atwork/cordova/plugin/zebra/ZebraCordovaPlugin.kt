/*
 * Bridges Cordova JavaScript calls to ZebraManager for listing scanners, connecting and
 * disconnecting them, producing pairing and reset barcodes, and streaming scanner events back to
 * the page. Every call enters through execute, which routes on the action name. JSON arguments are
 * parsed with NetGsonHelper, and results go back through the caller's CallbackContext. Connect,
 * both barcode actions and event binding first pass through checkPermissions, which asks for
 * Bluetooth admin and then fine location, in that order, before running the work. Listing and
 * disconnecting run at once without that check.
 */
package com.selnotro.atwork.cordova.plugin.zebra

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeRequest
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeResponse
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGetScannerListResponse
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraHandleConnectRequest
import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo
import com.selnotro.atwork.infrastructure.model.zebra.ZebraEventResult
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraEventListener
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraGetScannerListListener
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.utils.AtworkUtil
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONException
import org.json.JSONObject

class ZebraCordovaPlugin : CordovaPlugin() {

    /**
     * Returns true for each of the six known actions so Cordova treats them as handled, even
     * though replies arrive later through callbackContext; any other action returns false.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when(action) {
            ACTION_GET_SCANNER_LIST -> {
                getScannerList(callbackContext)
                return true
            }

            ACTION_CONNECT -> {
                connect(rawArgs, callbackContext)
                return true
            }

            ACTION_DISCONNECT -> {
                disconnect(rawArgs, callbackContext)
                return true
            }

            ACTION_GENERATE_PAIR_BARCODE -> {
                generatePairBarcode(rawArgs, callbackContext)
                return true
            }

            ACTION_GENERATE_RESET_BARCODE -> {
                generateResetBarcode(callbackContext)
                return true
            }

            ACTION_BIND_EVENT_LISTENER -> {
                bindEventListener(callbackContext)
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * The reset barcode is built only once both permissions in checkPermissions are granted; on a
     * denial the callbackContext gets no reply from this path.
     */
    private fun generateResetBarcode(callbackContext: CallbackContext) {
        checkPermissions {
            doGenerateResetBarcode(callbackContext)
        }
    }


    private fun doGenerateResetBarcode(callbackContext: CallbackContext) {
        val barcode = "\u000392"
        val barImageData = ZebraManager.generatePairBarImage(AtworkApplicationLike.baseApplication, barcode)

        val response = ZebraGeneratePairBarcodeResponse(barcode, "base64://${barImageData}")
        callbackContext.success(response)

    }




    private fun generatePairBarcode(rawArgs: String, callbackContext: CallbackContext) {
        checkPermissions {
            doGeneratePairBarcode(rawArgs, callbackContext)
        }
    }

    /**
     * A null parse result sends an error with no message. When ZebraManager returns no barcode for
     * the address, the image step is skipped too, so the success response carries null in both
     * fields instead of an error.
     */
    private fun doGeneratePairBarcode(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, ZebraGeneratePairBarcodeRequest::class.java)
        if (request == null) {
            callbackContext.error()
            return
        }

        val barcode = ZebraManager.generatePairBarcode(AtworkApplicationLike.baseApplication, request.bluetoothAddress)
        val barImageData = barcode?.let {
            "base64://${ZebraManager.generatePairBarImage(AtworkApplicationLike.baseApplication, it)}"
        }

        val response = ZebraGeneratePairBarcodeResponse(barcode, barImageData)
        callbackContext.success(response)
    }



    /**
     * Unlike connect, this skips checkPermissions and replies success as soon as
     * ZebraManager.disconnect returns.
     */
    private fun disconnect(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, ZebraHandleConnectRequest::class.java)
        if (request == null) {
            callbackContext.error()
            return
        }

        ZebraManager.disconnect(request.scannerId)
        callbackContext.success()
    }

    private fun connect(rawArgs: String, callbackContext: CallbackContext) {
        checkPermissions {
            doConnect(rawArgs, callbackContext)
        }
    }

    /**
     * Success here reports only that ZebraManager.connect was called; no outcome of the connection
     * itself is passed back.
     */
    private fun doConnect(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, ZebraHandleConnectRequest::class.java)
        if (request == null) {
            callbackContext.error()
            return
        }

        ZebraManager.connect(request.scannerId)
        callbackContext.success()
    }



    /**
     * Replies once, from inside the listener, with the list wrapped in
     * ZebraGetScannerListResponse; this path has no error reply.
     */
    private fun getScannerList(callbackContext: CallbackContext) {
        ZebraManager.getScannerList(object : OnZebraGetScannerListListener {
            override fun onResult(scannerBasicInfoList: List<DCSScannerBasicInfo>) {

                val response = ZebraGetScannerListResponse(scannerBasicInfoList)
                callbackContext.success(response)
            }

        })
    }





    private fun bindEventListener(callbackContext: CallbackContext) {
        checkPermissions {
            doBindEventListener(callbackContext)
        }
    }

    /**
     * Each event is turned into JSON and sent with keepCallback set, so the same JavaScript
     * callback stays open and receives every later event, not only the first. An event that fails
     * to become a JSONObject is printed and dropped, and the callback stays open.
     */
    private fun doBindEventListener(callbackContext: CallbackContext) {
        ZebraManager.bindEventListener(object : OnZebraEventListener {
            override fun onEvent(zebraEventsResult: ZebraEventResult) {
                try {
                    val jObject = JSONObject(JsonUtil.toJson(zebraEventsResult))
                    val result = PluginResult(PluginResult.Status.OK, jObject)
                    result.setKeepCallback(true)
                    callbackContext.sendPluginResult(result)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

        })

    }



    /**
     * Requests the two permissions one after the other: location is asked for only once Bluetooth
     * admin is granted, and doAny runs only after both are granted. A denial at either step shows
     * the settings alert for that permission, and doAny is skipped.
     */
    private fun checkPermissions(doAny: () -> Unit) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity,
            arrayOf(android.Manifest.permission.BLUETOOTH_ADMIN), object : PermissionsResultAction() {
                override fun onGranted() {

                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity,
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionsResultAction() {
                            override fun onGranted() {
                                doAny()
                            }

                            override fun onDenied(permission: String) {
                                AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                            }
                        }
                    )
                }

                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                }
            })
    }





}
