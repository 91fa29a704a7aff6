/*
 * Runs a face liveness check, first picking how to get a token from whether a user is logged in.
 * startFaceBioWorkFlow asks FaceBioManager for an unauthenticated token keyed by username when no
 * access token is stored, and for an authorized biz token otherwise. Either success feeds
 * startFacePlusDetect, which hands the token to the plugin and turns its callback into a
 * FaceBioDetectResult. Failures from every stage reach the caller's listener through
 * onDetectFailure. The plugin is registered by class name on first use and cached on a shared
 * instance.
 */
package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.face.FaceMegLivePlugin
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException
import com.w6s.face_bio_lib.requester.FaceBioParams

class FaceBioStrategyImpl : FaceBioStrategy {

    companion object {
        /**
         * Shared instance that holds the cached plugin, so callers that use it register the
         * presenter only once.
         */
        val instance = FaceBioStrategyImpl()
    }

    /**
     * Stays null after a ReflectException, so the next getPlugin call tries registration again.
     */
    private var plugin: FaceMegLivePlugin.IFaceMegLive? = null
    /**
     * Registers the presenter by class name, then looks it up by interface; if either step throws,
     * it returns null and callers skip their plugin call.
     */
    fun getPlugin(): FaceMegLivePlugin.IFaceMegLive? {
        if (plugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.w6s.facep.FaceMegLivePresenter")
                plugin = WorkplusPluginCore.getPlugin(FaceMegLivePlugin.IFaceMegLive::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
        return plugin
    }

    override fun init(context: Context) {
        getPlugin()?.init(context)
    }

    override fun startFaceBioWorkFlow(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener?) {
        //判断是否已账号登录，未登录则获取免登录token
        if(TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(activity))){
            // Not logged in: the token request is keyed by params.username rather than by the
            // session.
            getUnAuthorizeFaceBioToken(activity, params, listener)
        }else{
            getAuthorizedFaceBioToken(activity, listener)
        }
    }

    private fun getUnAuthorizeFaceBioToken(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener?) {
        FaceBioManager.getUnAuthorizeFaceBioTokenUrl(activity, params.username, object: OnFaceBioResultListener<FaceBioTokenResult> {
            override fun onSuccess(result: FaceBioTokenResult) {
                // No detect type or task id exists on this path, so the result carries empty
                // strings for both.
                startFacePlusDetect(activity, result.result.token, "", "", listener)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                listener?.onDetectFailure(errorCode, errorMsg)
            }
        })
    }

    private fun getAuthorizedFaceBioToken(activity: Activity, listener: OnFaceBioDetectListener?) {
        FaceBioManager.getAuthorizedFaceBioToken(activity, object: OnFaceBioResultListener<BizTokenResponse> {
            override fun onSuccess(result: BizTokenResponse) {
                // The authorized response nests the biz token under result.mTokenInfo.
                startFacePlusDetect(activity, result.result.mTokenInfo.mBizToken, "", "", listener)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                listener?.onDetectFailure(errorCode, errorMsg)
            }
        })
    }

    /**
     * If getPlugin returns null, detect is never called and the listener gets no callback at all.
     */
    fun startFacePlusDetect(activity: Activity, token: String, detectType: String, taskId: String, listener: OnFaceBioDetectListener?) {
        getPlugin()?.detect(activity, token, object : FaceMegLivePlugin.FacePlusDetectListener {
            override fun onDetectSuccess(token: String, detectedData: String) {
                val result = FaceBioDetectResult()
                result.faceData = detectedData
                // This token comes back from the plugin; the presenter passes back the biz token
                // it was given.
                result.faceToken = token
                result.detectType = detectType
                result.taskId = taskId
                listener?.onDetectSuccess(result)
            }

            override fun onDetectFailure(errorCode: Int, errorMsg: String) {
                listener?.onDetectFailure(errorCode, errorMsg)
            }
        })
    }


}
