/*
 * Opens a camera screen for a result that returns to the calling fragment, and passes the caller's
 * mode on to BiometricCameraFragment.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCameraFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricCameraActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int, mode: Int) {
            val intent = Intent(fragment.activity, BiometricCameraActivity::class.java)
            // Stored under the key "mode". createFragment copies every intent extra into the
            // fragment's arguments.
            intent.putExtra("mode", mode)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun createFragment(): Fragment {
        val fragment = BiometricCameraFragment()
        val bundle = intent.extras
        // If the activity was started without extras, the fragment receives null arguments.
        fragment.arguments = bundle
        return fragment
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, false)
    }

}
