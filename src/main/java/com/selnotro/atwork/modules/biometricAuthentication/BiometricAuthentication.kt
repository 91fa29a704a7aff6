/*
 * Reads and writes the user's biometric protection choices held in PersonalShareInfo, and checks
 * the fingerprint hardware through FingerprintIdentify. Two stored flags, lock code and
 * fingerprint, decide whether any protection is on or exactly one is. A stored integer bitmask
 * records which item types are protected; each type's intValue() is OR-ed in or AND-NOT-ed out. A
 * domain setting of FORCE overrides the stored data: every item then counts as protected, and the
 * protect setting reads as START_CLIENT. Every member uses the application-wide baseApplication as
 * its context.
 */
package com.selnotro.atwork.modules.biometricAuthentication

import android.content.Context
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

object BiometricAuthentication {
    /**
     * Set as the finishChainTag of the fingerprint lock screen.
     */
    const val TAG_BIO_AUTH_ACTION = "TAG_BIO_AUTH_ACTION"

    const val MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT = 3

    const val MAX_GESTURE_CODE_FAIL_CONTINUOUS_COUNT = 3


    /**
     * Builds a fresh FingerprintIdentify on each call and runs init() before reading the flag.
     * isFingerPrintSystemEnable works the same way.
     */
    @JvmStatic
    fun isFingerPrintHardwareEnable(): Boolean {
            val fingerprintIdentify = FingerprintIdentify(AtworkApplicationLike.baseApplication)
            fingerprintIdentify.init()
            return fingerprintIdentify.isHardwareEnable
        }


    @JvmStatic
    fun isFingerPrintSystemEnable(): Boolean {
            val fingerprintIdentify = FingerprintIdentify(AtworkApplicationLike.baseApplication)
            fingerprintIdentify.init()
            return fingerprintIdentify.isFingerprintEnable
        }

    /**
     * The user's stored fingerprint choice is checked first. Only when it is on does the getter go
     * on to create and initialise a FingerprintIdentify.
     */
    @JvmStatic
    val isFingerPrintUserSetAndSystemEnable: Boolean
        get() {
            val fingerPrintSetting = PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseApplication)

            if (!fingerPrintSetting) {
                return false
            }

            return isFingerPrintSystemEnable()
        }

    /**
     * Lock code is read first and returns early, so the fingerprint flag is read only when the
     * lock code is off.
     */
    @JvmStatic
    fun isAnyBioProtectOpen(): Boolean {
            val lockCodeSetting = PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)

            if (lockCodeSetting) {
                return true
            }

            val fingerPrintSetting = PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseApplication)

            if (fingerPrintSetting) {
                return true
            }

            return false
        }

    /**
     * Exclusive OR of the two stored flags: lock on with fingerprint off gives true, while both on
     * or both off give false.
     */
    @JvmStatic
    val isOnlyOneBioProtectOpen: Boolean
        get() {
            val lockCodeSetting = PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)
            val fingerPrintSetting = PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseApplication)

            if (lockCodeSetting && !fingerPrintSetting) {
                return true
            }

            if (!lockCodeSetting && fingerPrintSetting) {
                return true
            }

            return false

        }

    @JvmStatic
    fun clearBiometricAuthenticationProtectContent() {
        val context = AtworkApplicationLike.baseApplication
        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(context, 0)
    }


    /**
     * Adds the type's bits to the stored mask. For example, a stored 0b0101 with a type value of
     * 0b0010 becomes 0b0111, and selecting a type already set leaves the mask unchanged.
     */
    @JvmStatic
    fun selectBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType) {
        val context = AtworkApplicationLike.baseApplication
        val value = getBiometricAuthenticationProtectContent(context)

        val result = value or type.intValue()

        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(context, result)
    }

    @JvmStatic
    fun unselectBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType) {
        val context = AtworkApplicationLike.baseApplication
        val value = getBiometricAuthenticationProtectContent(context)

        // Clears only the type's bits: 0b0101 and not 0b0100 leaves 0b0001.
        val result = value and type.intValue().inv()

        PersonalShareInfo.getInstance().setBiometricAuthenticationProtectContent(context, result)
    }

    @JvmStatic
    fun havingBiometricAuthenticationProtectContent(type: BiometricAuthenticationProtectItemType): Boolean {
        // Under a FORCE domain setting every type counts as protected, whatever the stored mask
        // holds.
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return true
        }


        val context = AtworkApplicationLike.baseApplication
        val value = getBiometricAuthenticationProtectContent(context)

        // True only when all of the type's bits are set. Type 0b0100 against mask 0b0101 gives
        // 0b0100, so true; against 0b0011 it gives 0, so false.
        return type.intValue() == (type.intValue() and value)
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectContent(context: Context): Int {
        return PersonalShareInfo
                .getInstance()
                .getBiometricAuthenticationProtectContent(context, BiometricAuthenticationProtectItemType.all)
    }

    @JvmStatic
    fun getBiometricAuthenticationProtectSetting(): BiometricAuthenticationProtectSettingType {
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return BiometricAuthenticationProtectSettingType.START_CLIENT
        }

        val context = AtworkApplicationLike.baseApplication
        val value = PersonalShareInfo.getInstance().getBiometricAuthenticationProtectSetting(context)
        val result = BiometricAuthenticationProtectSettingType.intValueOf(value)

        // An unrecognised stored value is reported as NONE, so callers never receive UNKNOWN from
        // this method.
        if (BiometricAuthenticationProtectSettingType.UNKNOWN == result) {
            return BiometricAuthenticationProtectSettingType.NONE
        }

        return result
    }

}
