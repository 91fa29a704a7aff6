/*
 * Talks to the server about the login user's devices and about authorizing a device before login,
 * blocking on the caller's thread. The list, rename and remove calls build their URL through
 * devicesUrl. It puts the login user id into the device URL, appends the encoded device id when
 * there is one, and adds the access token. The two authorization calls fill their URL only with
 * the given user id and encoded device id. Every call ends in parsed, so callers check
 * isRequestSuccess.
 */
package com.selnotro.atwork.api.sdk.device

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import org.json.JSONObject

/** The login user's devices on the server: list, rename, remove; and authorizing a new device before login. */
object LoginDeviceSyncNetService {

    /** reads the server's envelope (status, message) into the result */
    private fun HttpResult.parsed(): HttpResult {
        // On a network failure the envelope is not read and resultResponse stays as it was.
        if (isNetSuccess) {
            result(JsonUtil.fromJson(result, BasicResponseJSON::class.java))
        }
        return this
    }

    private fun devicesUrl(context: Context, deviceId: String? = null): String {
        val loginUserInfo = LoginUserInfo.getInstance()
        val url = String.format(UrlConstantManager.getInstance().loginDevicesUrl, loginUserInfo.getLoginUserId(context))
        // The device id goes through HttpURLConnectionComponent.encode before it becomes a path
        // segment. With null, the list call gets the bare collection URL.
        val path = if (null == deviceId) url else "$url/${HttpURLConnectionComponent.encode(deviceId)}"
        return "$path?access_token=${loginUserInfo.getLoginUserAccessToken(context)}"
    }

    /** the devices, most recent login first; null when the request fails */
    fun queryLoginDevices(context: Context): List<LoginDeviceInfo>? {
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(devicesUrl(context)).parsed()
        // Any failure, on the network or by server status, returns null, which callers can tell
        // apart from an empty list.
        if (!httpResult.isRequestSuccess) return null
        val type = object : TypeToken<List<LoginDeviceInfo>>() {}.type
        // Gson returns null for empty input, and that null becomes an empty list.
        val devices: List<LoginDeviceInfo> = Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), type) ?: emptyList()
        // sortedByDescending is stable, so devices with equal lastLoginTime keep the server's
        // order.
        return devices.sortedByDescending { it.lastLoginTime }
    }

    fun modifyLoginDeviceName(context: Context, deviceId: String, name: String): HttpResult {
        // org.json builds the body, so the name is escaped as a JSON string; only device_name is
        // sent.
        val body = JSONObject().put("device_name", name).toString()
        return HttpURLConnectionComponent.getInstance().putHttp(devicesUrl(context, deviceId), body).parsed()
    }

    /** removes the device: it is logged out and must be authorized again */
    fun removeLoginDevice(context: Context, deviceId: String): HttpResult {
        return HttpURLConnectionComponent.getInstance().deleteHttp(devicesUrl(context, deviceId)).parsed()
    }

    fun sendAuthSecureCode(userId: String, deviceId: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().postLoginDeviceSecureCodeUrl(), userId, HttpURLConnectionComponent.encode(deviceId))
        // An empty JSON object is posted; the user and the device are named by the URL alone.
        return HttpURLConnectionComponent.getInstance().postHttp(url, "{}").parsed()
    }

    fun authorizeDevice(userId: String, deviceId: String, secureCode: String): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().postLoginDeviceAuthorizationUrl(), userId, HttpURLConnectionComponent.encode(deviceId))
        // The code sent out by sendAuthSecureCode goes in the body as secure_code.
        return HttpURLConnectionComponent.getInstance().postHttp(url, JSONObject().put("secure_code", secureCode).toString()).parsed()
    }
}
