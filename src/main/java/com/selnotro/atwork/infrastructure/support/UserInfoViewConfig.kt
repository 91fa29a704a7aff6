/*
 * Plain mutable holder of four visibility flags, all defaulting to true, plus an initialization
 * marker.
 */
package com.selnotro.atwork.infrastructure.support

class UserInfoViewConfig() {
    var commandInitialized: Boolean = false // 后台配置是否已初始化

    var showGender = true
    var showMobile = true
    var showEmail = true
    var showBirthday = true

}
