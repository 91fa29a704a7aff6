/*
 * Implements the liveness plugin on top of MegLiveManager. init gets the manager and sets its
 * manifest package, and getWorkplusPlugin exposes this presenter under IFaceMegLive so the plugin
 * core can find it. detect runs in two stages: preDetect prepares with the biz token, language and
 * API host, and only a code of 1000 moves on to startDetect. In startDetect, a code of 1000 sets
 * the stop-verify flag in shared user info and returns the token with the detected data. Any other
 * code goes straight to the listener.
 */
package com.w6s.facep

import android.app.Activity
import android.content.Context

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.face.FaceMegLivePlugin
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

/**
 * face
 * 活体检测
 *
 */
class FaceMegLivePresenter : BasePresenter(), FaceMegLivePlugin.IFaceMegLive {

    /**
     * Assigned only in init; calling detect before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manager: MegLiveManager
    private val _bizRequestApi = "https://api.megvii.com"

    override fun init(context: Context?) {
        manager = MegLiveManager.getInstance()
        manager.setManifestPack(context, "com.selnotro.atwork")
    }

    /**
     * The key is the interface class, so a lookup by IFaceMegLive::class.java returns this
     * instance.
     */
    override fun getWorkplusPlugin(): Map<Class<out WorkplusPlugin?>?, WorkplusPlugin?>? {
        val plugins: MutableMap<Class<out WorkplusPlugin?>?, WorkplusPlugin?> = LinkedHashMap()
        plugins[FaceMegLivePlugin.IFaceMegLive::class.java] = this
        return plugins
    }

    override fun detect(activity: Activity?, bizToken: String?, listener: FaceMegLivePlugin.FacePlusDetectListener?) {
        //设置切换语言
        val lang = if(LanguageUtil.isZhLocal(activity)) "zh" else "en"
        // The language is "zh" for a Chinese locale and "en" for any other.
        manager.preDetect(activity, bizToken, lang, _bizRequestApi, object : PreCallback{
            override fun onPreStart() {
            }

            override fun onPreFinish(token: String?, errorCode: Int, errorMessage: String) {
                if (errorCode == 1000) {
                    // The caller's bizToken is passed on, not the token from onPreFinish, so
                    // success reports the token that was supplied.
                    startDetect(activity, bizToken, listener)
                } else {
                    listener?.onDetectFailure(errorCode, errorMessage)
                }
            }
        })
    }

    private fun startDetect(activity: Activity?, token: String?, listener: FaceMegLivePlugin.FacePlusDetectListener?) {
        manager.verticalDetectionType =  0
        manager.startDetect(object : DetectCallback{
            override fun onDetectFinish(requestId: String?, errorCode: Int, errorMessage: String?, data: String?) {
                if (errorCode == 1000) { //成功
                    // The flag is set before the listener is notified, so the listener already
                    // sees it as set.
                    PersonalShareInfo.getInstance().setStopVerify(activity, true)
                    listener?.onDetectSuccess(token, data)
                } else { //失败请参照文档错误码
                    listener?.onDetectFailure(errorCode, errorMessage)
                }
            }
        })
    }
}
