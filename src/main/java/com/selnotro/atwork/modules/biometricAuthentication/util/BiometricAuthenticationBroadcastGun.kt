/*
 * Sends an app-local "ACTION_REFRESH" broadcast so registered receivers can refresh the biometric
 * settings UI.
 */
package com.selnotro.atwork.modules.biometricAuthentication.util

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.AtworkApplicationLike

object BiometricAuthenticationBroadcastGun {

    @JvmStatic
    fun refreshBioAuthSettingsUI() {
        val intent = Intent("ACTION_REFRESH")
        // LocalBroadcastManager keeps the broadcast inside this process.
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication)
            .sendBroadcast(intent)
    }
}
