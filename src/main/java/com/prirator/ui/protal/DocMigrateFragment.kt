/*
 * Sends a document migrate request for the logged-in user's employee record, with a chosen
 * organization as owner_code. Organizations come from the constructor; the first is preselected
 * and a tap changes the selection. On the migrate button the host listener looks up the employee
 * for the user and the migrate organization. The reply triggers the docMigrate call on a
 * network-pool thread, and every UI response is posted back through the main-thread executor.
 */
package com.prirator.ui.protal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonOrgListAdapter
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.utli.showErrorToast
import com.prirator.utli.showNoAuthToast
import com.prirator.utli.toastMessage
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * orgList must be non-empty, because initData preselects orgList[0].
 */
class DocMigrateFragment(val orgList: ArrayList<Organization>, val listener: IEmployeeListListener) :
    DocsCenterBaseFragment() {

    /* 提供了三种不同的线程池 */
    internal val executors =
        DocExecutors(
            singleIO = Executors.newSingleThreadExecutor(),
            networkIO = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors() * 2 + 1
            ),
            mainThread = DocExecutors.MainThreadExecutor()
        )

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_migrate
    }

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvOrgList: RecyclerView
    private lateinit var tvMigrate: TextView
    /**
     * Stays null when CustomerHelper.isRfchina returns true, because initData then returns before
     * creating it.
     */
    internal var adapter: CommonOrgListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_center)

        rvOrgList = view.findViewById(R.id.rv_org_list)
        tvMigrate = view.findViewById(R.id.tv_start_doc_migrate)
    }

    private fun initData() {
        /*该客户环境不需要做此动作*/
        if (CustomerHelper.isRfchina(context)) return;

        adapter = CommonOrgListAdapter(orgList)
        // Preselects the first organization.
        adapter?.currentOrg = orgList[0]
        rvOrgList.adapter = adapter
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
        // A tap selects that organization and redraws the whole list to move the mark.
        adapter?.setOnItemClickListener { adapter1, view, i ->
            adapter?.currentOrg = orgList[i]
            adapter?.notifyDataSetChanged()
        }
        tvMigrate.setOnClickListener {
            val myUid = LoginUserInfo.getInstance().getLoginUserId(activity)
            // The employee is looked up first; a null reply shows a toast on the main thread and
            // no request is sent.
            listener.OnEmployeeQuery(myUid, getMigrateOrgId(), object : IEmployeeQueryedListener {
                override fun OnEmployeeQueryed(employee: Employee?) {
                    if (employee == null) {
                        executors.mainThread().execute {
                            toastMessage("无法找到雇员，请稍后重试")
                        }
                        return
                    }
                    executors.networkIO().execute {
                        val requestJson = JSONObject()

                        /* 当前接口组织 */
                        val currentCode = adapter?.currentOrg?.mOrgCode
                        // isRfChinaTest and isRfChinaRelease replace the selected organization's
                        // code with fixed codes, and the Release check is applied last, so it
                        // wins.
                        val ownerCode =
                            if (CustomerHelper.isRfChinaTest(context)) "f3ae8873-49ed-4d21-97f5-cd33d64cc7bd" else currentCode

                        requestJson.put(
                            "owner_code",
                            if (CustomerHelper.isRfChinaRelease(context)) "1df94799-fd32-49c3-b6d1-f7c9eb6caf49" else ownerCode
                        )


                        // 封装请求req
                        val req = DocCommonReq.Builder(activity).volumeId(employee.id)
                            .params(requestJson.toString()).build()
                        // 发起请求
                        val result = DocsApiService.getInstance().docMigrate(req)
                        // Network success with status 0 shows a success toast and closes the
                        // activity; any other status goes to showErrorToast; a network failure
                        // shows the no-auth toast.
                        if (result.isNetSuccess) {
                            val status = NetWorkHttpResultHelper.getResultStatus(result.result)
                            if (status == 0) {
                                executors.mainThread().execute {
                                    // getString needs an attached fragment, so the reply is
                                    // dropped if the fragment was removed meanwhile.
                                    if (!isAdded) return@execute
                                    toastMessage(getString(R.string.doc_migrate_success))
                                    activity?.finish()
                                }
                            } else {
                                executors.mainThread().execute {
                                    showErrorToast(status)
                                }
                            }
                        } else {
                            // 请求失败,权限不足
                            executors.mainThread().execute {
                                showNoAuthToast()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Returns a fixed code in the two special environments, with the test environment checked
     * first; otherwise it returns the selected organization's code.
     */
    internal fun getMigrateOrgId():String{
        if (CustomerHelper.isRfChinaTest(context))
            return "f3ae8873-49ed-4d21-97f5-cd33d64cc7bd"
        if (CustomerHelper.isRfChinaRelease(context))
            return "1df94799-fd32-49c3-b6d1-f7c9eb6caf49"
        return adapter?.currentOrg!!.mOrgCode
    }
}
