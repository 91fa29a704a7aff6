package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent

/**
 * The login screen with account and password, opened as the only screen of its task when a
 * session ends (logout, a failed re-authentication).
 */
class LoginWithAccountActivity : AccountLoginActivity() {

    companion object {
        @JvmStatic
        fun getClearTaskIntent(context: Context): Intent =
            Intent(context, LoginWithAccountActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
