/*
 * Shows a screen where the user re-enters the login password and reports the outcome to the
 * hosting activity as a result code. The right-hand title-bar text compares the typed text with
 * the password stored in LoginUserInfo. It shows a success toast and finishes with RESULT_OK on a
 * match, or a failure toast otherwise. Both the back icon and a successful check leave through
 * onBackPressed, which delivers returnResultCode. initUI and registerListener read the lateinit
 * views that findViews assigns, so findViews must have run before onViewCreated.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.support.BackHandledFragment

class FaceBioValidPasswordFragment : BackHandledFragment() {
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvValid: TextView
    private lateinit var edPwd: EditText


    /**
     * Stays RESULT_CANCELED unless a check succeeds, so leaving through the back icon reports a
     * cancellation.
     */
    var returnResultCode = Activity.RESULT_CANCELED

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_bio_valid_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        registerListener()
    }

    /**
     * Reading any of these fields before this runs throws an UninitializedPropertyAccessException.
     */
    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvValid = view.findViewById(R.id.title_bar_common_right_text)
        edPwd = view.findViewById(R.id.et_input_password)
    }

    private fun initUI() {
        ivBack.setImageResource(R.mipmap.icon_remove_back)
        tvTitle.text = getString(R.string.valid_login_password)
        tvValid.visibility = View.VISIBLE
        tvValid.text = getString(R.string.valid)
    }

    private fun registerListener() {
        ivBack.setOnClickListener{ onBackPressed() }
        tvValid.setOnClickListener {
            val pwdInput = edPwd.text.toString()

            val loginUserInfo = LoginUserInfo.getInstance().getLoginUserBasic(context)

            // The comparison is exact and case-sensitive with no trimming, so an input with an
            // extra trailing space fails.
            if (pwdInput == loginUserInfo.password){
                AtworkToast.showToast(getString(R.string.face_bio_password_valid_success))

                returnResultCode = Activity.RESULT_OK

                // Reuses the back path so that the RESULT_OK just set reaches setResult before
                // finish.
                onBackPressed()

            }else{
                // Resets the code so that a later back press reports a cancellation.
                returnResultCode = Activity.RESULT_CANCELED
                alertError()
            }
        }

    }

    override fun onBackPressed(): Boolean {

        // When the fragment has no activity, the ?. calls skip both setResult and finish.
        activity?.setResult(returnResultCode)
        activity?.finish()
        return false
    }

    private fun alertError() {
        AtworkToast.showToast(getString(R.string.face_bio_password_valid_failure))
    }
}
