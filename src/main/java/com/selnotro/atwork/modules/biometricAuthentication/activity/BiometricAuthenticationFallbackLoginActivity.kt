/*
 * Hosts the fallback login fragment on a single-fragment screen and hands the back key to that
 * fragment. Callers open it through either route method; the second also puts a class into the
 * intent under "action_route_class".
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationFallbackLoginFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFallbackLoginActivity : NoFilterSingleFragmentActivity() {


    /**
     * Kept from createFragment so onKeyDown can reach the fragment. While it is null, the back key
     * falls to the default handling.
     */
    private var fallbackLoginFragment: BiometricAuthenticationFallbackLoginFragment? = null

    override fun createFragment(): BiometricAuthenticationFallbackLoginFragment {
        fallbackLoginFragment = BiometricAuthenticationFallbackLoginFragment()
        return fallbackLoginFragment!!
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return fallbackLoginFragment?.onBackPressed() ?: super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmStatic
        fun routeBiometricAuthenticationFallbackLogin(context: Context) {
            val intent = Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun routeBiometricAuthenticationFallbackLogin(context: Context, gestureCodeLockRouteClass: Class<*>) {
            val intent = Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java)
            // A Class is Serializable, so it travels as a serializable extra.
            intent.putExtra("action_route_class", gestureCodeLockRouteClass)
            context.startActivity(intent)
        }
    }

}
