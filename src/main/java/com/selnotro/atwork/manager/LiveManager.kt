/*
 * Gives the app one shared entry point to a live-streaming plugin that is loaded by reflection on
 * first use. The plugin getter registers the presenter class by name and caches the instance it
 * gets back. initLive, login and startLivePlay each read the plugin through that getter and skip
 * the call when none could be loaded.
 */
package com.selnotro.atwork.manager

import android.content.Context

import com.selnotro.atwork.infrastructure.model.live.TCVideoInfo
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.live.LivePlugin
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

class LiveManager {

    private var livePlugin: LivePlugin.ILive? = null

    val plugin: WorkplusPlugin?
        get() {
            // Registration runs only while nothing is cached, so after a ReflectException the next
            // access tries again.
            if (livePlugin == null) {
                try {
                    WorkplusPluginCore.registerPresenterPlugin("com.w6s.live.LivePresenter")
                    livePlugin = WorkplusPluginCore.getPlugin(LivePlugin.ILive::class.java) as LivePlugin.ILive
                } catch (e: ReflectException) {
                    e.printStackTrace()
                }

            }
            return livePlugin
        }

    fun initLive(context: Context) {
        val plugin = plugin
        // The is-check smart-casts the WorkplusPlugin-typed value back to ILive so its methods can
        // be called.
        if (null != plugin && plugin is LivePlugin.ILive) {
            plugin.initLivePlugin(context)
        }
    }

    fun login(context: Context, userId: String, username: String, avatar: String): Boolean {
        val plugin = plugin
        return if (null != plugin && plugin is LivePlugin.ILive) {
            plugin.login(context, userId, username, avatar)
        } else {
            // With no plugin loaded, login reports failure instead of throwing.
            false
        }
    }

    fun startLivePlay(context: Context, videoInfo: TCVideoInfo) {
        val plugin = plugin
        if (null != plugin && plugin is LivePlugin.ILive) {
            plugin.startLivePlay(context, videoInfo)
        }
    }

    companion object {

        val instances = LiveManager()
    }
}
