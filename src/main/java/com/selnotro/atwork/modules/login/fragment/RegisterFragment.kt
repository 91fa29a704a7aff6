/*
 * Collects a mobile number as the first step of either registration or SMS-code login, then hands
 * it to RegisterNextActivity. findViews, an override of the base class hook, binds the views,
 * reads the mode from the "tag_type" argument and attaches a watcher that validates the number as
 * it is typed. onViewCreated wires the click listeners. The next button re-checks the number, asks
 * for confirmation in an AtworkAlertDialog, and starts the next screen only from the dialog's
 * bright button. The title bar back button finishes the host activity.
 */
package com.selnotro.atwork.modules.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.modules.login.activity.RegisterNextActivity
import com.selnotro.atwork.support.BackHandledFragment

class RegisterFragment : BackHandledFragment() {

    /**
     * Views are nullable and looked up in findViews, and every use goes through a safe call, so a
     * missing view id makes that step do nothing.
     */
    var  tvTitle: TextView?= null
    var backBtn: ImageView? = null
    var tvNext: Button?=null
    var etPhone: EditText?=null
    var tvRegisterTitle: TextView?=null
    /**
     * Stored in onAttach and used as the context for the confirmation dialog and for the
     * next-screen Intent.
     */
    var attachedActivity: Activity? = null
    /**
     * Passed unchanged to the next screen; judging by the titles set in findViews, "1" is SMS-code
     * login and "0" is registration.
     */
    var tagType = ""
    var atWorkDialog: AtworkAlertDialog? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        // The title and back button are looked up inside the included title bar layout, not in the
        // fragment root.
        val mainTopLayout = view?.findViewById<View>(R.id.title_bar)

        tvTitle = mainTopLayout?.findViewById(R.id.title_bar_common_title)
        backBtn = mainTopLayout?.findViewById(R.id.title_bar_common_back)
        tvNext = view?.findViewById(R.id.tv_next)
        etPhone = view?.findViewById(R.id.et_phone)
        tvRegisterTitle = view?.findViewById(R.id.tv_register_title)

        tagType = arguments?.get("tag_type") as String

        // Any value other than "1" or "0" keeps the title text from the layout.
        if (tagType == "1") {
            tvRegisterTitle?.text = getString(R.string.login_with_sms_code)
        } else if (tagType == "0") {
            tvRegisterTitle?.text = getString(R.string.login_register)
        }

        //手机号监听
        etPhone?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled state and background follow the same condition: the text must be
                // non-empty and accepted by PatternUtils.isMobile. For example, clearing the field
                // gives a disabled button with the gray background.
                tvNext?.let { it.isEnabled = !TextUtils.isEmpty(etPhone?.text.toString())&& PatternUtils.isMobile(etPhone?.text.toString())}

                if (!TextUtils.isEmpty(etPhone?.text.toString())&& PatternUtils.isMobile(etPhone?.text.toString())) {
                    tvNext?.setBackgroundResource(R.drawable.bg_register_next)
                }else {
                    tvNext?.setBackgroundResource(R.drawable.bg_register_next_gray)
                }
            }
        })

    }

    fun registerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }

        // The watcher's checks run again here and report the failing rule by toast. Because the
        // empty check comes first, an empty field gets the input prompt rather than the format
        // warning.
        tvNext?.setOnClickListener {
            if (TextUtils.isEmpty(etPhone?.text.toString())) {
                AtworkToast.showToast(resources.getString(R.string.please_input_mobile))
                return@setOnClickListener
            }

            if (!PatternUtils.isMobile(etPhone?.text.toString())) {
                AtworkToast.showToast(resources.getString(R.string.input_mobile_format_warn))
                return@setOnClickListener
            }

            // Each valid click creates a new dialog, and the field holds only the latest one.
            atWorkDialog = AtworkAlertDialog(attachedActivity, AtworkAlertDialog.Type.CLASSIC)
            if (atWorkDialog != null) {
                // The number is shown after a fixed "+86 " prefix, appended to the send-code text.
                atWorkDialog?.setContent(resources.getString(R.string.send_code_to_phone) + "+86 " + etPhone?.text.toString())
            }
            atWorkDialog?.setTitleText(resources.getString(R.string.make_sure_phone))
            atWorkDialog?.show()
            // The dead-colored button only dismisses the dialog, so the user stays here to edit
            // the number.
            atWorkDialog?.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener{
                override fun onClick(aai: AtworkAlertInterface?) {
                    atWorkDialog?.dismiss()
                }
            })
            // Confirming starts RegisterNextActivity with "phone" and "tag_type" extras. The
            // dialog is not dismissed in this listener, and this fragment stays in place.
            atWorkDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(aai: AtworkAlertInterface?) {
                    val intent = Intent(attachedActivity, RegisterNextActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("phone", etPhone?.text.toString())
                    bundle.putString("tag_type",tagType)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            })
        }

    }

    fun initDatas() {

    }


    /**
     * Returning true marks the back press as handled. Finishing the host activity closes this
     * fragment along with it.
     */
    override fun onBackPressed(): Boolean {
        attachedActivity?.finish()
        return true
    }


}
