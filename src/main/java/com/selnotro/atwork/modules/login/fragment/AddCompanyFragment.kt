/*
 * Shows a company the user looked up, with its creator and member count, and offers two actions:
 * join it, or a second action chosen by the "jump_type" argument and the domain settings.
 * findViews reads the ADD_COMPANY_INFO bean and the jump type from the fragment arguments, fills
 * the labels, picks the second button's text and starts the member-count request. registerListener
 * then wires the buttons to LoginService calls that read the same addBean and jumpType fields.
 * After a join or create succeeds, a jumpType of "1" opens the organization manager web page; any
 * other value starts MainActivity and finishes the login chain.
 */
package com.selnotro.atwork.modules.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.AddCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.GetCountsJson
import com.selnotro.atwork.api.sdk.auth.model.GetCountsRequestJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.google.gson.Gson

import org.json.JSONObject

class AddCompanyFragment : BackHandledFragment() {
    /**
     * Captured in onAttach and used as the context for every progress dialog, the alert dialog and
     * the MainActivity intents; onBackPressed finishes it.
     */
    var activity: Activity? = null
    var tvNext: Button? = null
    var tvTitle: TextView? = null
    var backBtn: ImageView? = null
    var addBean: AddCompanyBean? = null
    var companyName = ""
    var companyCreator = ""
    var tvCompanyName : TextView? = null
    var tvCreator : TextView? = null
    var tvIntoMain : TextView? = null
    var tvIntoOrCreate : TextView? = null
    var tvMember :  TextView? = null
    var showAppDialog : AtworkAlertDialog? = null
    var tvAddCompanyTitle : TextView? = null
    /**
     * Starts as "0" and is replaced from the arguments in findViews; only the value "1" is tested,
     * and every other value follows the MainActivity path.
     */
    var jumpType = "0"

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_company, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    /**
     * Runs the one-time setup: it binds the views, fills them from the arguments and fires the
     * member-count request, so it must finish before any click handler reads addBean or jumpType.
     */
    override fun findViews(view: View?) {
        tvTitle = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_title)
        backBtn = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_back)
        tvNext = view?.findViewById(R.id.tv_next)
        tvCompanyName = view?.findViewById(R.id.tv_company_name)
        tvCreator = view?.findViewById(R.id.tv_creator)
        tvIntoMain = view?.findViewById(R.id.tv_into_main)
        tvIntoOrCreate = view?.findViewById(R.id.tv_into_or_create)
        tvMember = view?.findViewById(R.id.tv_member)
        tvAddCompanyTitle = view?.findViewById(R.id.tv_add_company_title)
        tvAddCompanyTitle?.text = getString(R.string.could_your_company)
        // If the bean is absent, the let block is skipped, the company labels stay as inflated and
        // every request field taken from the bean is null.
        addBean = arguments?.getParcelable("ADD_COMPANY_INFO")
        jumpType = arguments?.get("jump_type") as String
        addBean?.let {
            tvCompanyName?.text = it.companyName
            tvCreator?.text = resources.getString(R.string.company_creator) + addBean?.companyCreator
        }
        when {
            jumpType == "1" -> tvIntoOrCreate?.text = resources.getString(R.string.select_company)
            DomainSettingsManager.getInstance().handleOrgApplyFeature() && !DomainSettingsManager.getInstance().handleOrgCreatePermission() -> tvIntoOrCreate?.text = resources.getString(R.string.into_app)
            else -> tvIntoOrCreate?.text = resources.getString(R.string.create_company)
        }

        // The spinner stays up until the count request either succeeds or fails, since each
        // callback dismisses it.
        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()

        val getCountsRequestJson = GetCountsRequestJson()
        getCountsRequestJson.mId = addBean?.companyCode
        getCountsRequestJson.mRecFetch = true

        LoginService(AtworkApplicationLike.baseApplication).getCompanyNumber(getCountsRequestJson, object : BaseCallBackResultListener {

            // The response body is a JSON object whose "result" field is itself read as a string
            // and parsed by Gson into GetCountsJson. An employee count of 12 shows as "12"
            // followed by the company_added text.
            override fun onSuccess(result: HttpResult?) {
                val string = result?.result
                val getCountsJsonObject = JSONObject(string)
                val jsonResult = getCountsJsonObject.getString("result").toString()
                val countJson = Gson().fromJson(jsonResult, GetCountsJson::class.java)
                tvMember?.text = countJson.getmEmployeeCount().toString() + resources.getString(R.string.company_added)
                progressDialogHelper.dismiss()
            }

            // Count failures go through ErrorHandleUtil, while the join and create failures below
            // show the raw message in a toast.
            override fun networkFail(errorCode: Int, errorMsg: String?) {
                progressDialogHelper.dismiss()
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })

    }

    fun registerListener() {
        backBtn?.setOnClickListener {
            // This goes through this fragment's onBackPressed, which closes the whole host
            // activity instead of popping the fragment.
            onBackPressed()
        }

        tvIntoMain?.setOnClickListener {
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()
            // The join request is built only from the bean passed in the arguments; a null bean
            // sends every field as null.
            val addCompanyJson = AddCompanyRequestJson()
            addCompanyJson.mName = addBean?.userName
            addCompanyJson.mPhone = addBean?.phone
            addCompanyJson.mIntro = addBean?.realName
            addCompanyJson.mAvatar = addBean?.avatar
            addCompanyJson.mCompanyCode = addBean?.companyCode
            LoginService(AtworkApplicationLike.baseApplication).addCompany(addCompanyJson, object : BaseCallBackNetWorkListener {
                override fun onSuccess() {
                    progressDialogHelper.dismiss()
                    AtworkToast.showToast(resources.getString(R.string.approved_success))
                    if (jumpType == "1"){
                        // orgManagerUrl is a format string that receives the current organization
                        // from PersonalShareInfo; the page opens with sharing turned off.
                        val managerListUrl = String.format(UrlConstantManager.getInstance().orgManagerUrl, PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseApplication))
                        val webViewControlAction = WebViewControlAction.newAction().setUrl(managerListUrl).setNeedShare(false)
                        val intent = WebViewActivity.getIntent(context, webViewControlAction)
                        startActivity(intent)
                    }else{
                        val intent = Intent(activity,MainActivity::class.java)
                        startActivity(intent)
                        // MainActivity is started first, then the finish chain is fired with the
                        // login tag so the login screens close behind it.
                        BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN)
                    }

                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    progressDialogHelper.dismiss()
                    AtworkToast.showToast(errorMsg)
                }
            })
        }
        // The spinner is shown before the branches run, and each branch that stays on this screen
        // or shows a dialog dismisses it first.
        tvIntoOrCreate?.setOnClickListener{
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()
            // With jumpType "1" this button reads select_company and just closes this screen.
            if (jumpType == "1"){
                finish()
            }else if (DomainSettingsManager.getInstance().handleOrgApplyFeature()){
                // Only with the apply feature on does the button act; the create permission then
                // decides between creating a company and entering directly.
                if (DomainSettingsManager.getInstance().handleOrgCreatePermission()){
                    // The entered name matches the existing company: offer to go back instead of creating it
                    if (addBean?.companyName == addBean?.companyNameUser){
                        progressDialogHelper.dismiss()
                        // The dead-color button only closes the dialog and leaves the user here;
                        // the bright-color button closes it and finishes this screen.
                        showAppDialog = AtworkAlertDialog(activity,AtworkAlertDialog.Type.CLASSIC)
                        showAppDialog?.setContent(resources.getString(R.string.company_exist_back))
                        showAppDialog?.setTitleText(resources.getString(R.string.company_exist))
                        showAppDialog?.show()
                        showAppDialog?.setClickDeadColorListener {
                            showAppDialog?.dismiss()
                        }
                        showAppDialog?.setClickBrightColorListener {
                            showAppDialog?.dismiss()
                            finish()
                        }
                    }else{
                        // The new company takes the name the user typed, companyNameUser, not the
                        // name of the company found; the remaining fields are filled with fixed
                        // literal values.
                        val createCompanyRequestJson = CreateCompanyRequestJson()
                        createCompanyRequestJson.mName = addBean?.companyNameUser
                        createCompanyRequestJson.mSn = "sn"
                        createCompanyRequestJson.mTel = "tel"
                        createCompanyRequestJson.mLogo = ""
                        createCompanyRequestJson.mSerialNo = "serialNo"
                        createCompanyRequestJson.mEnName = ""
                        createCompanyRequestJson.mTwName = ""
                        LoginService(AtworkApplicationLike.baseApplication).createCompany(createCompanyRequestJson, object : BaseCallBackNetWorkListener {
                            override fun onSuccess() {
                                progressDialogHelper.dismiss()
                                // After creation the navigation matches the join flow: the manager
                                // web page for "1", otherwise MainActivity and the end of the
                                // login chain.
                                if (jumpType == "1"){
                                    val managerListUrl = String.format(UrlConstantManager.getInstance().orgManagerUrl, PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseApplication))
                                    val webViewControlAction = WebViewControlAction.newAction().setUrl(managerListUrl).setNeedShare(false)
                                    val intent = WebViewActivity.getIntent(context, webViewControlAction)
                                    startActivity(intent)
                                }else{
                                    val intent = Intent(activity,MainActivity::class.java)
                                    startActivity(intent)
                                    BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN)
                                }

                            }

                            // On failure the spinner is dismissed and the server message is shown,
                            // so the user stays on this screen and can retry.
                            override fun networkFail(errorCode: Int, errorMsg: String?) {
                                progressDialogHelper.dismiss()
                                AtworkToast.showToast(errorMsg)
                            }
                        })
                    }
                }else if (jumpType == "1"){
                    val managerListUrl = String.format(UrlConstantManager.getInstance().orgManagerUrl, PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseApplication))
                    val webViewControlAction = WebViewControlAction.newAction().setUrl(managerListUrl).setNeedShare(false)
                    val intent = WebViewActivity.getIntent(context, webViewControlAction)
                    startActivity(intent)
                }else{
                    // This is the case labeled into_app in findViews: apply feature on, create
                    // permission off. It opens MainActivity directly with no server call.
                    val intent = Intent(activity,MainActivity::class.java)
                    startActivity(intent)
                    BaseActivity.triggerFinishChain(AccountLoginActivity.TAG_FINISH_LOGIN)
                }
            }else{
                // With the apply feature off, the button labeled create_company only shows and
                // dismisses the spinner and takes no other action.
                progressDialogHelper.dismiss()
            }
        }

    }

    fun initDatas() {

    }



    /**
     * Returning true marks the back press as handled, after the host activity has been asked to
     * finish.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }
}
