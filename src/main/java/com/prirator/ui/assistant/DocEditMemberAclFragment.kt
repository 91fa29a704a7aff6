/*
 * Shows the roles available for the volume described by the CheckRole argument, lets the user pick
 * one, and returns that pick to the host activity. onViewCreated binds views first, then loads
 * data, then wires the back button. selectedDocRole is the shared state: it is seeded from the
 * arguments, replaced on each row tap, and placed in the result intent on exit.
 */
package com.prirator.ui.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonRolesAdapter
import com.prirator.viewmodel.EditRolesVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocEditMemberAclFragment : DocsCenterBaseFragment() {

    lateinit var rvRolesList: RecyclerView
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var editRolesVM: EditRolesVM
    lateinit var repository: RoleViewsRepository

    var selectedDocRole: DocRole? = null
    private lateinit var checkRole: CheckRole

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_edit_member_acl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views must be bound before initData, because its coroutine sets the adapter on
        // rvRolesList.
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_has_auth)

        rvRolesList = view.findViewById(R.id.rv_role_list)
    }

    private fun initData() {
        // With no arguments nothing is loaded and editRolesVM stays uninitialized, so the list
        // stays empty.
        if (null != arguments) {
            // checkRole must be supplied, since makeRequest reads it unconditionally and an unset
            // lateinit would throw there.
            if (null != arguments!!["INTENT_CHECK_ROLE_PARAMS"]) {
                checkRole = arguments!!["INTENT_CHECK_ROLE_PARAMS"] as CheckRole
            }
            if (null != arguments!!["INTENT_SELECTED_DOC_ROLE"]) {
                selectedDocRole =
                    arguments!!["INTENT_SELECTED_DOC_ROLE"] as DocRole
            }
            editRolesVM = ViewModelProvider(this).get(EditRolesVM::class.java)
            repository = RoleViewsRepository()
            editRolesVM.setRepository(repository)

            val req = makeRequest()
            // The fetch runs on the IO dispatcher, and the adapter is created back on Main, where
            // views may be touched.
            lifecycleScope.launch(Dispatchers.Main) {
                val data = withContext(Dispatchers.IO) {
                   repository.getAllRoles(req)
                }

                val rolesAdapter = CommonRolesAdapter(
                        data
                )
                // Pre-highlights the role handed in by the caller, matched by roleId.id.
                if (null != selectedDocRole) {
                    rolesAdapter.selectedRoleId = selectedDocRole!!.roleId.id
                }
                rvRolesList.adapter = rolesAdapter
                // A tap replaces the selection, and notifyDataSetChanged redraws every row so the
                // old highlight is cleared.
                rolesAdapter.setOnItemClickListener { adapter, view, position ->
                    val result = data[position]
                    selectedDocRole = result.docRole
                    rolesAdapter.selectedRoleId = result.docRole.roleId.id
                    rolesAdapter.notifyDataSetChanged()
                }

            }
        }
    }

    private fun initListener() {
        // Leaving returns RESULT_OK under the same key used for input, carrying the current pick,
        // which is null if none was passed or tapped.
        ivBack.setOnClickListener {
            val act = activity
            if (null != act) {
                val intent = Intent()
                intent.putExtra("INTENT_SELECTED_DOC_ROLE", selectedDocRole)
                act.setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }
    }

    private fun makeRequest(): DocCommonReq {
        val req = DocCommonReq.Builder(activity)
                .volumeId(checkRole.volumeId)
                .volumeType(checkRole.volumeType)
                .ownerCode(checkRole.ownerCode)
                .roleId(checkRole.role.roleId.id)
        // Only the "CheckDocRole" type adds itemId and parentId; every other type sends just the
        // volume, owner and role fields.
        if ("CheckDocRole" == checkRole.checkRoleType) {
            return req.itemId(checkRole.itemId).parentId(checkRole.parentId).build()
        }
        return req.build()
    }


}
