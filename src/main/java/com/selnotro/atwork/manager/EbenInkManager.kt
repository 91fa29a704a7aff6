package com.selnotro.atwork.manager

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.R
import com.w6s.inter.OnPenalResultCallback

/**
 * Handwriting on EBEN ink devices: the panel is a writing field that the device's pen input fills;
 * confirming hands its text to the caller, cancelling tells the caller so.
 */
class EbenInkManager private constructor() {

    companion object {
        const val TAG_PANEL = "EbenInkPanel"

        private val sInstance = EbenInkManager()

        @JvmStatic
        fun getInstance() = sInstance
    }

    var isInit = false
        private set

    /** true on an EBEN device, whose pen input the panel takes */
    fun initEbenInk(): Boolean {
        isInit = Build.MODEL.startsWith("EBEN")
        return isInit
    }

    /** shows the panel; false when there is no fragment manager to show it with */
    fun showPanel(activity: Activity, fragmentManager: FragmentManager?, callback: OnPenalResultCallback): Boolean {
        val manager = fragmentManager ?: (activity as? FragmentActivity)?.supportFragmentManager ?: return false
        PanelFragment.newInstance(callback).show(manager, TAG_PANEL)
        return true
    }

    class PanelFragment : DialogFragment() {

        companion object {
            private const val DATA_CALLBACK = "DATA_CALLBACK"

            fun newInstance(callback: OnPenalResultCallback) = PanelFragment().apply {
                arguments = Bundle().apply { putSerializable(DATA_CALLBACK, callback) }
            }
        }

        private val callback get() = requireArguments().getSerializable(DATA_CALLBACK) as OnPenalResultCallback

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val input = EditText(requireContext())
            input.minLines = 4
            return AlertDialog.Builder(requireContext())
                    .setView(input)
                    .setPositiveButton(R.string.ok) { _, _ -> callback.onResult(input.text.toString()) }
                    .setNegativeButton(R.string.cancel) { _, _ -> callback.onCancel() }
                    .create()
        }

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            callback.onCancel()
        }
    }
}
