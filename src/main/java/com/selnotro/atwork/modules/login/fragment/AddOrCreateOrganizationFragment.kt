/*
 * Lets a signed-in user either create an organization or join an existing one, depending on the
 * "tag_type" argument, after entering a real name and an organization name. Both fields are
 * rechecked on every edit, and the done button is enabled only when both pass. Tapping done
 * queries the company list by the typed name, and the create or join callback then searches that
 * list for an exact name match and stores the result in the fragment's fields. From there the flow
 * opens AddCompanyActivity, shows a dialog, or sends a create-company request whose success opens
 * the organization management page in a WebViewActivity. Every nested listener and callback
 * reaches the fragment through a chain of references back to TvDoneClickListener.fragment.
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
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseCallBackResultListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.CreateCompanyRequestJson
import com.selnotro.atwork.api.sdk.auth.model.GetCompanyRequestJson
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil

import java.util.ArrayList

/**
 * The nested callbacks read and write these public fields directly, so the fields act as shared
 * state between the fragment and its listeners.
 */
class AddOrCreateOrganizationFragment : BackHandledFragment() {
    /**
     * Set in onAttach and used as the context for dialogs, user info lookups and intents; it is
     * null until the fragment is attached.
     */
    var activity: Activity? = null
    var tvDone: TextView? = null
    var etRealName: TextView? = null
    var etOrganizationName: TextView? = null
    var backBtn: ImageView? = null
    var tvOrganizationTitle: TextView? = null
    var tvTitle: TextView? = null
    //标记是否是创建组织还是加入公司  0标记创建 1标记加入
    var tagType=""
    /**
     * Replaced by each successful company-list response and cleared on every done tap, so it only
     * ever holds the latest query's results.
     */
    var companys: ArrayList<CompanyItem>? =null
    /**
     * Together with companyItem, this records the outcome of the latest name search; the callbacks
     * always set both as a pair.
     */
    var isExist =false
    /**
     * The dialogs are kept as fields so that their own click lambdas, and CreateConfirmListener,
     * can dismiss them later.
     */
    var createDialog: AtworkAlertDialog? = null
    var existAppDialog:AtworkAlertDialog?=null
    var existCloseAppDialog:AtworkAlertDialog?=null
    var findCloseAppDialog:AtworkAlertDialog?=null
    /**
     * The company whose name exactly matched the typed organization name, or null when nothing
     * matched; it supplies the name, code, id and owner for AddCompanyBean.
     */
    var companyItem:CompanyItem?=null


    /**
     * Keeps the host Activity, which the rest of the class reads through the activity field
     * instead of calling requireActivity().
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_or_create_organization, container, false)
    }

    /**
     * registerListener relies on findViews having already assigned backBtn and tvDone; if they are
     * still null, the safe calls attach no listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    fun initDatas() {

    }

    /**
     * Besides binding the views, this reads the mode argument, sets the section title and installs
     * the validation watchers on both text fields.
     */
    override fun findViews(view: View?) {
        tvTitle = view?.findViewById<View>(R.id.title_bar)?.findViewById<TextView>(R.id.title_bar_common_title)
        backBtn = view?.findViewById<View>(R.id.title_bar)?.findViewById<ImageView>(R.id.title_bar_common_back)
        tvOrganizationTitle = view?.findViewById<TextView>(R.id.tv_organization_title)
        etOrganizationName = view?.findViewById<TextView>(R.id.et_organization_name)
        etRealName = view?.findViewById<TextView>(R.id.et_real_name)
        tvDone = view?.findViewById<TextView>(R.id.tv_done)
        // Only the exact value "0" selects create mode; any other value, including "1", takes the
        // join branch here and in TvDoneClickListener.
        tagType = arguments?.get("tag_type") as String
        if ("0" == tagType) {
            tvOrganizationTitle?.text = getString(R.string.create_company_info)
        } else {
            tvOrganizationTitle?.text = getString(R.string.add_company_info)
        }
        // The name is prefilled before the watcher is added, so the prefill itself triggers no
        // validation; the button keeps its layout state until the first edit.
        etRealName?.text = LoginUserInfo.getInstance().getLoginUserName(activity)
        etRealName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Both fields are checked on every keystroke in either field, so editing one field can
            // also enable or disable the button because of the other.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (checkRealName(etRealName?.text.toString()) && checkOrganizatioName(etOrganizationName?.text.toString())) {
                    tvDone?.isEnabled=true
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    tvDone?.isEnabled=false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // This is the same check as the real-name watcher, so the button state never depends on
        // which field was edited last.
        etOrganizationName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (checkRealName(etRealName?.text.toString()) && checkOrganizatioName(etOrganizationName?.text.toString())) {
                    tvDone?.isEnabled=true
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    tvDone?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    tvDone?.isEnabled=false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Back and done are wired here; the done listener holds the fragment so that the network
     * callbacks can reach its fields later.
     */
    fun registerListener() {
        backBtn?.setOnClickListener { onBackPressed() }
        tvDone?.setOnClickListener(TvDoneClickListener(this))
    }

    /**
     * 校验机构名称
     */
    fun checkOrganizatioName(name: String?): Boolean {
        // The name must have more than three characters: "Acme" (4) passes, while "Abc" (3) fails.
        // The !! cannot throw here because isEmpty has already rejected null.
        if (!TextUtils.isEmpty(name) && name?.length!! > 3) {
            return true
        }
        return false
    }

    /**
     * 校验真实姓名
     */
    fun checkRealName(name: String?): Boolean {
        return !TextUtils.isEmpty(name)
    }


    /**
     * Finishes the whole host activity rather than popping this fragment, and returns true to mark
     * the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * Both modes send the same query; only the callback differs, and it decides what a match or a
     * miss means.
     */
    class TvDoneClickListener(val fragment: AddOrCreateOrganizationFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val progressDialogHelper =ProgressDialogHelper(fragment.activity)
            progressDialogHelper.show()
            // Clearing the old list means stale results are never seen while the new request is in
            // flight.
            fragment.companys?.clear()
            if ("0" == fragment.tagType) {
                //创建机构 根据填写组织机构名称去获取公司列表
                val requestJson = GetCompanyRequestJson()
                requestJson.mQuery=fragment.etOrganizationName?.text.toString()
                // The request time is the current epoch milliseconds sent as a decimal string.
                requestJson.mTime="" + System.currentTimeMillis()
                LoginService(AtworkApplicationLike.baseApplication).getCompanyList(requestJson, CreateFlowCallback(this,progressDialogHelper))


            } else {
                //加入公司  根据填写组织机构名称去获取公司列表
                val requestJson = GetCompanyRequestJson()
                requestJson.mQuery=fragment.etOrganizationName?.text.toString()
                requestJson.mTime = "" + System.currentTimeMillis()
                LoginService(AtworkApplicationLike.baseApplication).getCompanyList(requestJson, JoinFlowCallback(this,progressDialogHelper))

            }
        }
    }

    /**
     * Handles the create-mode search. A match means the name is already taken, and a miss leads to
     * a confirmation dialog before the company is created.
     */
    class CreateFlowCallback(val listener: TvDoneClickListener, val progressDialogHelper: ProgressDialogHelper) : BaseCallBackResultListener {
        override fun networkFail(errorCode: Int, errorMsg: String?) {
            progressDialogHelper.dismiss()
            ErrorHandleUtil.handleError(errorCode,errorMsg)
        }

        override fun onSuccess(result: HttpResult?) {
            // Assumes a non-null result whose payload is a CompanyListResponseJson; any other
            // payload type makes the cast throw.
            val json = result!!.resultResponse as CompanyListResponseJson
            val fragment=listener.fragment
            fragment.companys = json.mCompanyList as ArrayList<CompanyItem>?

            if (fragment.companys != null && fragment.companys?.size?:-1 > 0) {
                // Each non-matching item resets isExist and companyItem, and a match breaks out of
                // the loop, so the final state reflects only whether any exact match exists. For
                // example, with the list ["Acme Ltd", "Acme"] and the input "Acme", item 0 resets
                // the state and item 1 sets it.
                for (i in 0 until (fragment.companys?.size?:-1)) {
                    // The comparison is exact string equality, so differences in case or spacing
                    // count as a miss.
                    if (fragment.companys?.get(i)?.name==fragment.etOrganizationName?.text.toString()) {
                        fragment.isExist=true
                        fragment.companyItem = fragment.companys?.get(i) ?: throw NullPointerException("null cannot be cast to non-null type com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem")
                        break
                    } else {
                        fragment.isExist = false
                        fragment.companyItem=null
                    }
                }

            } else {
                fragment.isExist = false
                fragment.companyItem = null
            }

            if (fragment.isExist){
                //如果是存在直接显示即可
                if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                    fragment.existAppDialog= AtworkAlertDialog( fragment.activity, AtworkAlertDialog.Type.CLASSIC)
                    fragment.existAppDialog?.setContent(fragment.resources.getString(R.string.create_company_exist_show))
                    fragment.existAppDialog?.setTitleText(fragment.resources.getString(R.string.create_company_exist))
                    fragment.existAppDialog?.setBrightBtnText(fragment.resources.getString(R.string.common_view))
                    fragment.existAppDialog?.show()
                    // The listeners are attached after show(), so they apply to the dialog that is
                    // already visible.
                    fragment.existAppDialog?.setClickDeadColorListener { fragment.existAppDialog?.dismiss() }
                    // The view button builds the same AddCompanyBean as the join flow, so an
                    // existing company found in create mode continues exactly like joining it.
                    fragment.existAppDialog?.setClickBrightColorListener{
                        fragment.existAppDialog?.dismiss()
                        //跳转到公司信息完善界面
                        val bean =  AddCompanyBean()
                        bean.companyName = fragment.companyItem?.name
                        bean.companyCode = fragment.companyItem?.org_code
                        bean.companyId = fragment.companyItem?.id
                        bean.avatar = LoginUserInfo.getInstance().getLoginUserAvatar(fragment.activity).toString()
                        bean.userName = bean.userName
                        bean.phone = bean.userName
                        bean.realName = fragment.etRealName?.text.toString()
                        bean.companyCreator = fragment.companyItem?.owner_name
                        bean.companyNameUser = fragment.etOrganizationName?.text.toString()
                        val intent = Intent(fragment.activity, AddCompanyActivity::class.java)
                        // The join path sends the same "1" jump_type, so AddCompanyActivity
                        // receives identical extras from both flows.
                        intent.putExtra("jump_type", "1")
                        intent.putExtra(AddUserInfoActivity.ADD_COMPANY_INFO,bean)
                        fragment.startActivity(intent)
                    }

                } else {
                    fragment.existCloseAppDialog= AtworkAlertDialog( fragment.activity, AtworkAlertDialog.Type.CLASSIC)
                    fragment.existCloseAppDialog?.setContent(fragment.resources.getString(R.string.create_company_exist_show))
                    fragment.existCloseAppDialog?.setTitleText(fragment.resources.getString(R.string.create_company_exist))
                    fragment.existCloseAppDialog?.setBrightBtnText(fragment.resources.getString(R.string.common_view))
                    // With the feature off, only the bright button remains, and it just closes the
                    // dialog, so the flow stops here.
                    fragment.existCloseAppDialog?.hideDeadBtn()
                    fragment.existCloseAppDialog?.show()
                    fragment.existCloseAppDialog?.setClickBrightColorListener { fragment.existCloseAppDialog?.dismiss() }
                }
            } else {
                //直接以当天登录人为创建者 填写的组织机构名称为组织机构名称去创建组织机构
                fragment.createDialog = AtworkAlertDialog( fragment.activity, AtworkAlertDialog.Type.CLASSIC)
                // The message is the create-now text, the typed organization name, a comma and the
                // confirmation text, joined in that order.
                fragment.createDialog?.setContent(fragment.resources.getString(R.string.create_company_now)+fragment.etOrganizationName?.text.toString()+","+fragment.resources.getString(R.string.create_company_sure))

                fragment.createDialog?.setTitleText(fragment.resources.getString(R.string.make_sure_company_name))
                fragment.createDialog?.show()

                fragment.createDialog?.setClickDeadColorListener { fragment.createDialog?.dismiss() }
                // Confirming hands off to CreateConfirmListener, which holds this callback so it
                // can reach the fragment and its createDialog.
                fragment.createDialog?.setClickBrightColorListener( CreateConfirmListener(this))

            }
            // The progress dialog is dismissed only after the follow-up dialog or activity has
            // been started; networkFail dismisses it on the failure path instead.
            progressDialogHelper.dismiss()

        }
    }

    //加入公司回调方法
    class JoinFlowCallback(private val listener: TvDoneClickListener, val progressDialogHelper: ProgressDialogHelper) : BaseCallBackResultListener {
        /**
         * On failure the progress dialog is closed and the error code and message are passed to
         * ErrorHandleUtil; the fragment's search state is left unchanged.
         */
        override fun networkFail(errorCode: Int, errorMsg: String?) {
            progressDialogHelper.dismiss()
            ErrorHandleUtil.handleError(errorCode,errorMsg)
        }

        /**
         * Runs the same exact-name search as CreateFlowCallback, but here a match is the success
         * case.
         */
        override fun onSuccess(result: HttpResult?) {
            val json = result!!.resultResponse as CompanyListResponseJson
            val fragment=listener.fragment
            fragment.companys = json.mCompanyList as ArrayList<CompanyItem>?

            if (fragment.companys != null && fragment.companys?.size?:-1 > 0) {
                for (i in 0 until (fragment.companys?.size?:-1)) {
                    if (fragment.companys?.get(i)?.name==fragment.etOrganizationName?.text.toString()) {
                        fragment.isExist=true
                        fragment.companyItem = fragment.companys?.get(i) ?: throw NullPointerException("null cannot be cast to non-null type com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem")
                        break
                    } else {
                        fragment.isExist = false
                        fragment.companyItem=null
                    }
                }

            } else {
                fragment.isExist = false
                fragment.companyItem = null
            }

            // A match moves straight to AddCompanyActivity with no confirmation dialog, unlike
            // create mode.
            if (fragment.isExist){

                val bean =  AddCompanyBean()
                bean.companyName = fragment.companyItem?.name
                bean.companyCode = fragment.companyItem?.org_code
                bean.companyId = fragment.companyItem?.id
                bean.avatar = LoginUserInfo.getInstance().getLoginUserAvatar(fragment.activity).toString()
                bean.userName = bean.userName
                bean.phone = bean.userName
                bean.realName = fragment.etRealName?.text.toString()
                bean.companyCreator = fragment.companyItem?.owner_name
                bean.companyNameUser = fragment.etOrganizationName?.text.toString()
                val intent = Intent(fragment.activity, AddCompanyActivity::class.java)
                intent.putExtra("jump_type", "1")
                intent.putExtra(AddUserInfoActivity.ADD_COMPANY_INFO,bean)
                fragment.startActivity(intent)

            } else {
                // When no exact match is found, a single-button dialog is shown, and its button
                // only closes the dialog.
                fragment.findCloseAppDialog = AtworkAlertDialog( fragment.activity, AtworkAlertDialog.Type.CLASSIC)
                fragment.findCloseAppDialog?.setContent(fragment.resources.getString(R.string.perfect_company_name))

                fragment.findCloseAppDialog?.setTitleText(fragment.resources.getString(R.string.no_find_company))
                fragment.findCloseAppDialog?.hideDeadBtn()
                fragment.findCloseAppDialog?.show()

                fragment.findCloseAppDialog?.setClickBrightColorListener{ fragment.findCloseAppDialog?.dismiss() }

            }
            progressDialogHelper.dismiss()

        }
    }

    /**
     * Runs when the user confirms the create dialog, and sends the create-company request using
     * the typed organization name.
     */
    class CreateConfirmListener(val callback: CreateFlowCallback): AtworkAlertInterface.OnBrightBtnClickListener {
        override fun onClick(aai: AtworkAlertInterface?) {
            val fragment=callback.listener.fragment
            fragment.createDialog?.dismiss()
            //创建机构
            val requestJson = CreateCompanyRequestJson()
            requestJson.mName=fragment.etOrganizationName?.text.toString()
            // Apart from the name, every field is a fixed literal or an empty string and never
            // comes from user input.
            requestJson.mSn="sn"
            requestJson.mTel="tel"
            requestJson.mLogo=""
            requestJson.mSerialNo="serialNo"
            requestJson.mEnName=""
            requestJson.mTwName=""
            // No progress dialog is shown for this request, and its result is handled by
            // CreateCompanyCallback.
            LoginService(AtworkApplicationLike.baseApplication).createCompany(requestJson, CreateCompanyCallback(this))
        }

    }

    /**
     * Completes the create flow: on success it opens the organization management page, and on
     * failure it shows the error.
     */
    class CreateCompanyCallback(val confirm: CreateConfirmListener): BaseCallBackNetWorkListener {
        override fun onSuccess() {
            val fragment=confirm.callback.listener.fragment
            //创建成功跳转页面到管理后台目录中
            AtworkToast.showToast(fragment.resources.getString(R.string.create_success))
            // The management URL is built by inserting the current organization from
            // PersonalShareInfo into the orgManagerUrl format string.
            val orgManagerUrl: String = String.format(UrlConstantManager.getInstance().orgManagerUrl, PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseApplication))
            val actionItem = WebViewControlAction.newAction().setUrl(orgManagerUrl).setNeedShare(false)
            val intent = WebViewActivity.getIntent(fragment.context, actionItem)
            fragment.startActivity(intent)
        }

        /**
         * Failures only go through ErrorHandleUtil; there is no retry, and the user stays on this
         * fragment.
         */
        override fun networkFail(errorCode: Int, errorMsg: String?) {
            ErrorHandleUtil.handleError(errorCode,errorMsg)
        }
    }

}
