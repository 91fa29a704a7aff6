package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/**
 * The stored duration is in milliseconds; dividing by 60 * 1000 gives whole minutes, e.g. 300000
 * becomes 5.
 */
fun getProtectDurationShow(): String {
    return getProtectDurationShow(PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(AtworkApplicationLike.baseApplication) / (60 * 1000))
}


/**
 * duration is in minutes; 0 shows the "instantly" text instead of a minute count.
 */
fun getProtectDurationShow(duration: Long): String {

    return if(0L == duration) {
        AtworkApplicationLike.getResourceString(R.string.instantly)

    } else {
        AtworkApplicationLike.getResourceString(R.string.minutes_show, duration)
    }
}
