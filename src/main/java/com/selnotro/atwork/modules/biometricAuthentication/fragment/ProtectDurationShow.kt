package com.selnotro.atwork.modules.biometricAuthentication.fragment

/**
 * The protect duration the user chose, as shown in the settings list.
 */
val protectDurationShow: String
    get() = getProtectDurationShow()
