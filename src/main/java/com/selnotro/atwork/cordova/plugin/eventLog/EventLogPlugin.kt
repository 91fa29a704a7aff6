/*
 * Handles three Cordova actions: writing a log line from JavaScript, querying stored behavior log
 * items, and reporting today's usage duration. execute picks a handler by action string and
 * returns false for any other action, so Cordova treats that action as unhandled. Each handler
 * answers through the CallbackContext it is given. The log handler answers before execute returns.
 * The other two answer later, from a service listener or from an AsyncTask.
 */
package com.selnotro.atwork.cordova.plugin.eventLog

import android.os.AsyncTask
import com.velbevan.db.service.repository.BehaviorLogRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsRequest
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsResponse
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetTodayUseDurationResponse
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

const val ACTION_LOG = "log"

const val ACTION_GET_EVENT_LOGS = "getEventLogs"

const val ACTION_GET_TODAY_USE_DURATION = "getTodayUseDuration"
class EventLogPlugin : CordovaPlugin() {

    /**
     * This raw-string overload hands each handler the unparsed JSON argument array, so each
     * handler parses it itself.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {

        when(action) {

            ACTION_LOG ->{
                log(rawArgs, callbackContext)
                return true
            }

            ACTION_GET_EVENT_LOGS -> {
                getEventLogs(rawArgs, callbackContext)
                return true
            }

            ACTION_GET_TODAY_USE_DURATION -> {
                getTodayUseDuration(callbackContext)
                return true
            }
        }
        return false
    }

    private fun log(args: String, callbackContext: CallbackContext) {
        try {
            // Both an empty string and an empty array are rejected before parsing. A malformed
            // string makes JSONArray throw, and the catch reports that as an error.
            if(args.isEmpty() || "[]" == args) {
                callbackContext.error()
                return
            }

            val jsonArray = JSONArray(args)
            if(jsonArray.length() > 0) {
                val jsonObj = jsonArray.getJSONObject(0)
                // JSONObject.get throws when "log" is missing, which ends in the catch. A value of
                // any type is stringified.
                val content = jsonObj["log"].toString()
                Logger.e("CORDOVA_LOG", content)
                callbackContext.success()
                return
            }

            callbackContext.error()
        } catch (e: Exception) {
            e.printStackTrace()
            callbackContext.error()
        }
    }

    private fun getTodayUseDuration(callbackContext: CallbackContext) {
        // The answer comes from the listener, so it may arrive after execute has already returned
        // true.
        BehaviorLogService.getInstance().countClientVisitDurationToday(object : BaseQueryListener<Long> {
            override fun onSuccess(duration: Long) {
                callbackContext.success(GetTodayUseDurationResponse(duration))
            }
        })
    }

    private fun getEventLogs(args: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(args, GetEventLogsRequest::class.java)
        if(null == request) {
            // -1 is the error code both for arguments that cannot be parsed and for a request with
            // an empty type.
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        if(!request.isLegal()) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // The repository read runs on the shared pool rather than the calling thread.
        // onPostExecute then sends the result on the main thread.
        object : AsyncTask<Void, Void, List<LogItem>>() {
            override fun doInBackground(vararg params: Void?): List<LogItem> {
                // A missing from or to bound reaches the repository as -1.
                return BehaviorLogRepository.queryLogItems(request.type, request.getFrom(), request.getTo())

            }

            override fun onPostExecute(result: List<LogItem>) {
                // The response is serialized to a string and then parsed again into a JSONObject,
                // so success delivers a JSON object rather than a quoted string.
                val response = JsonUtil.toJsonExpose(GetEventLogsResponse(result))

                val jsonObj = JSONObject(response)
                callbackContext.success(jsonObj)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())

    }

}
