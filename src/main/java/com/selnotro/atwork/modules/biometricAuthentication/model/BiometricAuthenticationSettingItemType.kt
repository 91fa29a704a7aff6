package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * 生物认证设置项类型
 */
enum class BiometricAuthenticationSettingItemType {

    /**
     * 指纹
     */
    FINGER_PRINT,

    /**
     * 手势密码解锁
     */
    GESTURE_CODE,

    /**
     * 编辑手势密码
     */
    EDIT_GESTURE_CODE,

    /**
     * 隐私保护设置
     */
    PROTECT_SETTING,

    /**
     * 保护持续时间设置
     */
    PROTECT_DURATION_SETTING,

}
