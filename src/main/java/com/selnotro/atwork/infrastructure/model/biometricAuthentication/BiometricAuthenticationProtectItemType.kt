package com.selnotro.atwork.infrastructure.model.biometricAuthentication

/**
 * The parts of the app that the biometric lock can protect. Each one is a bit of the stored
 * protect mask; a page carries its part as an activity tag.
 */
enum class BiometricAuthenticationProtectItemType {

    IM, CONTACT, WORKBENCH, APP, ME, WALLET, CIRCLE, EMAIL, FAVORITE, DROPBOX;

    fun intValue(): Int = 1 shl ordinal

    fun transferToActivityTag(): String = TAG_PREFIX + name

    companion object {

        private const val TAG_PREFIX = "bio_auth_protect_"

        /** the mask with every part protected */
        val all: Int = values().fold(0) { mask, type -> mask or type.intValue() }

        /** the part a page tag names, or null for a tag of no part */
        @JvmStatic
        fun transferToBioAuthProtectType(tag: String?): BiometricAuthenticationProtectItemType? {
            if (tag == null || !tag.startsWith(TAG_PREFIX)) {
                return null
            }
            return values().firstOrNull { it.name == tag.removePrefix(TAG_PREFIX) }
        }
    }
}
