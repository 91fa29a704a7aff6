/*
 * Shows a dialog that runs a fingerprint check for a calling fragment and reports back through
 * IFingerPrintAuthListener. startToAuth builds the dialog, stores the listener and shows the
 * dialog in the caller's child fragment manager. Each onStart begins a fresh identify session and
 * each onStop cancels it, so the reader runs only while the dialog is started. The listener is
 * held until onDismiss, which reports the close and then drops it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

/**
 * Asks for a finger over the screen (e.g. to switch the fingerprint lock on or off): a match
 * answers [IFingerPrintAuthListener.onSucceed] and closes the dialog; a miss says how many tries
 * are left; the last miss or "cancel" closes it. [IFingerPrintAuthListener.onDialogDismiss] is
 * called however it closes.
 */
class FingerPrintDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "FingerPrintDialogFragment"

        @JvmStatic
        fun startToAuth(fragment: Fragment, listener: IFingerPrintAuthListener) {
            // A fragment that is not added cannot host the dialog. In that case the call does
            // nothing, and no listener callback ever fires.
            if (!fragment.isAdded) {
                return
            }
            val dialog = FingerPrintDialogFragment()
            // The listener is set on the instance, not in the arguments. A dialog recreated by the
            // system therefore comes back without one, which is why every callback goes through a
            // null-safe call.
            dialog.listener = listener
            dialog.show(fragment.childFragmentManager, TAG)
        }
    }

    private var listener: IFingerPrintAuthListener? = null
    private var fingerprintIdentify: FingerprintIdentify? = null
    private lateinit var tvTip: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_finger_print_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTip = view.findViewById(R.id.tv_finger_print_tip)
        tvTip.setText(R.string.fingerprint_touch_sensor)
        view.findViewById<View>(R.id.tv_finger_print_cancel).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onStart() {
        super.onStart()
        fingerprintIdentify?.cancelIdentify()
        fingerprintIdentify = FingerprintIdentify(requireContext()).apply {
            init()
            startIdentify(BiometricAuthentication.MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT, object : FingerprintIdentify.IdentifyListener {
                override fun onSucceed() {
                    listener?.onSucceed()
                    // dismissAllowingStateLoss does not throw if the match arrives after the state
                    // was saved.
                    dismissAllowingStateLoss()
                }

                override fun onNotMatch(availableTimes: Int) {
                    tvTip.text = getString(R.string.fingerprint_not_match, availableTimes)
                }

                override fun onFailed(isDeviceLocked: Boolean) {
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun onStop() {
        super.onStop()
        fingerprintIdentify?.cancelIdentify()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDialogDismiss()
        // Clearing the listener makes onDialogDismiss fire at most once per dialog.
        listener = null
    }
}
