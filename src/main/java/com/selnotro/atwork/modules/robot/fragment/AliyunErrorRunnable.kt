package com.selnotro.atwork.modules.robot.fragment

class AliyunErrorRunnable(val listener: AliyunRecognizeListener, val errorMsg: String?, val errorCode: Int?): Runnable {
    override fun run() {
        // A missing message or code is passed on as empty and -1, so the failure is still reported.
        listener.callback.onFail(errorMsg ?: "", errorCode ?: -1)
    }
}
