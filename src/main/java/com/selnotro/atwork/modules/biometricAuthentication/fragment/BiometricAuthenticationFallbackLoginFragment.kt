/*
 * Shows a password screen that unlocks the app when biometric authentication falls back to a
 * password. The entered password, plus a secure code if that row has been revealed, goes to
 * LoginAsyncNetService.auth, and the result decides between unlocking and showing errors. Setup
 * runs in order: initUI and registerListener work on the inflated view, initData reads the route
 * argument, and refreshUI in onActivityCreated sets the login button's first enabled state. After
 * a successful unlock, the user goes to the gesture-code class passed in the arguments if one was
 * given, otherwise to BiometricAuthenticationRouter. canBack decides whether the user may leave
 * the screen or must log out instead.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ViewHelper

class BiometricAuthenticationFallbackLoginFragment: BackHandledFragment() {


    private lateinit var tvTitle: TextView
    private lateinit var ivBack: View
    private lateinit var tvRightest: TextView

    /**
     * Shake animation for the tip text, loaded in initUI; shakeErrorTxt relies on it being set
     * first.
     */
    private lateinit var animation: Animation

    /**
     * Target activity class read from the arguments in initData; when null, onUnLockSuccessfully
     * falls back to BiometricAuthenticationRouter.
     */
    private var gestureCodeLockRouteClass: Class<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_fallback_to_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
        initData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshUI()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById<TextView>(R.id.title_bar_common_title)
        ivBack = view.findViewById<View>(R.id.title_bar_common_back)
        tvRightest = view.findViewById<TextView>(R.id.title_bar_common_right_text)
    }

    /**
     * Finishes the host only when canBack allows it, and returns false in every case.
     */
    public override fun onBackPressed(): Boolean {
        if (canBack()) {
            finish()
        }

        return false
    }

    /**
     * The back arrow and the logout text are exact opposites: when canBack is true, the arrow
     * shows and logout is hidden, and the reverse when it is false.
     */
    private fun initUI() {
        animation =  AnimationUtils.loadAnimation(mActivity, R.anim.text_shake)

        tvTitle.text = getStrings(R.string.valid_password)
        tvRightest.setText(R.string.login)
        tvRightest.visibility = View.GONE
        ivBack.visibility = if (canBack()) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(R.id.tvLogout).visibility = if (canBack()) View.GONE else View.VISIBLE

        requireView().findViewById<EditText>(R.id.etLoginInput).setHint(R.string.please_input_password)
        ViewHelper.focusOnLine(requireView().findViewById<View>(R.id.vLinePwdInput), false)

        requireView().findViewById<MediumBoldTextView>(R.id.tvLoginTip).text = getStrings(R.string.please_input_auth_password, AppUtil.getAppName(AtworkApplicationLike.baseApplication))
    }


    /**
     * Recomputes the login button from the password text. An empty field disables the button and
     * sets the skin drawable's alpha to 50 of 255, about 20% opacity. Any text enables it at full
     * alpha 255.
     */
    private fun refreshUI() {
        //登录按钮
        val drawableLogin = SkinThemeResource.getDrawable(requireView().findViewById<TextView>(R.id.tvBtnLogin).context, R.color.skin_button_background)
        if (null != drawableLogin) {
            // mutate gives this button its own drawable state, so the alpha change does not spread
            // to other views that use the same skin drawable.
            drawableLogin.mutate()?.let {
                if (StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.etLoginInput).text.toString())) {
                    requireView().findViewById<TextView>(R.id.tvBtnLogin).isEnabled = false
                    it.alpha = 50
                    requireView().findViewById<TextView>(R.id.tvBtnLogin).background = it
                } else {
                    requireView().findViewById<TextView>(R.id.tvBtnLogin).isEnabled = true
                    it.alpha = 255
                    requireView().findViewById<TextView>(R.id.tvBtnLogin).background = it
                }
            }
        }
    }

    /**
     * Shows cancelView only when the text is non-null and non-empty. Otherwise it uses INVISIBLE,
     * not GONE, so the icon keeps its layout space and the row does not shift.
     */
    private fun onCancelViewFocus(cancelView: ImageView, text: Editable?) {
        if (null != text && text.isNotEmpty())
            cancelView.visibility = View.VISIBLE
        else
            cancelView.visibility = View.INVISIBLE
    }

    /**
     * ivBack is assigned in findViews, which must have run before this listener setup.
     */
    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        //登录框焦点获取失去
        requireView().findViewById<EditText>(R.id.etLoginInput).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            ViewHelper.focusOnLine(requireView().findViewById<View>(R.id.vLinePwdInput), hasFocus)
            // On focus, the clear and show/hide icons appear only if text is already present. On
            // blur, both are hidden whatever the text.
            if (hasFocus) {
                onCancelViewFocus(requireView().findViewById<ImageView>(R.id.ivCancelPwdInput), requireView().findViewById<EditText>(R.id.etLoginInput).text)
                onCancelViewFocus(requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide), requireView().findViewById<EditText>(R.id.etLoginInput).text)
            } else {
                requireView().findViewById<ImageView>(R.id.ivCancelPwdInput).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).visibility = View.INVISIBLE
            }

        }

        //登录
        requireView().findViewById<TextView>(R.id.tvBtnLogin).setOnClickListener {
            // The password field's text is passed as the second argument of auth. The secure-code
            // text is read even when its row is hidden, in which case it is whatever the field
            // holds, normally empty.
            val account = requireView().findViewById<EditText>(R.id.etLoginInput).text.toString()
            val secureCode: String = requireView().findViewById<EditText>(R.id.etSecureCode).text.toString()
            val lnAuthNetService = LoginAsyncNetService(activity)
            val progressDialogHelper = ProgressDialogHelper(activity)
            // The progress dialog is shown before the request and dismissed first in both
            // callbacks, so it closes on success, wrong password and network failure alike.
            progressDialogHelper.show()
            lnAuthNetService.auth(mActivity, account, secureCode, object : LoginAsyncNetService.OnAuthListener {
                override fun onAuth(result: Boolean) {
                    progressDialogHelper.dismiss()
                    if (result) {
                        view?.findViewById<EditText>(R.id.etLoginInput)?.let { AtworkUtil.hideInput(mActivity, it) }

                        onUnLockSuccessfully()
                    } else {
                        AtworkToast.showResToast(R.string.account_password_invalid)
                        // The toast is shown even if the fragment's view is gone, but the shake
                        // needs the view, so it runs only when the view still exists.
                        if (null != view) {
                            shakeErrorTxt()
                        }
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    progressDialogHelper.dismiss()
                    // The callback can arrive after the view is destroyed, and requireView would
                    // throw then, so all view work is skipped.
                    if (null == view) {
                        return
                    }
                    // Error code 201009 reveals the secure-code row and loads its image. For
                    // 201004 and all other codes, the image is reloaded only if the row is already
                    // showing, so a used code is replaced before the next try.
                    if (201009 == errorCode) {
                        requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).visibility = View.VISIBLE
                        LoginHelper.getSecureCodeRemote(requireView().findViewById<ImageView>(R.id.ivLoginSecureCode))
                    } else if (201004 == errorCode) {
                        if (requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).isShown) {
                            LoginHelper.getSecureCodeRemote(requireView().findViewById<ImageView>(R.id.ivLoginSecureCode))
                        }
                        toast(R.string.input_password_wrong)
                    } else {
                        if (requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).isShown) {
                            LoginHelper.getSecureCodeRemote(requireView().findViewById<ImageView>(R.id.ivLoginSecureCode))
                        }
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, errorCode, errorMsg)
                    }
                }
            })
        }

        //登录输入框
        requireView().findViewById<EditText>(R.id.etLoginInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                onCancelViewFocus(requireView().findViewById<ImageView>(R.id.ivCancelPwdInput), s)
                onCancelViewFocus(requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide), s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Runs on every keystroke so the login button's enabled state follows the field,
                // and clears any previous tip text.
                refreshUI()

                requireView().findViewById<TextView>(R.id.tvTip).text = ""
            }
        })

        requireView().findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            // Logout happens only after the user confirms in the dialog's bright button.
            AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.ask_sure_to_log_out)
                    .setClickBrightColorListener(object: AtworkAlertInterface.OnBrightBtnClickListener {
                        override fun onClick(aai: AtworkAlertInterface?) {
                            logout()
                        }
                    })
                    .show()
        }

        //刷新安全码
        requireView().findViewById<ImageView>(R.id.ivLoginSecureCodeRefresh).setOnClickListener { LoginHelper.getSecureCodeRemote(requireView().findViewById<ImageView>(R.id.ivLoginSecureCode)) }

        //安全码输入焦点变化
        requireView().findViewById<EditText>(R.id.etSecureCode).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> ViewHelper.focusOnLine(requireView().findViewById<ImageView>(R.id.vLineSecureCodeInput), hasFocus) }

        //点击取消 删除输入框的数据
        requireView().findViewById<ImageView>(R.id.ivCancelPwdInput).setOnClickListener { requireView().findViewById<EditText>(R.id.etLoginInput).setText("") }

        //点击显示或隐藏密码
        requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).setOnClickListener{
            // Password mode is detected by exact equality with TYPE_CLASS_TEXT |
            // TYPE_TEXT_VARIATION_PASSWORD (1 | 128 = 129). Any other input type, including one
            // with extra flags, takes the else branch and switches to password mode.
            if ((InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) == requireView().findViewById<EditText>(R.id.etLoginInput).inputType) {
                requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).setImageResource(R.mipmap.icon_open_eye)
                requireView().findViewById<EditText>(R.id.etLoginInput).inputType = InputType.TYPE_CLASS_TEXT
                // Changing inputType resets the cursor, so it is moved back to the end of the
                // text; in both branches the cursor index equals the text length.
                requireView().findViewById<EditText>(R.id.etLoginInput).setSelection(requireView().findViewById<EditText>(R.id.etLoginInput).text.length) //将光标移至文字末尾
            } else {
                requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).setImageResource(R.mipmap.icon_close_eye)
                requireView().findViewById<EditText>(R.id.etLoginInput).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                requireView().findViewById<EditText>(R.id.etLoginInput).setSelection(requireView().findViewById<EditText>(R.id.etLoginInput).text.length) //将光标移至文字末尾
            }
        }

        //跳转密码引导页
        requireView().findViewById<W6sIconicImageView>(R.id.ivPwdGuide)?.setOnClickListener {
            val action = WebViewControlAction.newAction()
                .setUrl("https://www.bing.com")
                .setNeedShare(false)
            startActivity(WebViewActivity.getIntent(mActivity, action))
        }
    }

    /**
     * Clears local data and then opens exactly one login screen. If both the BeeWorks face-bio
     * setting and faceBioAuth are enabled, AccountLoginActivity opens, and the early return stops
     * the clear-task login from also starting. Otherwise LoginWithAccountActivity opens with a
     * clear-task intent.
     */
    internal fun logout() {
        ApplicationHelper.logoutClearData()

        val beeWorks = BeeWorks.getInstance()

        if (beeWorks.isBeeWorksFaceBioSettingEnable) {
            val beeWorksSetting = beeWorks.config.beeWorksSetting

            val faceBioSetting = beeWorksSetting.faceBioSetting
            if (faceBioSetting.faceBioAuth) {
                startActivity(AccountLoginActivity.getLoginIntent(mActivity))
                finish()

                return
            }
        }

        startActivity(LoginWithAccountActivity.getClearTaskIntent(mActivity))
        finish()
    }

    /**
     * 密码输入框下面的文字 输入错误 抖动
     */
    internal fun shakeErrorTxt() {
        requireView().findViewById<TextView>(R.id.tvTip).startAnimation(animation)
    }

    /**
     * A missing bundle or key leaves gestureCodeLockRouteClass null. A value that is present but
     * not a Class makes the cast throw ClassCastException.
     */
    private fun initData() {
        val bundle = arguments

        if (bundle != null) {
            val routeClassTag = bundle.getSerializable("action_route_class")
            if (null != routeClassTag) {
                gestureCodeLockRouteClass = routeClassTag as Class<*>
            }
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity. Otherwise it signals
     * RESULT_OK through the "TAG_BIO_AUTH_ACTION" finish chain, resets the home-button gesture
     * flag, and clears the tip before navigating.
     */
    internal fun onUnLockSuccessfully() {
        val activity = activity ?: return

        BaseActivity.triggerFinishChain("TAG_BIO_AUTH_ACTION", Activity.RESULT_OK)

        CommonShareInfo.setKeyHomeBtnStatusForGesture(AtworkApplicationLike.baseApplication, false)
        view?.findViewById<TextView>(R.id.tvTip)?.text = ""

        if (isGestureCodeLockRouteMode) {
            val intent = Intent(activity, gestureCodeLockRouteClass)
            // The DATA_MODE extra with value 0 is added only when the target is
            // GestureCodeInputActivity. Any other route class gets a plain intent.
            if (GestureCodeInputActivity::class.java == gestureCodeLockRouteClass) {
                intent.putExtra("DATA_MODE", 0)
            }

            startActivity(intent)
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)

            activity.finish()

        } else {

            // The router is cleared with the current time before action runs, and the host
            // activity is finished after that.
            BiometricAuthenticationRouter.clear(System.currentTimeMillis())
            BiometricAuthenticationRouter.action(activity)

            activity.finish()
        }
    }

    private val isGestureCodeLockRouteMode: Boolean
        private get() = null != gestureCodeLockRouteClass

    /**
     * Back navigation is allowed only while BiometricAuthenticationRouter reports that the gesture
     * code is not forbidden. This one check controls back-arrow visibility, logout visibility and
     * onBackPressed.
     */
    private fun canBack() = !BiometricAuthenticationRouter.isGestureCodeForbidden()
}
