/*
 * Hosts FaceBioValidPasswordFragment without arguments and forwards every activity result to it
 * after the base handling. The companion's startFaceBioSettingActivity opens this screen for
 * result under REQUEST_VALID_PASSWORD, so the caller's onActivityResult receives that code.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioValidPasswordFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class FaceBioValidPasswordActivity : SingleFragmentActivity() {

    private lateinit var fragment: FaceBioValidPasswordFragment

    override fun createFragment(): Fragment {
        fragment = FaceBioValidPasswordFragment()
        return fragment

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)

    }

    companion object {
        @JvmStatic
        fun startFaceBioSettingActivity(context: Activity) {
            val intent = Intent(context, FaceBioValidPasswordActivity::class.java)
            context.startActivityForResult(intent, REQUEST_VALID_PASSWORD)

        }
    }
}
