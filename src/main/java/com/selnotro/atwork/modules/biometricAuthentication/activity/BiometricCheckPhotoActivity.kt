/*
 * Opens a photo-check screen for a result delivered to the calling fragment, carrying the photo
 * path under FACE_BIO_PHOTO_PATH. createFragment hands all intent extras to
 * BiometricCheckPhotoFragment as its arguments.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCheckPhotoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricCheckPhotoActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, photoPath: String, requestCode: Int) {
            val intent = Intent(fragment.activity, BiometricCheckPhotoActivity::class.java)
            intent.putExtra(FACE_BIO_PHOTO_PATH, photoPath)
            // Started from the fragment rather than its activity, so the result comes back to that
            // fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun createFragment(): Fragment {
        val bundle = intent.extras
        val fragment = BiometricCheckPhotoFragment()
        fragment.arguments = bundle
        return fragment
    }
}
