/*
 * Shows the fingerprint lock screen and warns the user when the system has no fingerprint set up.
 * After the view exists, the title is set and the title area is hidden or shown by canCancelBack.
 * Then taps are wired to back, authentication and fallback login. On every start, checkFingerPrint
 * checks the system setting again and shows at most one alert at a time. The view fields are
 * filled in findViews, so they must be set before initUI and registerListener read them.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity

class BiometricAuthenticationFingerPrintLockFragment : BasicFingerPrintLockFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    /**
     * Kept after showing, so later starts can see that the alert is already open and not stack a
     * second one.
     */
    private var alertDialog: AtworkAlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_biometric_authentication_fingerprint_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so coming back from system settings checks the
        // setting again.
        checkFingerPrint()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.fingerprint_auth)
        // canCancelBack returns false, so this branch always sets the titleBiometricAuthentication
        // area to GONE.
        if (canCancelBack()) requireView().findViewById<View>(R.id.titleBiometricAuthentication).visibility = View.VISIBLE else requireView().findViewById<View>(R.id.titleBiometricAuthentication).visibility = View.GONE
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Tapping the fingerprint image starts authentication again through the inherited
        // startToAuth.
        requireView().findViewById<ImageView>(R.id.ivFingerPrintAuth).setOnClickListener { startToAuth() }

        requireView().findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            // Skipped when the fragment is detached and activity is null.
            activity?.let {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(it)
            }
        }
    }

    override fun getFakeStatusBar(): View {
        return requireView().findViewById(R.id.vFakeStatusbar)
    }

    override fun onBackPressed(): Boolean {
        // Finishes only when going back is allowed, and returns false either way.
        if (canCancelBack()) {
            finish()
        }
        return false
    }

    private fun checkFingerPrint() {
        if (BiometricAuthentication.isFingerPrintSystemEnable()) {
            return
        }

        // Without this guard, each onStart while the alert is open would create and show another
        // dialog.
        if (alertDialog?.isShowing == true) {
            return
        }

        activity?.let {
            alertDialog = AtworkAlertDialog(it, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.notice_to_set_system_biometric_authentication).hideDeadBtn()
            alertDialog?.show()
        }

    }

    private fun canCancelBack(): Boolean {
        return false
    }

}
