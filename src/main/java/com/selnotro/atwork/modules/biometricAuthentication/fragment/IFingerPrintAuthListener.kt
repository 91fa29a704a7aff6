/*
 * Callbacks for a fingerprint dialog being dismissed or verification succeeding.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

interface IFingerPrintAuthListener {

    /**
     * 指纹验证弹框取消
     */
    fun onDialogDismiss()

    /**
     * 指纹验证成功
     */
    fun onSucceed()
}
