package com.selnotro.atwork.modules.route.model

/**
 * One screen of the running app's back stack: its instance key (null for a screen about to open),
 * its class name, and the biometric-protect tags the screen carries.
 */
data class ActivityInfo @JvmOverloads constructor(
        val activityKey: String? = null,
        val activityClsName: String,
        val biometricAuthenticationTypeTagList: List<String> = ArrayList()) {

    val name: String
        get() = activityClsName

    val tags: List<String>
        get() = biometricAuthenticationTypeTagList
}
