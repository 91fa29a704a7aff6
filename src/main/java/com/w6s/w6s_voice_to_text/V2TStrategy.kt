/*
 * Contract for a speech-to-text backend: getPlugin yields the loaded plugin or null, and the other
 * methods set up, start, stop, release and recognize from a file through that backend.
 */
package com.w6s.w6s_voice_to_text

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener

interface V2TStrategy {

    fun getPlugin(): WorkplusPlugin?


    fun initRecognizer(context: Context)

    /**
     * 开始识别
     */
    fun startRecognize(context: Context, params: Map<String, String>, listener: V2TRecognizeListener): Int

    /**
     * 停止识别
     */
    fun stopRecognize()

    /**
     * 释放资源
     */
    fun release()

    /**
     * 从文件中识别并生成文本
     */
    fun recognizeFromFile(path: String, listener: V2TRecognizeListener);

}
