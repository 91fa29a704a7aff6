/*
 * Shows a list of roles for a document or volume and opens a role-detail screen when a role is
 * tapped. onViewCreated binds the views, then initData reads the CheckRole and expand flag from
 * the arguments, gives a RolesVM a new DocRolesRepository and builds the request. In a
 * main-dispatcher coroutine it calls getRoles, creates the adapter and observes rolesVM.roles.
 * Each emitted list replaces both roleList and the adapter data, so tap positions index the list
 * on screen.
 */
package com.prirator.ui.assistant

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.DocRolesRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocItemRolesAdapter
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.viewmodel.RolesVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocRolesFragment : DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvRoles: RecyclerView

    private lateinit var rolesVM: RolesVM
    private lateinit var repositoryDoc: DocRolesRepository

    var adapter: DocItemRolesAdapter? = null
    /**
     * Set from the "INTENT_CHECK_ROLE_PARAMS" argument in initData; makeRequest and the coroutine
     * both read it afterwards.
     */
    private lateinit var checkRole: CheckRole
    /**
     * Stays false when the argument is absent and is forwarded unchanged to the detail screen.
     */
    private var showExpand = false
    /**
     * Holds the latest list from rolesVM.roles; click positions index into it, so it is replaced
     * together with the adapter data.
     */
    var roleList: ArrayList<DocRole> = arrayListOf()

    override fun getLayoutResId(): Int = R.layout.fragment_doc_assistant_member

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_assist_member)

        rvRoles = view.findViewById(R.id.rv_roles)
    }

    private fun initData() {
        // Each argument is read only when its key is present; otherwise the field keeps its
        // current value.
        if (arguments!!.get("INTENT_CHECK_ROLE_PARAMS") != null) {
            checkRole = arguments!!.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
        }
        if (arguments!!.get("INTENT_SHOW_EXPAND") != null) {
            showExpand = arguments!!.get("INTENT_SHOW_EXPAND") as Boolean
        }
        rolesVM = ViewModelProvider(this).get(RolesVM::class.java)
        repositoryDoc = DocRolesRepository()
        // The ViewModel gets the same repository instance that getRoles is called on below.
        rolesVM.setRepository(repositoryDoc)
        val req = makeRequest()
        //加载数据
        lifecycleScope.launch(Dispatchers.Main) {
            // Uses the same role-type string that makeRequest switches on.
            repositoryDoc.getRoles(req, checkRole.checkRoleType)
            adapter = DocItemRolesAdapter(checkDocRole = checkRole.role)
            rvRoles.adapter = adapter
            // the adapter only exists from here on, so its click listener is attached here
            adapter?.setOnItemClickListener { _, _, position ->
                if (checkRole.acl.canManagerUser() || checkRole.acl.canInviteUser()) {
                    // Overwrites the role in the shared checkRole, so the extra carries the tapped
                    // role and the fragment keeps the last one tapped.
                    checkRole.role = roleList[position]
                    val intent = Intent()
                    // Targets the activity by class name inside this app's package.
                    intent.component = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity")
                    intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                    intent.putExtra("INTENT_SHOW_EXPAND", showExpand)
                    startActivity(intent)
                }
            }
            // Bound to the view lifecycle; the safe call skips observing when roles is null.
            rolesVM.roles?.observe(viewLifecycleOwner, Observer {
                roleList = it
                adapter?.setNewData(it)
            })
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener { activity?.finish() }
    }

    private fun makeRequest(): DocCommonReq {
        // "CheckDocRole" also sends item and parent ids, while any other type sends only
        // volume-level fields.
        return if (checkRole.checkRoleType == "CheckDocRole") {
            DocCommonReq.Builder(activity)
                .volumeId(checkRole.volumeId)
                .volumeType(checkRole.volumeType)
                .ownerCode(checkRole.ownerCode)
                .itemId(checkRole.itemId)
                .parentId(checkRole.parentId)
                .build()
        } else {
            DocCommonReq.Builder(activity)
                .volumeId(checkRole.volumeId)
                .volumeType(checkRole.volumeType)
                .ownerCode(checkRole.ownerCode)
                .build()
        }
    }
}
