package com.selnotro.atwork.modules.robot.fragment

class AliyunErrorRunnable(val listener: AliyunRecognizeListener, val errorMsg: String?, val errorCode: Int?): Runnable {
    override fun run() {
        // A partial error with a missing message or code is dropped silently.
        if (errorMsg != null && errorCode != null) {
            listener.callback.onFail(errorMsg, errorCode)
        }
    }
}
