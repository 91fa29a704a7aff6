/*
 * Hosts FaceBioSettingFragment in a single-fragment screen and gives it the launching intent's
 * extras as arguments, so the fragment can read the INTENT_REQUEST_FACE_BIO_CONFIG flag. Activity
 * results are forwarded to the fragment after the base handling, and the companion starts the
 * screen for result under REQUEST_OPEN_BIO_SETTING.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FaceBioSettingActivity : SingleFragmentActivity() {

    private lateinit var fragment: FaceBioSettingFragment

    override fun createFragment(): Fragment {
        fragment = FaceBioSettingFragment()
        fragment.arguments = intent.extras
        return fragment

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)

    }

    companion object {
        @JvmOverloads
        @JvmStatic
        fun startFaceBioSettingActivity(context: Activity, requestBioSetAuth : Boolean = false) {
            val intent = Intent(context, FaceBioSettingActivity::class.java)
            intent.putExtra(INTENT_REQUEST_FACE_BIO_CONFIG, requestBioSetAuth)
            context.startActivityForResult(intent, REQUEST_OPEN_BIO_SETTING)

        }
    }
}
