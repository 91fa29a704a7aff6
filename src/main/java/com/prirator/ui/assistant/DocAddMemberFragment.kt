/*
 * The fragment collects members and grants them a document role. On view creation it reads the
 * add-member type and the CheckRole from its arguments, then loads the roles off the main thread
 * and preselects the first one. Internal members come back through onActivityResult from the
 * shared SelectedContactList and are drawn as item views indexed in viewsMap. Their paths are
 * gathered in selectedScopePath as a side effect of convertShowItem. Confirm runs checkValid,
 * builds a DocCommonReq with makeRequest and setParams, and sends an "add" through the repository,
 * while onInternalItemDelete keeps the lists, views and SelectedContactList in step.
 */
package com.prirator.ui.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.assistant.component.AddMemberExternalItemView
import com.prirator.ui.assistant.component.AddMemberInternalItemView
import com.prirator.ui.inter.IRoleItemDeleteListener
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * 添加成员并为其授予文档权限
 */
class DocAddMemberFragment : DocsCenterBaseFragment(), IRoleItemDeleteListener {

    private lateinit var tvAddMember: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var viewAddMemberLayout: LinearLayout

    private var addMemberType = 0 // 0: 内部连接 1：外部连接

    /**
     * Assigned only when the argument is present; makeRequest and the confirm path read it, so a
     * missing argument makes them throw UninitializedPropertyAccessException.
     */
    internal lateinit var checkRole: CheckRole
    private var selectedScope = ArrayList<Scope>()
    /**
     * Holds an organization's mPath or an employee scope's path, in selection order; checkValid
     * and the "scopes" array of setParams both read it.
     */
    private var selectedScopePath = ArrayList<String>()
    internal var selectedDocRole: DocRole? = null
    /**
     * Maps a scope id to its row view so that onInternalItemDelete can remove the matching row.
     */
    private var viewsMap = HashMap<String, View>()

    internal var repository = RoleViewsRepository()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_add_member
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews must run before initListener, which sets listeners on the lateinit views it
        // assigns.
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_add_associate_member)
        viewAddMemberLayout = view.findViewById(R.id.view_add_member)
        tvAddMember = view.findViewById(R.id.tv_add_member)
    }


    private fun initData() {
        arguments?.let {
            if (it.get("INTENT_ADD_MEMBER_TYPE") != null) {
                // Bundle.get returns Any?, so this cast throws ClassCastException if the extra
                // holds something other than an Int.
                addMemberType = it.get("INTENT_ADD_MEMBER_TYPE") as Int
            }

            if (it.get("INTENT_CHECK_ROLE_PARAMS") != null) {
                checkRole = it.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
            }

            // Started on Main so that the TextView update after withContext runs on the UI thread;
            // lifecycleScope cancels it when the fragment's lifecycle is destroyed.
            lifecycleScope.launch(Dispatchers.Main){

                val roles = withContext(Dispatchers.IO) {
                    repository.getAllRoles(makeRequest())
                }

                // With no roles, selectedDocRole stays null and confirm later shows the no-auth
                // toast instead of sending a request.
                if (ListUtil.isEmpty(roles)) return@launch

                // For roles [A, B], A is shown until the user picks another role through request
                // 10056.
                selectedDocRole = roles[0].docRole
                requireView().findViewById<TextView>(R.id.tv_select_auth).text = selectedDocRole!!.name
            }
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            // The contact list is shared state, so clearing it here stops the next selection
            // screen from starting with these picks.
            SelectedContactList.clear()
            activity?.finish()
        }

        tvAddMember.setOnClickListener {
            if (addMemberType == 0) {
                // The result of request 10055 is read in onActivityResult, which rebuilds the
                // internal member rows.
                startActivityForResult(this, "com.selnotro.atwork.modules.group.activity.UserSelectActivity", Intent(), 10055)
                return@setOnClickListener
            }
            // External mode appends a new empty row on each tap and leaves selectedScope and
            // selectedScopePath unchanged.
            viewAddMemberLayout.addView(AddMemberExternalItemView(context!!))
        }

        requireView().findViewById<RelativeLayout>(R.id.view_start_get_auth).setOnClickListener {
            startActivityForResult(
                this,
                "com.velbevan.workplus.module.docs_center.activity.DocEditMemberAclActivity",
                Intent().apply {
                    // The current CheckRole and role travel with request 10056, and the chosen
                    // role comes back under the same INTENT_SELECTED_DOC_ROLE key.
                    putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                    putExtra("INTENT_SELECTED_DOC_ROLE", selectedDocRole)
                },
                10056
            )
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

            // Validation runs before the role check, so an empty selection shows its own toast
            // first.
            if (!checkValid()) return@setOnClickListener

            // 检查是否有角色权限信息
            if (selectedDocRole == null){
                val message = getString(R.string.doc_add_member_no_auth)
                message.toastMessage()
                return@setOnClickListener
            }

            addMemberAction()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10055 && resultCode == Activity.RESULT_OK) {

            // The shared scope list is copied, so later removals from selectedScope do not change
            // SelectedContactList through this reference.
            selectedScope = ArrayList<Scope>().apply {
                addAll(SelectedContactList.getScopeList())
            }

            // An empty result keeps the rows and paths that are already shown.
            if (ListUtil.isEmpty(selectedScope)) return
            viewAddMemberLayout.removeAllViews()
            // convertShowItem appends to selectedScopePath, so without this clear a second pick of
            // A, B, C after A, B would yield the paths A, B, A, B, C.
            selectedScopePath.clear()

            selectedScope.run {
                forEach {
                    // The fragment is passed as the IRoleItemDeleteListener, so delete taps on a
                    // row come back to onInternalItemDelete with the scope id.
                    viewsMap[it.id] = AddMemberInternalItemView(context!!, this@DocAddMemberFragment).apply {
                        setData(convertShowItem(it))
                    }
                    viewAddMemberLayout.addView(viewsMap[it.id])
                }
            }
        }else if (requestCode == 10056 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A result without a role leaves the current selection and label unchanged.
                var docRole = it.getParcelableExtra<DocRole>("INTENT_SELECTED_DOC_ROLE")
                if (docRole != null) {
                    selectedDocRole = docRole
                    requireView().findViewById<TextView>(R.id.tv_select_auth).text = selectedDocRole!!.name
                }
            }
        }
    }


    /**
     * 将企业通讯录选择的成员转换成为 showItem
     * */
    private fun convertShowItem(scope: Scope) = RoleViewsResp.DocRoleNode()
        .apply {
            // The org branch and the employee branch are separate checks; if a scope matched both,
            // the employee branch runs second and its id, name and path win.
            if (scope.isOrg && scope.organization != null) {
                var org = scope.organization as Organization
                id = scope.id ?: ""
                logo = org.avatar ?: ""
                name = org.title ?: ""
                fullNamePath = org.info ?: ""
                type = "org"
                selectedScopePath.add(org.mPath)
            }
            if (scope.employee != null) {
                var emp = scope.employee as Employee
                id = scope.id  ?: ""
                avatar = emp.avatar ?: ""
                name = emp.title ?: ""

                fullNamePath = emp.info ?: ""
                if (!ListUtil.isEmpty(emp.positions)){
                    // With positions [P1, P2], the path shown is P1's fullNamePath and emp.info is
                    // dropped.
                    fullNamePath = emp.positions[0].fullNamePath
                }

                type = "employee"
                positions = ArrayList<Position>().apply { addAll(emp.positions) }
                selectedScopePath.add(scope.path)
            }
        }


    /**
     * 校验 视图内容是否合法
     */
    private fun checkValid(): Boolean {

        // Internal mode passes only when at least one scope path was collected.
        if (addMemberType == 0) {
            if (ListUtil.isEmpty(selectedScopePath)){
                val message = getString(R.string.doc_add_member_no_allow_empty_tip)
                message.toastMessage()
                return false
            }
            return true
        }
        return false
    }

    /**
     * 添加成员
     */
    private fun addMemberAction() {
        val request = makeRequest().apply {
            // setParams fills ops and params on the request that makeRequest has just built.
            setParams(this)
        }
        lifecycleScope.launch(Dispatchers.Main) {

            if (addMemberType != 0) return@launch

            val status = withContext(Dispatchers.IO) {
                repository.authorizationToMember(request, checkRole.checkRoleType)
            }
            // Only status 0 counts as success; any other value shows the failure toast and keeps
            // the screen open.
            if (status == 0){
                val message = getString(R.string.doc_auth_success)
                message.toastMessage()

                // 完成数据选择，手动清除此处的已选择的数据
                SelectedContactList.clear()
                // RESULT_OK tells the host's caller that members were added.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                val message = getString(R.string.doc_ops_fail)
                message.toastMessage()
            }
        }
    }

    private fun setParams(request: DocCommonReq){
        // The params are written only for internal mode, so any other type sends "add" with no
        // params set here.
        request.ops = "add"
        if (addMemberType == 0){
            request.params = JSONObject().apply {
                // Under org.json, putting a null value removes the key, so role_id is left out
                // when no role id is set.
                put("role_id", selectedDocRole?.roleId?.id)
                val scopes = JSONArray()
                // The scopes follow selectedScopePath order, while the metadata follows
                // selectedScope order, and both use the same path rule.
                selectedScopePath.forEach { scopes.put(it) }
                put("scopes", scopes)
                val metadata = JSONArray()
                selectedScope.forEach {
                    val el = JSONObject()
                    if (it.isOrg && it.organization != null) {
                        var org = it.organization as Organization
                        el.put("scope", org.mPath)
                        el.put("metadata", org.info ?: "")
                        // Type 2 marks an organization entry and type 1 marks an employee entry,
                        // each with its path and a descriptive string.
                        el.put("type", 2)
                    }
                    if (it.employee != null) {
                        var emp = it.employee as Employee
                        var info: String = emp.info ?: ""
                        if (!ListUtil.isEmpty(emp.positions)) {
                            info = emp.positions[0].fullNamePath
                        }
                        el.put("scope", it.path)
                        el.put("metadata", info)
                        el.put("type", 1)
                    }
                    metadata.put(el)
                }
                put("metadata", metadata)
            }.toString()
        }
    }


    internal fun makeRequest() = DocCommonReq.Builder(activity)
        .volumeId(checkRole.volumeId)
        .volumeType(checkRole.volumeType)
        .ownerCode(checkRole.ownerCode)
        .roleId(checkRole.role.roleId.id)
        .let {
            // For "CheckDocRole" the request also carries itemId and parentId; any other type
            // yields a request with only volume, owner and role.
            if (checkRole.checkRoleType == "CheckDocRole"){
                it.itemId(checkRole.itemId)
                    .parentId(checkRole.parentId)
            } else it
        }
        .build()

    /**
     * 内部条目删除清除索引中的数据
     *
     * @param id 条目对应的 scopeId
     */
    override fun onInternalItemDelete(id: String) {

        var selected = selectedScope.firstOrNull { it.id == id }
        // The path is resolved with the same rule as convertShowItem: mPath for organizations,
        // path for others, and null when the id is unknown.
        val selectedPath = if (selected != null && selected.isOrg && selected.organization != null) {
            (selected.organization as Organization).mPath
        } else selected?.path
        if (selectedScopePath.contains(selectedPath)){
            // remove drops only the first matching path, so one of two duplicate entries would
            // stay.
            selectedScopePath.remove(selectedPath)
        }
        if (selected != null) selectedScope.remove(selected)

        // The row is found through viewsMap by the same scope id that the item view reported.
        viewAddMemberLayout.removeView(viewsMap[id])

        var delScope1 = SelectedContactList.getContactList().firstOrNull { it.id == id }
        if (delScope1 != null) SelectedContactList.getContactList().remove(delScope1)

        // The shared contact list drops its first match by id, and the scope list drops its last
        // match.
        var delScope2 = SelectedContactList.getScopeList().lastOrNull { it.id == id }
        if (delScope2 != null) SelectedContactList.getScopeList().remove(delScope2)
    }
}
