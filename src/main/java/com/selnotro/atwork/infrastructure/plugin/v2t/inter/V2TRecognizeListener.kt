package com.selnotro.atwork.infrastructure.plugin.v2t.inter

/**
 * Results may arrive several times per session; isLast marks the final one. Error code and message
 * may be null.
 */
interface V2TRecognizeListener {
    /**
     * 语音识别开始事件
     */
    fun onBeginOfRecognizing()

    /**
     * 语音识别结果返回事件
     *
     * @param results       语音识别结果
     * @param isLast        是否为最后一条结果
     */

    fun onRecognizeResult(results: String, isLast: Boolean)

    /**
     * 语音识别结束事件
     */
    fun onEndOfRecognizing()

    /**
     * 语音识别错误事件
     *
     * @param errorCode   错误码
     * @param errorMessage 错误描述
     */
    fun onRecognizeError(errorCode: Int?, errorMessage: String?)
}
