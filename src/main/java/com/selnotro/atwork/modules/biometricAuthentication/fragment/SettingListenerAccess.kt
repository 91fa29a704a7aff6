/*
 * Gives the two biometric settings adapters Java-style setter functions that store a row listener
 * in the adapter's property. The list adapter takes both a common-button listener and a switch
 * listener; the protect adapter takes only the switch listener. Passing null clears the stored
 * listener.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationProtectSettingAdapter
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.adapter.OnClickItemCommonBtnListener

/*
 * The settings screens hand their row listeners to the adapters by setter names.
 */

fun BiometricAuthenticationSettingListAdapter.setOnClickItemCommonBtnListener(listener: OnClickItemCommonBtnListener?) {
    onClickItemCommonBtnListener = listener
}

fun BiometricAuthenticationSettingListAdapter.setOnClickItemSwitchBtnListener(listener: OnClickItemSwitchBtnListener?) {
    onClickItemSwitchBtnListener = listener
}

fun BiometricAuthenticationProtectSettingAdapter.setOnClickItemSwitchBtnListener(listener: OnClickItemSwitchBtnListener?) {
    onClickItemSwitchBtnListener = listener
}
