/*
 * Declares the live-streaming plugin contract, with methods to initialize the plugin, log a user
 * in and start playback of a TCVideoInfo.
 */
package com.selnotro.atwork.infrastructure.plugin.live

import android.content.Context

import com.selnotro.atwork.infrastructure.model.live.TCVideoInfo
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

/**
 * Serves only as a namespace for ILive and has no members of its own.
 */
class LivePlugin {

    interface ILive: WorkplusPlugin {

        //启动直播
        fun startLivePlay(context: Context, videoInfo: TCVideoInfo)

        //初始化直播插件
        fun initLivePlugin(context: Context)

        //登录直播平台，没有用户名和头像，则传null
        fun login(context: Context, userId: String, userName: String?, userPic: String?): Boolean
    }
}
