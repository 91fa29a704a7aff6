/*
 * Lists the members (role views) of a document item and lets the user invite members, delete a
 * member, reset a member's role and switch permission extension (the "pin") on or off.
 * onViewCreated binds the views, then initData reads a CheckRole and flags from the fragment
 * arguments, shows or hides the title-bar icons, gives a RoleViewsVM a RoleViewsRepository and
 * loads all roles, then the role views. Each emission of roleViewsVM.roleViews rebuilds the
 * adapter, which calls back onDelete and onRoleReset with this fragment as listener. Every server
 * call builds its request through makeRequest from checkRole, so checkRole must be set before any
 * of them runs.
 */
package com.prirator.ui.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.support.SkinThemeCompatSupportable
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.CheckRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocRoleViewsAdapter
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RoleViewsVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocRoleViewsFragment : DocsCenterBaseFragment(), IDeleteDocRoleViewItemListener, SkinThemeCompatSupportable {

    /**
     * Defaults to true and is overridden by the INTENT_DOC_CAN_ADD_FAVORITE argument; together
     * with the ACL it decides whether the invite and pin icons appear.
     */
    private var canOps = true
    /**
     * Set to true when the logged-in user is an owner node in a role-views emission; it makes the
     * pin dialog offer the full disable-extend array instead of only the copy-upper choice.
     */
    private var isOwnerProperty = false
    private lateinit var adapter: DocRoleViewsAdapter
    private lateinit var repository: RoleViewsRepository
    private lateinit var roleViewsVM: RoleViewsVM
    private lateinit var checkRole: CheckRole
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivInviteMember: ImageView
    private lateinit var ivRolePin: ImageView
    private lateinit var rvRoleViews: RecyclerView
    private lateinit var viewPinLayout: View
    private lateinit var tvFolderName: TextView
    private lateinit var tvPinStatus: TextView
    /**
     * Holds the role choices for the reset dialog; filled in initData and filled again by
     * popupAllRolesToSelect when it is still empty.
     */
    private var allRoles = ArrayList<DocRolesResp.Result>()

    override fun getLayoutResId(): Int = R.layout.fragment_role_views

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    /**
     * 10057 is the request code used by addMember, so only an OK return from the add-member screen
     * reloads the role views with a fresh request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10057 && resultCode == Activity.RESULT_OK) {
            val roleCommonReq = makeRequest()
            lifecycleScope.launch(Dispatchers.Main) {
                repository.getRoleViews(roleCommonReq, checkRole.checkRoleType)
            }
        }
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_assist_member)
        rvRoleViews = view.findViewById(R.id.rv_role_views)

        // The two right-hand title-bar image slots become the invite icon and the pin icon; both
        // stay hidden until initData checks the ACL.
        ivInviteMember = view.findViewById(R.id.title_bar_common_right_img)
        ivInviteMember.apply {
            setImageResource(R.mipmap.icon_doc_add_member)
        }

        ivRolePin = view.findViewById(R.id.title_bar_common_right_img2)
        refreshTitleBarHandleUI()

        viewPinLayout = view.findViewById(R.id.view_pin_layout)
        tvFolderName = viewPinLayout.findViewById(R.id.tv_folder_name)
        tvPinStatus = viewPinLayout.findViewById(R.id.tv_pin_status)
    }

    /**
     * Called at setup and again from applySkin so both icons pick up the current skin color after
     * a theme change.
     */
    private fun refreshTitleBarHandleUI() {
        ivInviteMember.setColorFilter(R.color.skin_icf_primary.toSkinColor(ctxApp))
        ivRolePin.setColorFilter(R.color.skin_icf_primary.toSkinColor(ctxApp))
    }

    /**
     * arguments!! makes the arguments required, and checkRole is used right after this block, so
     * INTENT_CHECK_ROLE_PARAMS must be supplied or the lateinit read throws.
     */
    private fun initData() {
        if (arguments!!.get("INTENT_CHECK_ROLE_PARAMS") != null) {
            checkRole = arguments!!.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
        }
        //是否允许操作管理
        if (arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") != null) {
            canOps = arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") as Boolean
        }

        //具备邀请成员，且允许操作，这里就出现 icon
        if (checkRole.acl.canInviteUser() && canOps) {
            ivInviteMember.visibility = View.VISIBLE
        }

        //是否具备管理成员
        if (checkRole.acl.canManagerUser() && canOps) {
            ivRolePin.visibility = View.VISIBLE
        }

        //是否显示“扩展”
        val showExpand = arguments!!.get("INTENT_SHOW_EXPAND") as Boolean
        if (checkRole.acl.canManagerUser() && showExpand) {
            viewPinLayout.visibility = View.VISIBLE
            showPinStatus()
        }

        //对数据进行处理
        roleViewsVM = ViewModelProvider(this).get(RoleViewsVM::class.java)
        repository = RoleViewsRepository()
        roleViewsVM.setRepository(repository)
        val roleCommonReq = makeRequest()
        // The two loads run one after the other: getRoleViews starts only after getAllRoles has
        // returned on the IO dispatcher and allRoles has been replaced.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                repository.getAllRoles(roleCommonReq)
            }
            allRoles = result
            repository.getRoleViews(roleCommonReq, checkRole.checkRoleType)
        }

        // roleViews is nullable, so no observer is attached when it is null. On each emission the
        // owner match ignores case in both roleProperty and userId, and a new adapter replaces the
        // old one instead of updating it.
        roleViewsVM.roleViews?.observe(viewLifecycleOwner, object : Observer<RoleViewsResp.Result> {
            override fun onChanged(resp: RoleViewsResp.Result) {
                val userId = LoginUserInfo.getInstance().getLoginUserId(context)
                for (node in resp.nodes) {
                    if (node.roleProperty.equals("owner", true) && node.userId.equals(userId, true)) {
                        isOwnerProperty = true
                    }
                }
                adapter = DocRoleViewsAdapter(resp.docRoles, resp.nodes, true, checkRole.acl, this@DocRoleViewsFragment)
                rvRoleViews.adapter = adapter
            }
        })
    }

    /**
     * pin true shows the pin-enable icon and a red bracketed "disable extend" label; pin false
     * shows the disable icon with the secondary skin color. context!! means it may only run while
     * the fragment is attached.
     */
    fun showPinStatus() {
        tvFolderName.text = checkRole.displayName
        if (checkRole.pin) {
            ivRolePin.setImageResource(R.mipmap.icon_doc_pin_enable)
            tvPinStatus.text = "[" + getString(R.string.doc_disable_extend) + "]"
            tvPinStatus.setTextColor(ContextCompat.getColor(context!!, R.color.red))
        } else {
            ivRolePin.setImageResource(R.mipmap.icon_doc_pin_disable)
            tvPinStatus.text = getString(R.string.doc_enable_extend)
            tvPinStatus.setTextColor(ContextCompat.getColor(context!!, R.color.skin_secondary))
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            onBackPress()
        }

        ivInviteMember.setOnClickListener {
            //执行添加成员的流程，携带目前的信息，采用 DocAddMemberActivity
            addMember(0)
        }

        // Dialog items depend on state: pinned shows only OK (turn extension back on), unpinned
        // owners get the full array, and other unpinned users get only the copy-upper choice.
        ivRolePin.setOnClickListener {
            //用户选择是否“禁止扩展”
            val dialog = WorkplusBottomPopDialog()
            val items = if (checkRole.pin) {
                arrayOf(getString(R.string.ok))
            } else {
                if (isOwnerProperty) {
                    resources.getStringArray(R.array.doc_disable_extend_arrays)
                } else {
                    arrayOf(getString(R.string.doc_disable_extend_copy_upper))
                }
            }

            val title = if (checkRole.pin) { getString(R.string.doc_enable_extend_statement) } else  {
                getString(R.string.doc_disable_extend_statement)
            }

            dialog.refreshData(items)
            dialog.setTitle(title)
            dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(text: String?) {
                    dialog.dismiss()

                    // The clicked text is matched against the resource strings: OK sends "delete",
                    // copy-upper sends "block", clear-auth sends "empty", and any other text does
                    // nothing.
                    when (text) {
                        getString(R.string.ok) -> {
                            //开启扩展
                            extendOps("delete")
                        }
                        getString(R.string.doc_disable_extend_copy_upper) -> {
                            //禁止扩展（复制上级权限）
                            extendOps("block")
                        }
                        getString(R.string.doc_disable_extend_clear_auth) -> {
                            //禁止扩展（清除权限）
                            extendOps("empty")
                        }
                        else -> {
                            //不用处理
                        }
                    }
                }
            })
            dialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    /**
     * Passes the member type and the current checkRole to the add-member screen; its result comes
     * back through onActivityResult under code 10057.
     */
    private fun addMember(type: Int) {
        val intentParams = Intent()
        intentParams.putExtra("INTENT_ADD_MEMBER_TYPE", type)
        intentParams.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
        startActivityForResult(this, "com.velbevan.workplus.module.docs_center.activity.DocAddMemberActivity", intentParams, 10057)
    }

    /**
     * Volume, owner and role fields are always set; itemId and parentId are added only when
     * checkRoleType is exactly "CheckDocRole", so any other type gets a volume-level request.
     */
    fun makeRequest(): DocCommonReq {
        val builder = DocCommonReq.Builder(activity)
                .volumeId(checkRole.volumeId)
                .volumeType(checkRole.volumeType)
                .ownerCode(checkRole.ownerCode)
                .roleId(checkRole.role.roleId.id)
        //如果是在目录下添加成员
        if (checkRole.checkRoleType == "CheckDocRole") {
            return builder.itemId(checkRole.itemId).parentId(checkRole.parentId).build()
        }
        return builder.build()
    }

    /**
     * Only shows a success or failure toast from the repository's boolean result; nothing in this
     * method reloads the list.
     */
    override fun onDelete (node: RoleViewsResp.DocRoleNode) {
        val roleCommonReq = makeRequest()
        lifecycleScope.launch(Dispatchers.Main) {
            val bResult = withContext(Dispatchers.IO) {
                repository.deleteRoleView(roleCommonReq, checkRole.checkRoleType, node)
            }

            if (bResult) {
                toastMessage(getString(R.string.doc_ops_success))
            } else {
                toastMessage(getString(R.string.doc_ops_fail))
            }
        }
    }

    override fun onRoleReset(node: RoleViewsResp.DocRoleNode) {
        popupAllRolesToSelect(node)
    }

    /**
     * ops is set on the request before sending. Only on success is the local pin flipped and the
     * label redrawn, e.g. pin false plus "block" success gives pin true; on failure pin stays
     * unchanged.
     */
    fun extendOps(ops: String) {
        val roleCommonReq = makeRequest()
        roleCommonReq.ops = ops
        lifecycleScope.launch(Dispatchers.Main) {
            val bResult = withContext(Dispatchers.IO) {
                repository.extensionByOps(roleCommonReq, checkRole.checkRoleType)
            }

            if (bResult) {
                checkRole.pin = !checkRole.pin
                showPinStatus()
                toastMessage(getString(R.string.doc_ops_success))
            } else {
                toastMessage(getString(R.string.doc_ops_fail))
            }
        }
    }

    /**
     * If the cache is still empty after a refetch, a toast is shown and no dialog opens.
     */
    private fun popupAllRolesToSelect(node: RoleViewsResp.DocRoleNode) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (ListUtil.isEmpty(allRoles)) {
                allRoles = withContext(Dispatchers.IO) {
                    repository.getAllRoles(makeRequest())
                }
            }

            if (allRoles.isEmpty()) {
                toastMessage(getString(R.string.doc_no_roles_to_choose))
                return@launch
            }

            val dialog = WorkplusBottomPopDialog()
            // Names are collected into a set, so duplicate role names appear once in the dialog.
            val items = mutableSetOf<String>()
            for (role in allRoles) {
                items.add(role.docRole.name)
            }

            dialog.refreshData(items.toTypedArray())
            dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(text: String?) {
                    dialog.dismiss()

                    lifecycleScope.launch(Dispatchers.Main) {
                        //选择对应角色进行 roleId 更新
                        val selectedRole = allRoles.firstOrNull { it.docRole.name == text }
                        val roleCommonReq = makeRequest()
                        val bResult = withContext(Dispatchers.IO) {
                            val roleId = selectedRole?.docRole?.roleId?.id ?: return@withContext null
                            repository.resetRoleView(roleCommonReq, checkRole.checkRoleType, node, roleId)
                        }
                        if (bResult!!) {
                            toastMessage(getString(R.string.doc_ops_success))
                        } else {
                            toastMessage(getString(R.string.doc_ops_fail))
                        }
                    }
                }
            })
            dialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    /**
     * Returns checkRole, including any pin change made here, as an extra with RESULT_CANCELED, so
     * the caller can read the updated state before the activity finishes.
     */
    fun onBackPress() {
        val intent = Intent()
        intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
        activity?.setResult(Activity.RESULT_CANCELED, intent)
        activity?.finish()
    }

    /**
     * Re-tints the title-bar icons when the skin changes.
     */
    override fun applySkin() {
        refreshTitleBarHandleUI() //刷新换肤
    }
}
