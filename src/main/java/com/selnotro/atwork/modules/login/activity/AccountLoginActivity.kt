/*
 * Lets a user log in with account and password; the login button is enabled only while both fields
 * hold text. login hides the keyboard, shows a progress dialog and calls LoginAsyncNetService with
 * a listener that closes the dialog on every outcome. On success it opens MainActivity and
 * triggers the TAG_FINISH_LOGIN finish chain. If the device needs authorising, it opens one of two
 * device screens depending on whether the server has a mobile number. A network failure puts the
 * error text under the password. Typing in either field clears that text again.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthActivity
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthNoMobileWarnActivity
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.modules.login.listener.LoginNetListener
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The login screen: account and password, logged in through LoginAsyncNetService. A login that
 * succeeds opens the main screen; a refusal is shown under the password as the server gave it.
 * The texts under the login button open RegisterActivity: a new account, or a login with an SMS code.
 */
open class AccountLoginActivity : BaseActivity() {

    companion object {
        const val TAG_FINISH_LOGIN = "TAG_FINISH_LOGIN"

        /**
         * The login screen as the only screen of the task, for a logout or a lost session.
         */
        @JvmStatic
        fun getLoginIntent(context: Context): Intent {
            val intent = Intent(context, AccountLoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every other screen of the task, so back
            // leaves the app instead of returning into it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }

    private lateinit var etAccount: EditText
    private lateinit var etPassword: EditText
    private lateinit var tvBtnLogin: TextView
    private lateinit var tvTip: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_login)
        // MainRouteAction finishes the screens of the login flow once the main screen is open
        finishChainTag = TAG_FINISH_LOGIN

        etAccount = findViewById(R.id.etAccountInput)
        etPassword = findViewById(R.id.etPwdInput)
        tvBtnLogin = findViewById(R.id.tvBtnLogin)
        tvTip = findViewById(R.id.tvTip)

        CommonShareInfo.getTempLoginUsername(this)?.let { etAccount.setText(it) }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tvTip.text = ""
                refreshLoginButton()
            }
            override fun afterTextChanged(s: Editable?) {}
        }
        etAccount.addTextChangedListener(watcher)
        etPassword.addTextChangedListener(watcher)
        refreshLoginButton()

        tvBtnLogin.setOnClickListener { login() }
        findViewById<TextView>(R.id.tvRegister).setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java).putExtra("tag_type", "0")) }
        findViewById<TextView>(R.id.tvSmsCodeLogin).setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java).putExtra("tag_type", "1")) }
    }

    /** the button works only with an account and a password typed */
    private fun refreshLoginButton() {
        // The account is trimmed but the password is not, so an account of only spaces keeps the
        // button off, while a password of spaces enables it.
        val enable = !TextUtils.isEmpty(etAccount.text.toString().trim()) && !TextUtils.isEmpty(etPassword.text)
        tvBtnLogin.isEnabled = enable
        tvBtnLogin.alpha = if (enable) 1f else 0.5f
    }

    private fun login() {
        val account = etAccount.text.toString().trim()
        val password = etPassword.text.toString()
        AtworkUtil.hideInput(this, etPassword)
        // Each attempt makes its own dialog, which every callback dismisses before acting.
        val progressDialogHelper = ProgressDialogHelper(this)
        progressDialogHelper.show(getString(R.string.login_ing))

        LoginAsyncNetService(this).login(this, account, password, object : LoginNetListener {
            override fun loginSuccess(data: String, isRobot: Boolean) {
                progressDialogHelper.dismiss()
                startActivity(Intent(this@AccountLoginActivity, MainActivity::class.java))
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                // Fired only after MainActivity is started, so the tagged login screens close
                // while the main screen opens.
                BaseActivity.triggerFinishChain(TAG_FINISH_LOGIN)
            }

            override fun loginDeviceNeedAuth(result: LoginDeviceNeedAuthResult) {
                progressDialogHelper.dismiss()
                tvTip.setText(R.string.login_device_need_auth)
                AtworkToast.showResToast(R.string.login_device_need_auth)
                // With no mobile number on file the user only gets the warning screen; otherwise
                // the auth screen receives the whole result.
                startActivity(if (result.mMobile.isNullOrEmpty()) LoginDeviceAuthNoMobileWarnActivity.getIntent(this@AccountLoginActivity)
                    else LoginDeviceAuthActivity.getIntent(this@AccountLoginActivity, result))
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                progressDialogHelper.dismiss()
                if (ErrorHandleUtil.LOGIN_PASSWORD_WRONG == errorCode) {
                    // This runs before the tip is set because clearing the field fires the
                    // watcher, which empties tvTip; in the other order the error text would be
                    // wiped at once.
                    etPassword.setText("")
                }
                tvTip.text = ErrorHandleUtil.getErrorText(ErrorHandleUtil.Module.Login, errorCode, errorMsg)
                // The error is passed on to the shared handler as well, besides the tip shown
                // here.
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, errorCode, errorMsg)
            }
        })
    }
}
