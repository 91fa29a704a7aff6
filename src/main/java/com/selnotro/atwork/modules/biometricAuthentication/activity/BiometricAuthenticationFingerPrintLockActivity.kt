/*
 * Shows the fingerprint lock fragment full screen and passes the back key to that fragment. The
 * screen carries TAG_BIO_AUTH_ACTION as its finish-chain tag, and
 * routeBiometricAuthenticationFingerPrintLock starts it from any Context.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationFingerPrintLockFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFingerPrintLockActivity: NoFilterSingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun routeBiometricAuthenticationFingerPrintLock(context: Context) {
            val intent = Intent(context, BiometricAuthenticationFingerPrintLockActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so the tag is in place once the base setup has run.
        finishChainTag = BiometricAuthentication.TAG_BIO_AUTH_ACTION
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, true)
    }

    private var biometricAuthenticationFingerPrintLockFragment: BiometricAuthenticationFingerPrintLockFragment? = null

    override fun createFragment(): Fragment {
        biometricAuthenticationFingerPrintLockFragment = BiometricAuthenticationFingerPrintLockFragment()
        // The field is a mutable nullable property, so Kotlin cannot smart-cast it, and an
        // explicit cast is needed to return it.
        return biometricAuthenticationFingerPrintLockFragment as BiometricAuthenticationFingerPrintLockFragment
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // If the fragment has not been created, the field is null and the key goes to the base
            // handling instead.
            return biometricAuthenticationFingerPrintLockFragment?.onBackPressed() ?: super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }
}
