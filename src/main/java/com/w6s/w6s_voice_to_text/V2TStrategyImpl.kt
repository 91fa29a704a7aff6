/*
 * Runs speech recognition through a plugin loaded by class name with WorkplusPluginCore. Every
 * operation first calls getPlugin, which registers the presenter and looks up the IV2TAli plugin
 * only while the cached reference is null. When no plugin is found, the operations do nothing and
 * startRecognize returns -1.
 */
package com.w6s.w6s_voice_to_text

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.v2t.V2TAliPlugin
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

class V2TStrategyImpl : V2TStrategy {

    companion object {
        /**
         * V2TManager builds its own object instead of using this one, so the two hold separate
         * plugins.
         */
        val instance = V2TStrategyImpl()
    }

    private var plugin: V2TAliPlugin.IV2TAli? = null

    override fun getPlugin(): WorkplusPlugin? {
        //如果阿里语音类不存在 则不初始化相关配置
        if (plugin == null) {
            try {
                // Registration and lookup run only while plugin is null, so a failed load is tried
                // again on the next call.
                WorkplusPluginCore.registerPresenterPlugin("com.velbevan.voice.aliyun.V2TAliPresenter")
                plugin = WorkplusPluginCore.getPlugin(V2TAliPlugin.IV2TAli::class.java)

            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
        return plugin;
    }


    override fun initRecognizer(context: Context) {
        getPlugin()?.let {
            // getPlugin is typed WorkplusPlugin?, so this check narrows it to IV2TAli.
            if (it is V2TAliPlugin.IV2TAli) {
                it.init(context)
            }
        }
    }

    override fun startRecognize(context: Context, params: Map<String, String>, listener: V2TRecognizeListener): Int {
        // A null plugin and a failed type check both give -1.
        return getPlugin()?.let {
            if (it is V2TAliPlugin.IV2TAli) {
                it.startRecognizing(context, params, listener)
            } else -1
        } ?: -1
    }

    override fun stopRecognize() {
        getPlugin()?.let {
            if (it is V2TAliPlugin.IV2TAli) {
                it.stopRecognizing()
            }
        }
    }

    override fun release() {
        getPlugin()?.let {
            if (it is V2TAliPlugin.IV2TAli) {
                it.release()
            }
        }
    }

    override fun recognizeFromFile(path: String, listener: V2TRecognizeListener) {
        getPlugin()?.let {
            if (it is V2TAliPlugin.IV2TAli) {
                it.decodeAudio(path, listener)
            }
        }

    }
}
