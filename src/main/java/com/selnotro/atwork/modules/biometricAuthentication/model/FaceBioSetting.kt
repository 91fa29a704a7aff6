package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * 人脸识别解锁分组设置项
 */
enum class FaceBioSetting{

    /**
     * 人脸解锁
     */
    FACE_LOGIN,

    /**
     * 更改异常人脸处理
     */
    CHANGE_FACE_NEGATIVE,

    /**
     * 人脸体验
     */
    EXPERIENCE_FACE

}
