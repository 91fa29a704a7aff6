package com.selnotro.atwork.manager

/**
 * The user agreement that a login may have to sign first.
 */
object AgreementManager {

    /** where the login user stands with the agreement */
    enum class AgreementStatus {
        /** signed already, or none to sign */
        SIGNED,

        /** to be signed before the login goes on */
        NOT_SIGNED,

        /** the check could not be made */
        UNKNOWN
    }
}
