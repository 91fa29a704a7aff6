/*
 * Declares what the biometric authentication component offers to the rest of the app. It shows the
 * authentication screen with an optional follow-up action. It tracks and removes protection per
 * identifier, clears protection, blacklists activity classes, and receives success and cancel
 * callbacks.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context

/**
 * 生物认证组件对外接口
 */
interface IBiometricAuthenticationRouter {

    /**
     * 显示生物认证界面
     */
    fun route(context : Context) {
        // Delegates with an explicit null next action, so Java callers also get a one-argument
        // form.
        route(context, null)
    }

    /**
     * 显示生物认证界面
     */
    fun route(context : Context, nextRouteAction : BiometricAuthenticationRouteAction? = null)

    fun refreshTempOverProtectTime()

    /**
     * 设置当前联系人为 认证保护
     */
    fun setBioAuthContactProtecting(identifier: String)

    /**
     * 判断是否联系人正处于生物认证保护
     */
    fun isBioAuthContactProtecting(identifier: String): Boolean

    /**
     * 移除联系人的生物认证保护
     */
    fun removeBioAuthContactProtecting(identifier: String)

    /**
     * 是否执行此Action
     */
    fun shouldAction() : Boolean

    /**
     * 清除生物认证保护
     */
    fun clear() {
        // Passes -1L, the same default the one-argument form declares.
        clear(-1L)
    }

    /**
     * 清除生物认证保护
     */
    fun clear(lastBioAuthLockTime: Long = -1L)

    /**
     * 通知生物认证模块，该Activity为禁用生物认证模块
     */
    fun registerBlackList(className : String)

    /**
     * 在生物认证取消后触发
     */
    fun cancel(context : Context)

    /**
     * 在生物认证成功后触发
     */
    fun action(context : Context)
}
