/*
 * Collects a password, and in some flows a real name and an organization name, from a user who
 * arrived with a pre-login code, then registers the account and routes the user onward. findViews
 * reads the arguments "jump_type", "user_obj" (JSON parsed into userInfo) and "user_name", hides
 * rows by jump type and attaches text watchers that enable the done button. The done button
 * validates the fields and calls jumpMain, which chains asynchronous calls: set the password,
 * store the token, fetch the login user, then either go to the main screen or search companies and
 * open AddCompanyActivity, show a dialog or create a company. jumpType, userName and userInfo are
 * set once in findViews and read later by the callbacks, and attachedActivity from onAttach is the
 * context for the dialogs and intents. A contacts permission branch runs alongside and only fills
 * the contacts field.
 */
package com.selnotro.atwork.modules.login.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.GetCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON
import com.selnotro.atwork.api.sdk.auth.model.PreLoginByCodeJson
import com.selnotro.atwork.api.sdk.auth.model.UserRegistryRequestJson
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.login.model.MyContacts
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.login.util.ContactUtils
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.google.gson.Gson
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * registerListener only reaches the views that findViews has assigned. Every view use is a safe
 * call, so a view that was not found leaves its listener or state change silently skipped.
 */
class AddUserInfoFragment : BackHandledFragment() {

    /**
     * These view fields are nullable and set only by findViews. A layout id that is missing leaves
     * the field null, and the safe calls then do nothing.
     */
    var tvTitle: TextView? = null
    var backBtn: ImageView? = null
    var etOrganizationName: EditText? = null
    var etRealName: EditText? = null
    var etLoginPwd: EditText? = null
    var tvShowPrompt: TextView? = null
    var tvDone: Button? = null

    var llOrganizatioName: RelativeLayout? = null
    var llRealName: RelativeLayout? = null
    var tvAddInfo: TextView? = null
    var titleBarCommonRightText: TextView? = null

    /**
     * Only "0" and "1" are branched on. Under "1" only a password is asked for and registration
     * leads to the main screen. Under "0" the real name is required, and the organization name too
     * when the organization-apply feature is on. Any other value skips the name checks in the done
     * handler, but the text watchers still require a real name.
     */
    var jumpType: String = ""
    /**
     * userObj holds raw JSON and is parsed into userInfo only when it is not empty. userInfo
     * supplies the pin code for registration, so an empty userObj sends a null pin code.
     */
    var userObj: String = ""
    /**
     * userName is sent as the username, phone and client principal, and it is the fallback display
     * name in jumpMain.
     */
    var userName: String = ""
    var userInfo: PreLoginByCodeJson? = null
    /**
     * The company search in jumpMain sets companys and tag_index. A tag_index of -1 means no
     * company name matched the entered organization name exactly.
     */
    var companys: ArrayList<CompanyItem>? = null
    var tag_index = -1
    var companyItem: CompanyItem? = null

    /**
     * The dialog is kept in a field so that its own button listeners can dismiss it.
     */
    var intoAppDialog: AtworkAlertDialog? = null
    /**
     * Set in onAttach and used as the context for the progress dialog, the alert dialogs and every
     * intent. onBackPressed finishes this activity.
     */
    var attachedActivity: Activity? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.attachedActivity = activity
    }

    override fun findViews(view: View?) {
        // The title and back views sit inside the included title_bar, so they are looked up inside
        // it. The right-hand text is looked up from the root view.
        tvTitle = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_title)
        backBtn = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_back)
        etOrganizationName = view?.findViewById(R.id.et_organization_name)
        etRealName = view?.findViewById(R.id.et_real_name)
        etLoginPwd = view?.findViewById(R.id.et_login_pwd)
        tvShowPrompt = view?.findViewById(R.id.tv_show_prompt)
        tvDone = view?.findViewById(R.id.tv_done)
        llOrganizatioName = view?.findViewById(R.id.ll_organization_name)
        llRealName = view?.findViewById(R.id.ll_real_name)
        tvAddInfo = view?.findViewById(R.id.tv_add_info)
        titleBarCommonRightText = view?.findViewById(R.id.title_bar_common_right_text)

        // The right-hand title text is shown as a skip action. registerListener makes it call
        // jumpMain with an empty password.
        titleBarCommonRightText?.visibility = View.VISIBLE
        titleBarCommonRightText?.text = getString(R.string.over_jump)

        // Each value is cast to a non-null String. A missing key yields null, and the cast then
        // throws, so the caller must supply all three arguments.
        jumpType = arguments?.get("jump_type") as String
        userObj = arguments?.get("user_obj") as String
        userName = arguments?.get("user_name") as String

        // Gson maps the JSON fields onto PreLoginByCodeJson. When userObj is empty, userInfo stays
        // null.
        if (!TextUtils.isEmpty(userObj)) {
            val userInfoStr: String = userObj
            val gson = Gson()
            userInfo = gson.fromJson(userInfoStr, PreLoginByCodeJson::class.java)
        }

        // Under "1" both name rows are hidden and the heading asks only for a password.
        if (!TextUtils.isEmpty(jumpType) && jumpType == "1") {
            llOrganizatioName?.visibility = View.GONE
            llRealName?.visibility = View.GONE
            tvAddInfo?.text = getString(R.string.please_set_pwd)
        }

        // Under "0" with the organization-apply feature off, only the organization row is hidden
        // and the real-name row stays.
        if (!DomainSettingsManager.getInstance().handleOrgApplyFeature() && !TextUtils.isEmpty(jumpType) && jumpType == "0") {
            llOrganizatioName?.visibility = View.GONE
        }

        // On each edit, the prompt stays visible while the text fails PatternUtils.isPassWord. The
        // done button gets the active background and is enabled only when checkPwd passes and,
        // unless jumpType is "1", the real name is not empty. For example, with jumpType "0", a
        // valid password and an empty name, the button stays gray and disabled.
        etLoginPwd?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(jumpType) && jumpType == "1") {
                    tvShowPrompt?.isVisible = !PatternUtils.isPassWord(s.toString())
                } else {
                    tvShowPrompt?.isVisible = !PatternUtils.isPassWord(s.toString())
                }

                if (!TextUtils.isEmpty(jumpType) && jumpType == "1") {
                    // The check reads the field's current text instead of the callback argument.
                    // Both hold the same content at this point.
                    if (checkPwd(etLoginPwd?.text.toString())) {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                        tvDone?.isEnabled = true
                    } else {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        tvDone?.isEnabled = false
                    }
                } else {
                    if (checkPwd(etLoginPwd?.text.toString()) && checkRealName(etRealName?.text.toString())) {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                        tvDone?.isEnabled = true
                    } else {
                        tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        tvDone?.isEnabled = false
                    }
                }
            }
        })

        // This watcher always requires both a valid password and a non-empty name, whatever the
        // jump type. Under "1" the name row is hidden and is not edited.
        etRealName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (checkPwd(etLoginPwd?.text.toString()) && checkRealName(etRealName?.text.toString())) {
                    tvDone?.isEnabled = true
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    tvDone?.isEnabled = false
                }
            }
        })
    }

    /**
     * Returns true only for a non-null string longer than three characters, so "ABCD" passes and
     * "ABC" fails. The done handler applies its own length check to the organization field.
     */
    fun checkOrganizatioName(name: String?): Boolean {
        return if (!TextUtils.isEmpty(name) && name != null && name.length > 3) {
            true
        } else {
            false
        }
    }

    fun checkRealName(name: String?): Boolean {
        return !TextUtils.isEmpty(name)
    }

    /**
     * Combines the empty check with PatternUtils.isPassWord. The password rules themselves are in
     * PatternUtils.
     */
    fun checkPwd(name: String?): Boolean {
        return !TextUtils.isEmpty(name) && PatternUtils.isPassWord(name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * initDatas runs first, then registerListener wires the click handlers onto the views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initDatas()

        registerListener()
    }

    /**
     * The layout is inflated without attaching it to the container, because the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_user_info, container, false)
    }

    fun registerListener() {

        // Back in the title bar goes through onBackPressed, which finishes the host activity.
        backBtn?.setOnClickListener {
           onBackPressed()
        }

        // Skip registers the account with an empty password and then follows the same routing as
        // the done button.
        titleBarCommonRightText?.setOnClickListener {
            jumpMain("")
        }

        // Under "0" the checks run in order: organization name not empty and at least three
        // characters (only with the feature on), then the real name. The first failure shows a
        // toast and ends the click. For example, "AB" as the organization name shows
        // input_full_organization_name. After that, the password must pass the pattern, or the
        // input_pwd_rule toast is shown.
        tvDone?.setOnClickListener {

            if (!TextUtils.isEmpty(jumpType) && jumpType == "0") {
                if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                    if (TextUtils.isEmpty(etOrganizationName?.text.toString())) {
                        AtworkToast.showToast(resources.getString(R.string.input_full_organization_name))
                        return@setOnClickListener
                    }

                    if (etOrganizationName?.text.toString().length < 3) {
                        AtworkToast.showToast(resources.getString(R.string.input_full_organization_name))
                        return@setOnClickListener
                    }
                }

                if (TextUtils.isEmpty(etRealName?.text.toString())) {
                    AtworkToast.showToast(resources.getString(R.string.input_real_name))
                    return@setOnClickListener
                }

            }

            if (!TextUtils.isEmpty(etLoginPwd?.text.toString()) && PatternUtils.isPassWord(etLoginPwd?.text.toString())) {

                // In this case the contacts permission request is started and jumpMain is called
                // right after it, without waiting for the permission result. The two proceed
                // independently.
                if (!TextUtils.isEmpty(jumpType) && jumpType == "0" && DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                    addPermissByPermissionList(activity, permissList, PERMISS_CONTACT)
                    jumpMain(etLoginPwd?.text.toString())
                } else {
                    jumpMain(etLoginPwd?.text.toString())
                }


            } else {
                AtworkToast.showToast(resources.getString(R.string.input_pwd_rule))
            }
        }
    }

    /**
     * Registers the account or sets its password, saves the returned token, fetches the login
     * user, and then routes to the main screen or the company flow. The progress dialog created
     * here is dismissed on every path.
     */
    fun jumpMain(pwd: String) {
        // This one helper instance is captured by every nested callback below, and each of them
        // dismisses it when its branch ends.
        val helper = ProgressDialogHelper(attachedActivity)
        helper.show()

        // Stored login and personal data are cleared before registering, so values from an earlier
        // session do not sit next to the token saved on success.
        LoginUserInfo.getInstance().clear(context)

        PersonalShareInfo.getInstance().clear()


        // The request combines the pin code from the pre-login data, the configured domain and
        // device ids, the entered password and descriptors of the current device and app version.
        val userRegistryRequestJson = UserRegistryRequestJson()
        userRegistryRequestJson.mPinCode = userInfo?.mPinCode
        userRegistryRequestJson.mDomainId = AtworkConfig.DOMAIN_ID
        userRegistryRequestJson.mPassword = pwd
        userRegistryRequestJson.mUsername = userName
        userRegistryRequestJson.mPhone = userName

        // Under "0" the display name is the entered real name, or userName if that field is blank.
        // Any other jump type always uses userName, so jumpType "1" sends userName as the name.
        userRegistryRequestJson.mName= if (!TextUtils.isEmpty(jumpType) && jumpType == "0") {
            if (TextUtils.isEmpty(etRealName?.text.toString())) {
                userName
            } else {
                etRealName?.text.toString()
            }
        } else {
            userName
        }

        userRegistryRequestJson.mDeviceId = AtworkConfig.DEVICE_ID
        userRegistryRequestJson.mDevicePlatform = "Android"
        userRegistryRequestJson.mProductVersion = AppUtil.getVersionName(BaseApplicationLike.baseApplication)
        userRegistryRequestJson.mSystemModel = Build.MODEL
        userRegistryRequestJson.mSystemVersion = Build.VERSION.RELEASE
        userRegistryRequestJson.mChannelId = BasicNotificationManager.DEFAULT_CHANNEL_ID
        userRegistryRequestJson.mChannelVendor = RomUtil.romChannel
        userRegistryRequestJson.mDeviceName = DeviceUtil.getShowName()
        userRegistryRequestJson.mDeviceSystemInfo = "Android " + Build.VERSION.RELEASE
        userRegistryRequestJson.mClientPrincipal = userName
        userRegistryRequestJson.mEncrypt = false
        userRegistryRequestJson.mDeviceAuthenticate = true
        val loginService = LoginService(AtworkApplicationLike.baseApplication)
        // On success the result is cast to LoginTokenResponseJSON. A null result, or a response of
        // another type, makes the cast throw.
        loginService.setPassWordByUser(userRegistryRequestJson, object : BaseCallBackResultListener {
            override fun onSuccess(result: HttpResult?) {
                val userTokenResponseJson = result?.resultResponse as LoginTokenResponseJSON
                // The stores are cleared a second time just before the new token is written.
                LoginUserInfo.getInstance().clear(context)

                PersonalShareInfo.getInstance().clear()


                // The token is saved before the user fetch below begins.
                userTokenResponseJson.saveToShared(context)

                UserManager.getInstance().asyncFetchLoginUserFromRemote(activity, object : UserAsyncNetService.OnQueryUserListener {
                    override fun onSuccess(loginUser: User) {
                        // The null argument leaves that field of the basic login info unset. The
                        // remaining values come from the fetched user.
                        LoginUserInfo.getInstance().setLoginUserBasic(activity, loginUser.mUserId, loginUser.mDomainId, null, loginUser.mUsername,
                            loginUser.mName, loginUser.mAvatar, loginUser.mSignature)

                        // The password-only flow ends here, and organization lookup is skipped; the
                        // domain's and organization's settings are synced first, as a password login does.
                        if (!TextUtils.isEmpty(jumpType) && jumpType == "1") {
                            // The settings sync runs on a pool thread. The dialog dismissal, the
                            // navigation and the finish chain are posted to the main thread only
                            // after the sync call returns.
                            AsyncTaskThreadPool.getInstance().execute {
                                LoginAsyncNetService(attachedActivity).syncLoginUserAndSettings(null)
                                BaseApplicationLike.runOnMainThread {
                                    helper.dismiss()
                                    val intent = Intent(attachedActivity, MainActivity::class.java)
                                    startActivity(intent)
                                    // Posting TAG_FINISH_LOGIN to the finish chain lets the
                                    // activities registered under that tag close once the main
                                    // screen starts.
                                    BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN)
                                }
                            }

                            // The early return keeps the company search below from running under
                            // jump type "1".
                            return
                        }

                        // With the organization-apply feature on, the entered organization name is
                        // searched. Without it, the user goes straight to the main screen.
                        if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                            val getCompanyRequestJson = GetCompanyRequestJson()
                            getCompanyRequestJson.mQuery = etOrganizationName?.text.toString()
                            // The request time is the current epoch milliseconds as a string.
                            getCompanyRequestJson.mTime = System.currentTimeMillis().toString() + ""
                            val loginService = LoginService(AtworkApplicationLike.baseApplication)
                            loginService.getCompanyList(getCompanyRequestJson, object : BaseCallBackResultListener {
                                override fun onSuccess(result: HttpResult?) {
                                    val companyListResponseJson = result?.resultResponse as CompanyListResponseJson
                                    // This call searches companies by the entered organization
                                    // name. tag_index is reset first, so a match from an earlier
                                    // search is never reused.
                                    tag_index = -1
                                    companys = companyListResponseJson.mCompanyList as ArrayList<CompanyItem>?

                                    if (companys != null && companys!!.size > 0) {
                                        val i = companys!!.size
                                        if (i >= 0) {
                                            // prefer the company whose name matches the entered organization name
                                            for (index in 0 until i) {
                                                if (companys!![index]?.name == etOrganizationName?.text.toString()) {
                                                    tag_index = index
                                                    break
                                                }
                                            }
                                        }

                                        // With no exact match, the first result is used. For
                                        // example, with results [A, B], entering "B" sets
                                        // tag_index 1 and picks B, while entering "C" leaves -1
                                        // and picks A.
                                        if (tag_index == -1) {
                                            companyItem = companys!![0]
                                        } else {
                                            companyItem = companys!![tag_index]
                                        }

                                        // The bean carries the chosen company, the user's avatar,
                                        // the phone number taken from userName, and both the
                                        // entered real name and the typed organization name to the
                                        // next screen.
                                        val addCompanyBean = AddCompanyBean()
                                        addCompanyBean.companyName = companyItem?.name
                                        addCompanyBean.companyCode = companyItem?.org_code
                                        addCompanyBean.companyId = companyItem?.id
                                        addCompanyBean.avatar = loginUser.mAvatar
                                        addCompanyBean.userName = userName
                                        addCompanyBean.phone = addCompanyBean.userName
                                        addCompanyBean.realName = etRealName?.text.toString()
                                        addCompanyBean.companyCreator = companyItem?.owner_name
                                        addCompanyBean.companyNameUser = etOrganizationName?.text.toString()
                                        val intent = Intent(attachedActivity, AddCompanyActivity::class.java)
                                        // The bean is passed as a Parcelable under
                                        // ADD_COMPANY_INFO, and the jump type is passed along with
                                        // it. The progress dialog is dismissed only after the
                                        // activity is started.
                                        intent.putExtra(AddUserInfoActivity.ADD_COMPANY_INFO, addCompanyBean as Parcelable)
                                        intent.putExtra("jump_type", jumpType)
                                        startActivity(intent)
                                        helper.dismiss()
                                    } else {
                                        // When no company is found and the user is not activated,
                                        // a dialog is shown. Its dead button only closes it and
                                        // leaves the user on this screen. Its bright button opens
                                        // the main screen and fires the login finish chain.
                                        if (DomainSettingsManager.getInstance().handleOrgApplyFeature() && !DomainSettingsManager.getInstance().handleUserActivated()) {
                                            helper.dismiss()

                                            intoAppDialog = AtworkAlertDialog(attachedActivity, AtworkAlertDialog.Type.CLASSIC)
                                            intoAppDialog?.setContent(resources.getString(R.string.check_company_name))
                                            intoAppDialog?.setTitleText(resources.getString(R.string.no_find_company))
                                            intoAppDialog?.setBrightBtnText(resources.getString(R.string.btn_into_app))
                                            intoAppDialog?.show()


                                            intoAppDialog?.setClickDeadColorListener(
                                                object : AtworkAlertInterface.OnDeadBtnClickListener {
                                                    override fun onClick(aai: AtworkAlertInterface?) {
                                                        intoAppDialog?.dismiss()
                                                    }
                                                })

                                            intoAppDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                                override fun onClick(aai: AtworkAlertInterface?) {
                                                    intoAppDialog?.dismiss()
                                                    val intent = Intent(attachedActivity, MainActivity::class.java)
                                                    startActivity(intent)
                                                    BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN)
                                                }
                                            })

                                        } else if (DomainSettingsManager.getInstance().handleOrgApplyFeature() && DomainSettingsManager.getInstance().handleUserActivated()) {
                                            val createCompanyRequestJson = CreateCompanyRequestJson()
                                            createCompanyRequestJson.mName = etOrganizationName?.text.toString()
                                            createCompanyRequestJson.mSn = "sn"
                                            createCompanyRequestJson.mTel = "tel"
                                            createCompanyRequestJson.mLogo = ""
                                            createCompanyRequestJson.mSerialNo = "serialNo"
                                            createCompanyRequestJson.mEnName = ""
                                            createCompanyRequestJson.mTwName = ""
                                            val loginService = LoginService(AtworkApplicationLike.baseApplication)
                                            loginService.createCompany(createCompanyRequestJson, object : BaseCallBackNetWorkListener {
                                                // After the company is created, a success toast is
                                                // shown, the main screen opens and the login finish
                                                // chain is fired.
                                                override fun onSuccess() {
                                                    helper.dismiss()
                                                    AtworkToast.showToast(resources.getString(R.string.create_success))

                                                    val intent = Intent(attachedActivity, MainActivity::class.java)
                                                    startActivity(intent)
                                                    BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN)
                                                }

                                                override fun networkFail(errorCode: Int, errorMsg: String) {
                                                    helper.dismiss()
                                                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                                                }
                                            })
                                        }

                                    }
                                }

                                // Every failure callback in this chain dismisses the progress
                                // dialog first and then passes the code and message to
                                // ErrorHandleUtil.
                                override fun networkFail(errorCode: Int, errorMsg: String) {
                                    helper.dismiss()
                                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                                }
                            })

                        } else {
                            helper.dismiss()
                            val intent = Intent(attachedActivity, MainActivity::class.java)
                            startActivity(intent)
                            BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN)
                        }

                    }

                    // On this failure path the progress dialog is dismissed.
                    override fun networkFail(errorCode: Int, errorMsg: String) {
                        helper.dismiss()
                        ErrorHandleUtil.handleError(errorCode, errorMsg)
                    }
                })

            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                helper.dismiss()
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })

    }

    /**
     * Returning true marks the back event as handled after the host activity is finished.
     */
    override fun onBackPressed(): Boolean {
        attachedActivity?.finish()
        return true
    }

    /**
     * onRequestPermissionsResult does not compare request codes, so any permission result
     * delivered to this fragment takes the same path.
     */
    val PERMISS_CONTACT = 1
    /**
     * Contacts and phone-state access are requested together as one group.
     */
    val permissList = arrayOf<String>(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)
    var contacts: ArrayList<MyContacts>? = null
    var atWorkDialog: AtworkAlertDialog? = null

    /**
     * Below Android M nothing happens and contacts are not loaded. From M on, only permissions not
     * yet granted are requested, and if none are missing the contacts are loaded at once.
     */
    fun addPermissByPermissionList(activity: Activity?, permissions: Array<String>, request: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val needRequest: MutableList<String> = ArrayList()
            //检查权限
            for (j in permissions.indices) {
                if (ContextCompat.checkSelfPermission(activity!!, permissions[j]) != PackageManager.PERMISSION_GRANTED) {
                    needRequest.add(permissions[j])
                }
            }

            if (needRequest.isEmpty()) {
                // Contacts are loaded through this fragment's activity, while the permission
                // checks above use the activity that was passed in.
                this.contacts = ContactUtils.getAllContacts(this.activity)
            } else {
                ActivityCompat.requestPermissions(activity!!, needRequest.toTypedArray(), request)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied entry clears the flag. An empty grantResults array, as when the request is
        // cancelled, leaves it true and loads contacts.
        var isGrantAll = true
        for (grantResult in grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isGrantAll = false
                break
            }
        }
        if (isGrantAll) {
            //get_contacts
            this.contacts = ContactUtils.getAllContacts(this.activity)

        } else {
            // Only the first permission name in the request is passed on to decide whether to show
            // the settings dialog.
            dealwithPermiss(this.activity!!, permissions[0])
        }
    }

    /**
     * After a denial, shouldShowRequestPermissionRationale returning false means the system will
     * not show the request again. Only then is the dialog shown, and otherwise nothing happens.
     */
    fun dealwithPermiss(context: Activity, permission: String?) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission!!)) {
            atWorkDialog = AtworkAlertDialog(attachedActivity, AtworkAlertDialog.Type.CLASSIC)
            atWorkDialog?.setContent(resources.getString(R.string.set_root_cotent))
            atWorkDialog?.setTitleText(resources.getString(R.string.set_root_title))
            atWorkDialog?.show()

            atWorkDialog?.setClickDeadColorListener(
                object : AtworkAlertInterface.OnDeadBtnClickListener {
                    override fun onClick(aai: AtworkAlertInterface?) {
                        atWorkDialog?.dismiss()
                    }
                })

            atWorkDialog?.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(aai: AtworkAlertInterface?) {
                    atWorkDialog?.dismiss()

                    // The bright button runs the same permission check again, which requests any
                    // permission still missing or loads the contacts.
                    addPermissByPermissionList(activity, permissList, PERMISS_CONTACT)
                }
            })
        }
    }

    /**
     * initDatas currently has no body and is called from onViewCreated before the listeners are
     * wired.
     */
    fun initDatas() {

    }
}
