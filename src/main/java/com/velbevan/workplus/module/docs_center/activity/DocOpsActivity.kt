/*
 * Hosts the document-center browser in the move mode and selection limit it reads from the
 * launching intent. The companion helpers build that intent, and onCreate reads it before the base
 * activity starts. initFragments then builds either a single directory page with the tab bar
 * hidden (mode 3), or a my-docs page plus a shared-space page. Every page receives the launching
 * extras as its arguments, and the two tabbed pages share one employee lookup callback.
 * Organization switches are pushed to every page through onOrgSwitch.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.EmployeeManager
import com.google.android.material.tabs.TabLayout
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocDirFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocOpsActivity: DocCenterBaseActivity() {
    companion object {

        /**
         * No INTENT_SELECT_MAX extra is put here, so onCreate falls back to 9. The message extra
         * is added only when chatPostMessage is non-null.
         */
        fun startActivity(context: Context, chatPostMessage: ChatPostMessage?, moveMode: Int) {
            val intent = Intent(context, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            chatPostMessage?.let {
                intent.putExtra("INTENT_DOC_SAVE_MESSAGE", it)
            }
            context.startActivity(intent)
        }

        /***
         * maxCount 默认为 -1
         */
        @JvmOverloads
        fun startActivityForResult(activity: Activity, requestCode: Int, moveMode: Int, maxCount: Int = -1) {
            // When maxCount is omitted, an explicit -1 is stored, so the fallback of 9 in onCreate
            // does not apply to launches made through this helper.
            val intent = Intent(activity, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            intent.putExtra("INTENT_SELECT_MAX", maxCount)
            activity.startActivityForResult(intent, requestCode)
        }

        /***
         * maxCount 默认为 -1
         */
        @JvmOverloads
        fun startActivityForResult(fragment: Fragment, requestCode: Int, moveMode: Int, maxCount: Int = -1) {
            // Takes the same extras as the Activity overload, but the intent is built from
            // fragment.context and the result comes back to the fragment.
            val intent = Intent(fragment.context, DocOpsActivity::class.java)
            intent.putExtra("INTENT_MOVE_MODE", moveMode)
            intent.putExtra("INTENT_SELECT_MAX", maxCount)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Holds the pages in display order. initFragments fills it, and getFragmentList and
     * onOrgSwitch read it.
     */
    private val fragmentList = ArrayList<DocsCenterPortalBaseFragment>()
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are filled before super.onCreate so they are ready if the base class builds
        // pages during its own onCreate. Example: after startActivity, INTENT_SELECT_MAX is absent
        // and maxSelectCount is 9. After startActivityForResult without maxCount, it is -1. A
        // missing INTENT_MOVE_MODE gives mode 0.
        bundle = intent.extras
        moveMode = intent.getIntExtra("INTENT_MOVE_MODE", 0)
        maxSelectCount = intent.getIntExtra("INTENT_SELECT_MAX", 9)

        LogUtil.e("maxSelectCount $maxSelectCount")
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        // INVISIBLE hides the icons but keeps their layout space.
        ivTransferList?.visibility = View.INVISIBLE
        ivMore?.visibility = View.INVISIBLE
    }

    override fun getActivityLayout(): Int = com.selnotro.atwork.R.layout.activity_doc_ops

    override fun initListener() {
    }


    /**
     * Uses the same title array as DocSettingCheckSpaceActivity.
     */
    override fun getTabTitleList(): ArrayList<String> = ArrayList<String>().apply {
        addAll(
                resources.getStringArray(R.array.name_doc_check_space_tab_title)
        )
    }

    override fun initFragments() {
        // Passes each lookup to EmployeeManager. A successful result reaches the caller's listener
        // only when that listener is non-null. networkFail passes nothing on, so the listener gets
        // no call when a query fails.
        val iEmployeeListListener = object : IEmployeeListListener {
            override fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?) {
                EmployeeManager.getInstance().queryEmp(this@DocOpsActivity, userId, orgCode, object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
                    override fun onSuccess(employee: Employee) {
                        listener?.OnEmployeeQueryed(employee)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {

                    }

                })
            }
        }

        // 模式 3：隐藏标签栏，只显示单个目录页
        if(moveMode == 3) {
            findViewById<TabLayout>(com.selnotro.atwork.R.id.tl_docs).visibility = View.GONE
            // Mode 3 needs a DocIntentParams stored under INTENT_DOC_OPS_PARAMS. If the bundle or
            // that entry is null, this cast throws.
            val docIntentParams = bundle?.getParcelable<DocIntentParams>("INTENT_DOC_OPS_PARAMS") as DocIntentParams
            // Only these four fields are copied into a new object, and the directory page reads
            // that object as INTENT_PARAMS.
            val params = DocIntentParams().apply {
                displayName = docIntentParams.displayName
                volumeId = docIntentParams.volumeId
                volumeType = docIntentParams.volumeType
                ownerCode = docIntentParams.ownerCode
            }
            // These entries are written into the same bundle that then becomes the directory
            // page's arguments.
            bundle?.putParcelable("INTENT_PARAMS", params)
            bundle?.putBoolean("INTENT_DOC_DIR_SHOW_SET_HEADER", false)
            bundle?.putBoolean("INTENT_IS_GLOBAL_SEARCH", false)

            bundle?.putBoolean("INTENT_HIDE_TITLE_BAR", true)
            fragmentList.add(DocDirFragment(moveMode).apply {
                arguments = bundle
            })
        } else {
            // Both pages get the same bundle instance and the same employee listener.
            fragmentList.add(
                    MyDocsFragment(null, iEmployeeListListener, moveMode).apply {
                        arguments = bundle
                    }
            )

            fragmentList.add(ShareSpaceAndAssociateFragment(null, iEmployeeListListener, moveMode).apply {
                arguments = bundle
            })
        }
    }

    /**
     * The same list object is returned, not a new one. The cast is unchecked because generic types
     * are erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFragmentList(): MutableList<Fragment> = fragmentList as MutableList<Fragment>

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {

    }

    override fun onOrgSwitch() {
        // Each page gets the base class's current organization code, in list order.
        for (fragment in fragmentList) {
            fragment.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
