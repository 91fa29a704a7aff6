/*
 * Browses an organization's department tree, one department at a time. The department in the
 * arguments supplies the organization code and the first path. loadDepartment fetches a department
 * on a pool thread, and showDepartment then runs on the main thread and replaces the title, the
 * path bar and both lists. Taps on a path step or a child department, and back presses, all go
 * through loadDepartment. They index into pathList, which showPath rewrites. Once the first result
 * sets openedDepth, back navigation stops at the starting department.
 */
package com.velbevan.workplus.module.contact.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.organization.DepartmentSyncNetService
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeeResult
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult
import com.selnotro.atwork.api.sdk.organization.responseModel.QueryDepartmentResponse
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.group.component.HorizontalListView
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.module.contact.activity.KEY_DEPARTMENT
import com.velbevan.workplus.module.contact.adapter.DepartmentEmployeeAdapter
import com.velbevan.workplus.module.contact.adapter.DepartmentNodeAdapter
import com.velbevan.workplus.module.contact.component.DepartmentPathAdapter
import com.velbevan.workplus.module.contact.utlis.makeDepartmentPathList

/**
 * A department of an organization: the path from the organization down to it (a tap on a step goes
 * there), the departments one level below it (a tap goes into one) and its employees (a tap shows
 * the person). Back goes up the path, no higher than the department the screen was opened with.
 */
class ShowDepartmentFragment : BackHandledFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var lvPath: HorizontalListView
    private lateinit var rvNodes: RecyclerView
    private lateinit var rvEmployees: RecyclerView

    private val nodeAdapter = DepartmentNodeAdapter(ArrayList())
    private val employeeAdapter = DepartmentEmployeeAdapter(ArrayList())

    /**
     * Set once, from the opening department; every later query uses this organization.
     */
    private var orgCode = ""

    /** the steps from the organization to the department shown, which is the last one */
    private var pathList: Array<DepartmentPath> = arrayOf()

    /** how many steps the department the screen was opened with has; -1 until it is shown */
    private var openedDepth = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_show_department, container, false)
    }

    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        lvPath = view.findViewById(R.id.lv_department_path)
        rvNodes = view.findViewById(R.id.rv_department_nodes)
        rvEmployees = view.findViewById(R.id.rv_department_employees)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvNodes.layoutManager = LinearLayoutManager(view.context)
        rvNodes.adapter = nodeAdapter
        rvEmployees.layoutManager = LinearLayoutManager(view.context)
        rvEmployees.adapter = employeeAdapter
        registerListener()

        val department = arguments?.getParcelable<Department>(KEY_DEPARTMENT)
        if (null == department) {
            finish()
            return
        }
        orgCode = department.orgCode
        tvTitle.text = department.name
        // The argument's path is shown at once, before the query returns; openedDepth is set only
        // from the first result.
        showPath(makeDepartmentPathList(department.fullNamePath, department.path))
        loadDepartment(department.id)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            // onBackPressed returns false at the opening depth, so the title-bar arrow then closes
            // the screen instead of going up.
            if (!onBackPressed()) {
                finish()
            }
        }

        nodeAdapter.setOnItemClickListener { _, _, position ->
            nodeAdapter.getItem(position)?.let { loadDepartment(it.id) }
        }

        // the last step is the department shown
        lvPath.setOnItemClickListener { _, _, position, _ ->
            if (position < pathList.size - 1) {
                // Only steps before the last load a department: with 3 steps, positions 0 and 1
                // load and position 2 does nothing.
                loadDepartment(pathList[position].mDepartmentPathId)
            }
        }

        employeeAdapter.setOnItemClickListener { _, _, position ->
            val employee = employeeAdapter.getItem(position) ?: return@setOnItemClickListener
            // The employee is looked up as a full User, by id and domain, before the profile
            // opens.
            UserManager.getInstance().queryUserByUserId(context, employee.userId, employee.domain, object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(user: User) {
                    // The answer comes later. If the fragment has been removed by then,
                    // requireActivity would throw, so nothing opens.
                    if (isAdded) {
                        startActivity(PersonalInfoActivity.getIntent(requireActivity(), user))
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
        }
    }

    override fun onBackPressed(): Boolean {
        // Goes up one step while the path is deeper than the opening one. Opened at depth 3, a
        // move into a child gives 4 steps: back loads pathList[2], and at 3 steps the check fails.
        // Before the first result, openedDepth is -1, so any path of two or more steps goes up.
        if (pathList.size > openedDepth && pathList.size >= 2) {
            // The second-to-last step is the parent of the department shown.
            loadDepartment(pathList[pathList.size - 2].mDepartmentPathId)
            return true
        }
        return false
    }

    private fun loadDepartment(departmentId: String) {
        // The application context outlives the fragment, so the pool thread can keep using it
        // after the fragment is gone.
        val context = BaseApplicationLike.baseApplication
        AsyncTaskThreadPool.getInstance().execute {
            val httpResult = DepartmentSyncNetService.queryDepartment(context, orgCode, departmentId)
            BaseApplicationLike.runOnMainThread {
                // The reply can arrive after the fragment or its view is gone. Its views must not
                // be touched then, so the result is dropped.
                if (!isAdded || null == view) {
                    return@runOnMainThread
                }
                // A response of another type, or one without a result, counts as a failure, just
                // as an unsuccessful request does.
                val result = (httpResult.resultResponse as? QueryDepartmentResponse)?.result
                if (!httpResult.isRequestSuccess || null == result) {
                    ErrorHandleUtil.handleError(NetworkHttpResultErrorHandler.getErrorCode(httpResult), NetworkHttpResultErrorHandler.getErrorMsg(httpResult))
                    return@runOnMainThread
                }
                showDepartment(result)
            }
        }
    }

    private fun showDepartment(result: QueryDepartmentResponse.DepartmentResult) {
        // A result without a department keeps the current title and path but still replaces both
        // lists.
        result.department?.let {
            tvTitle.text = it.name
            showPath(makeDepartmentPathList(it.fullNamePath, it.path))
        }
        // Only the first result sets the depth: a path of 3 steps makes openedDepth 3, and later
        // loads leave it unchanged.
        if (openedDepth < 0) {
            openedDepth = pathList.size
        }
        nodeAdapter.setNewData(result.departments)
        employeeAdapter.setNewData(result.employees)
    }

    private fun showPath(path: Array<DepartmentPath>) {
        // pathList changes together with the path bar, so taps and back presses index the steps on
        // screen; a new adapter is built each time.
        pathList = path
        lvPath.adapter = DepartmentPathAdapter(requireContext(), path)
        lvPath.setLastSection()
    }
}
