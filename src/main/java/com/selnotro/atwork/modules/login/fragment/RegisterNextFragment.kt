/*
 * Runs the second step of phone registration: it shows the phone number from the fragment
 * arguments, lets the user request an SMS code and type it, then submits that code through
 * LoginService. Asking for a code starts a 60-second countdown on a one-thread scheduled executor,
 * and each tick is posted back to the code button. When the code check succeeds, the server result
 * is parsed with Gson. Based on the "tag_type" argument, the fragment then either opens
 * AddUserInfoActivity with the raw result JSON or warns that the account already exists.
 * registerListener only attaches listeners to views that findViews has already looked up, because
 * a null view is skipped silently by the safe calls.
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
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.auth.model.PhoneSecureCodeRequestJson
import com.selnotro.atwork.api.sdk.auth.model.PreLoginByCodeJson
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryRequestJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.activity.ReceiveVerifyCodeActivity
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.google.gson.Gson

import org.json.JSONObject

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RegisterNextFragment: BackHandledFragment(){

    /**
     * The JvmName gives this getter its own JVM name so it does not clash with Fragment's
     * getActivity. The field is filled in onAttach and serves as the Context for intents, dialogs
     * and progress helpers.
     */
    @get:JvmName("getActivity_2")
    var activity: Activity? = null

    var tvTitle: TextView? = null
    var backBtn: ImageView? = null
    var tvCannotGetVerifyCode: TextView? = null
    var tvNext: Button? = null
    var tvGetCode: TextView? = null
    /**
     * Copied from the "tag_type" argument. onSuccess compares it with "1" and "0", and any other
     * value, including null, leads to neither screen.
     */
    var tagType: String? = ""
    var phone: String? = ""
    var tvRegisterPhone: TextView? = null
    var etPhoneNumSmsCode: EditText? = null

    /**
     * Seconds left before a new code can be requested. startTimeCountDown resets it to 60, and
     * each tick lowers it by one.
     */
    internal var timeLeft: Int = 0
    /**
     * Handle of the repeating countdown task, kept so the tick that reaches zero can cancel it. It
     * is null before the first countdown and after one ends.
     */
    internal var timeCountDownScheduledFuture: ScheduledFuture<*>? = null
    private val timeCountDownService: ScheduledExecutorService

    var atWorkDialog: AtworkAlertDialog? = null

    init {
        timeCountDownService = Executors.newScheduledThreadPool(1)
    }

    /**
     * This overload receives the Activity directly, and it is stored for the listeners below.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_next, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        tvTitle = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_title)
        backBtn = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_back)
        tvCannotGetVerifyCode = view?.findViewById(R.id.tv_cannot_get_verify_code)
        tvNext = view?.findViewById(R.id.tv_next)
        tvGetCode = view?.findViewById(R.id.tv_get_code)
        tvRegisterPhone = view?.findViewById(R.id.tv_register_phone)
        etPhoneNumSmsCode = view?.findViewById(R.id.et_phone_num_sms_code)
        // A missing key leaves the field null, and the string template below then shows the text
        // "null" after the prefix.
        tagType = arguments?.get("tag_type") as String?
        phone = arguments?.get("phone") as String?
        tvRegisterPhone?.text = "X86 $phone"
        // Keeps the next button enabled and coloured only while the code field has text. For
        // example, typing "1" enables it, and deleting back to "" disables it and switches to the
        // gray background.
        etPhoneNumSmsCode?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvNext?.isEnabled = !TextUtils.isEmpty(etPhoneNumSmsCode?.text.toString())
                if (TextUtils.isEmpty(etPhoneNumSmsCode?.text.toString())) {
                    tvNext?.setBackgroundResource(R.drawable.bg_register_next_gray)
                } else {
                    tvNext?.setBackgroundResource(R.drawable.bg_register_next)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Left empty, so onViewCreated only leads into registerListener.
     */
    fun initDatas() {
    }

    fun registerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }
        tvCannotGetVerifyCode?.setOnClickListener {
            val intent = Intent(activity, ReceiveVerifyCodeActivity::class.java)
            startActivity(intent)
        }
        tvNext?.setOnClickListener {
            // Submits only when the code has at least three characters. For example, "12" shows
            // the please-input toast and "123" sends the request.
            if (!TextUtils.isEmpty(etPhoneNumSmsCode?.text.toString()) && etPhoneNumSmsCode?.text.toString().length >= 3) {
                val progressDialogHelper = ProgressDialogHelper(activity)
                progressDialogHelper.show()
                val preUserRegistryRequestJson = PreUserRegistryRequestJson()
                // The request carries the domain, the device id in mIp, the typed code and the
                // phone number as the username.
                preUserRegistryRequestJson.mDomainId = AtworkConfig.DOMAIN_ID
                preUserRegistryRequestJson.mIp = AtworkConfig.getDeviceId()
                preUserRegistryRequestJson.mSecureCode = etPhoneNumSmsCode?.text.toString()
                preUserRegistryRequestJson.mUsername = phone
                val loginService = LoginService(AtworkApplicationLike.baseApplication)
                loginService.requestPhoneCodeLogin(preUserRegistryRequestJson, object : BaseCallBackResultListener {
                    override fun onSuccess(result: HttpResult?) {
                        // The HttpResult body is read as JSON and its "result" field taken as a
                        // string. That string is decoded into PreLoginByCodeJson and is also
                        // forwarded unchanged as "user_obj". A body without "result" makes
                        // getString throw JSONException.
                        var json = JSONObject(result?.result).getString("result").toString()
                        var preLoginByCodeJson: PreLoginByCodeJson  = Gson().fromJson(json, PreLoginByCodeJson::class.java)
                        // With tag "1" the flow always goes on to AddUserInfoActivity with
                        // jump_type "1". With tag "0" it first checks whether the server already
                        // knows a user for this phone.
                        if (tagType.equals("1")) {
                            val intent = Intent(activity, AddUserInfoActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("jump_type", "1")
                            bundle.putString("user_name", phone)
                            bundle.putString("user_obj", json)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }else if (tagType.equals("0")) {
                            // A non-empty user id means the phone already has an account, so a
                            // dialog is shown instead of continuing. The dim button only closes
                            // the dialog, and the bright one also calls finish.
                            if(!TextUtils.isEmpty(preLoginByCodeJson.mUsers.user_id)){
                                atWorkDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                                atWorkDialog?.setContent(resources.getString(R.string.account_exists_show))
                                atWorkDialog?.setTitleText(resources.getString(R.string.account_exists))
                                atWorkDialog?.show()
                                atWorkDialog?.setClickDeadColorListener{
                                    atWorkDialog?.dismiss()
                                }
                                atWorkDialog?.setClickBrightColorListener{
                                    atWorkDialog?.dismiss()
                                    finish()
                                }
                            }else{
                                val intent = Intent(activity, AddUserInfoActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("jump_type", "0")
                                bundle.putString("user_name", phone)
                                bundle.putString("user_obj", json)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }

                        }
                        // On success the progress dialog is closed only after the branch has run.
                        // On failure, networkFail closes it instead.
                        progressDialogHelper.dismiss()
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {
                        progressDialogHelper.dismiss()
                        ErrorHandleUtil.handleError(errorCode, errorMsg)
                    }
                })
            }else{
                AtworkToast.showToast(resources.getString(R.string.please_input_secure_code))
            }
        }
        tvGetCode?.setOnClickListener {
            // A fresh LoginService and progress helper are created on each tap. mFrozenSeconds is
            // set to 60, the same length startTimeCountDown counts down from.
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()
            val phoneSecureCodeRequestJson = PhoneSecureCodeRequestJson()
            phoneSecureCodeRequestJson.mDomainId = AtworkConfig.DOMAIN_ID
            phoneSecureCodeRequestJson.mBit = 4
            phoneSecureCodeRequestJson.mFrozenSeconds = 60
            phoneSecureCodeRequestJson.mSurvivalSeconds = 300
            phoneSecureCodeRequestJson.mType = "phone"
            phoneSecureCodeRequestJson.checkIn = true
            phoneSecureCodeRequestJson.mAddresser = AtworkConfig.getDeviceId()
            phoneSecureCodeRequestJson.mSubsystem = AppUtil.getAppName(AtworkApplicationLike.baseApplication)
            phoneSecureCodeRequestJson.mRecipient = phone
            val loginService = LoginService(AtworkApplicationLike.baseApplication)
            loginService.requestPhoneSecureCode(phoneSecureCodeRequestJson, object:BaseCallBackNetWorkListener {
                override fun onSuccess() {
                    progressDialogHelper.dismiss()
                    toast(R.string.secure_code_sent_successfully)
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the button enabled for another try.
                    startTimeCountDown()
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    progressDialogHelper.dismiss()
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }

            })
        }
    }

    /**
     * Disables the code button and shows "60s" at half opacity. It then schedules a tick every
     * 1000 ms, starting 1000 ms later, so after three ticks the text reads "57s". On the sixtieth
     * tick timeLeft hits 0, the resend label returns, and the button is enabled again.
     */
    internal fun startTimeCountDown() {
        timeLeft = 60
        tvGetCode?.text = timeLeft.toString() + "s"
        tvGetCode?.alpha = 0.5f
        tvGetCode?.isEnabled = false

        // ticks on the executor thread, updates the view on the UI thread
        val timeCountDownRunnable = Runnable {
            tvGetCode?.post {
                timeLeft--
                tvGetCode?.text = timeLeft.toString() + "s"
                if (timeLeft == 0) {
                    tvGetCode?.setText(R.string.re_send_secure_code)
                    tvGetCode?.alpha = 1F
                    tvGetCode?.isEnabled = true
                    // Cancelling the future from inside its own tick stops further runs. Clearing
                    // the field afterwards marks that no countdown is active.
                    timeCountDownScheduledFuture?.cancel(true)
                    timeCountDownScheduledFuture = null
                }
            }
        }

        timeCountDownScheduledFuture = timeCountDownService.scheduleAtFixedRate(timeCountDownRunnable, 1000, 1000, TimeUnit.MILLISECONDS)
    }

    /**
     * Closes the whole host activity, not only this fragment, and returns true to mark the back
     * press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }
}
