/*
 * Maps the biometric protection setting to and from a stored integer code: each constant supplies
 * its own code through intValue, and intValueOf turns a code back into a constant.
 */
package com.selnotro.atwork.modules.biometricAuthentication.model

/**
 * 生物认证保护设置类型
 */
enum class BiometricAuthenticationProtectSettingType{

    /**
     * 无保护
     */
    NONE{
        override fun intValue() : Int{
            return 0
        }
    },

    /**
     * 启动客户端时保护
     */
    START_CLIENT{
        override fun intValue() : Int{
            return 1
        }
    },

    /**
     * 未知类型
     */
    UNKNOWN{
        override fun intValue() : Int{
            return -1
        }
    };

    companion object{

        /**
         * Reverses intValue for 0 and 1 only; any other code, including -1, yields UNKNOWN instead
         * of throwing.
         */
        fun intValueOf(intValue : Int): BiometricAuthenticationProtectSettingType {
            return when(intValue){

                0 -> {
                    NONE
                }

                1 -> {
                    START_CLIENT
                }

                else -> {
                    UNKNOWN
                }

            }
        }

    }

    abstract fun intValue() : Int

}
