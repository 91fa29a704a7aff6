package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * 生物认证设置组别
 */
enum class BiometricAuthenticationGroupSetting{

    /**
     * 人脸识别解锁分组
     */
    FACE_BIO,

    /**
     * 指纹&手势密码解锁分组
     */
    FINGER_PRINT_AND_GESTURE_CODE

}
