/*
 * Lists the logged-in employee's personal docs volume and keeps the list, its permissions and the
 * volume info in step with the server. initData finds the employee for the current org, builds the
 * shared request, and creates and registers the repository. It then observes two DocListVM
 * streams: the doc list, which is filtered, sorted and given to the adapter, and the current doc
 * result, whose ACL decides which controls are shown. Organization switches, a refresh broadcast
 * and several activity results all reload through the same repository.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt
import com.prirator.R
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.viewmodel.DocListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Top-level intent extra key whose value equals its own name.
 */
const val INTENT_PARAMS = "INTENT_PARAMS"

/**
 * The listener is used only by onOrganizationSwitched to look up the employee. moveMode goes to
 * the base class and into every request, and any value from 1 to 3 also hides the root folder.
 */
class MyDocsFragment(
    fab: FloatingActionButton?,
    val listener: IEmployeeListListener?,
    override var moveMode: Int
): DocsCenterPortalBaseFragment(fab, moveMode) {

    /**
     * This is set only in initData when an employee is found; if none is found it stays
     * uninitialized and nothing observes the list.
     */
    private lateinit var myDocsVM: DocListVM
    /**
     * The current observer rebuilds this on every result, and a successful settings result (code
     * 111) replaces it. The settings click reads it when the user clicks.
     */
    var volume: Volume = Volume()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_docs_list
    }

    /**
     * Order matters: the shared request and the repository must exist before the click listener
     * and the refresh receiver can use docCommonReq or repository.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
        // The receiver is a property set up when the fragment is constructed, so it already exists
        // here. The action string must match the one in onReceive.
        registerReceiver(receiver, IntentFilter("RECEIVER_ACTION_REFRESH"))
    }

    /**
     * This applies the member-count visibility rule with whatever currentDocResult holds at this
     * point. The current-result observer applies the rule again once the real ACL arrives.
     */
    override fun initView(view: View) {
        val tvAssistantMemberNum: TextView = requireView().findViewById(R.id.iv_assistant_member_num)
        tvAssistantMemberNum.text = getString(R.string.doc_more_item_assist_member)
        val myDocListView: RecyclerView = view.findViewById(R.id.rv_my_doc)
        rvDocList = myDocListView

        // The count shows if the ACL grants invite or manage rights, or if the customer is not
        // Rfchina. So only an Rfchina user with neither right sees it hidden.
        if (canInviteUser(currentDocResult.acl)
            || canManagerUser(currentDocResult.acl)
            || !CustomerHelper.isRfchina(activity)) {
            tvAssistantMemberNum.visibility = View.VISIBLE
        } else {
            tvAssistantMemberNum.visibility = View.GONE
        }

        // Toolbar icons are drawn at 16 dp and tinted skin_secondary. A null drawable leaves the
        // view with no icon rather than failing.
        var memberDrawable: IconicsDrawable? = SkinThemeResource.getIconfontDrawableBySizeDp(
            requireContext(), "w6s_skin_icf_dc_mkdir", 16)
        memberDrawable?.colorInt =
            SkinThemeResource.getColor(requireContext(), R.color.skin_secondary)

        tvOpsNewFolder?.setCompoundDrawables(memberDrawable,null, null, null)

        var displayCopyToFolder: IconicsDrawable? = SkinThemeResource.getIconfontDrawableBySizeDp(
            requireContext(), "w6s_skin_icf_dc_copy_to_dir", 16)
        displayCopyToFolder?.colorInt =
            SkinThemeResource.getColor(requireContext(), R.color.skin_secondary)
        tvDocCopyToFolder?.setCompoundDrawables(displayCopyToFolder, null, null, null)

        // tvDeleteItem
        var displayDeleteItem = SkinThemeResource.getIconfontDrawableBySizeDp(
            requireContext(), "w6s_skin_c_accent0_icf_chat_item_menu_delete", 16)
        // Unlike the other toolbar icons, the delete icon is tinted with the accent color.
        displayDeleteItem?.colorInt = SkinThemeResource.getColor(requireContext(), R.color.skin_accent0)
        tvDeleteItem?.setCompoundDrawables(displayDeleteItem,null, null, null)
    }

    /**
     * This returns without doing anything if the fragment has no context or if no employee matches
     * the login user in the current org. The employee lookup is synchronous.
     */
    private fun initData() {
        val context = this.context ?: return
        val currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val employee: Employee? = EmployeeManager.getInstance().queryEmpInSync(context, loginUserId, currentOrg)
        employee?.let {
            // 初始化请求参数
            makeDocCommonRequest(it.id, "employee", currentOrg, "", "", moveMode)
            setSelectedSendData()

            // The ViewModel is scoped to this fragment, so it survives view recreation for as long
            // as the fragment does.
            myDocsVM = ViewModelProvider(this)[DocListVM::class.java]
            repository = MyDocsRepository(docCommonReq)

            // The repository is registered under the same tag that getTransferTag returns, so
            // callers that look it up by that tag get this instance.
            RepositoryManager.getInstance().setRepository("MyDocsRepositoryTag", repository)
            // The cast holds because repository was assigned a MyDocsRepository just above.
            myDocsVM.setRepository(repository as MyDocsRepository)
            myDocsVM.getMyDocs(adapter).observe(viewLifecycleOwner) {
                // The FAB stays hidden while multi-select is active.
                if (!isSelectMode) {
                    fab?.show()
                }
                if (moveMode in 1..3) {
                    // 移动的时候屏蔽root文件夹
                    it.data?.let { data ->
                        val root = data.firstOrNull { doc ->
                            !doc.showWithoutAddFile
                        }
                        // Only the first doc whose showWithoutAddFile is false is removed; any
                        // later matches stay in the list.
                        if (root != null) data.remove(root)
                    }
                }

                // A null list and an empty list both lead to the empty-state view.
                if (it.data != null && !ListUtil.isEmpty(it.data)) {
                    showNoDocs(false)

                    if (isSortByTime) {
                        // This sorts ascending with files first and then by modifyTime, and the
                        // list is reversed below. Example: file a at time 1, file b at time 5 and
                        // directory d at time 2 sort to a, b, d and display as d, b, a, which is
                        // directories first, newest first.
                        it.data!!.sortWith(compareBy({ it.docType == "directory" },{ it.modifyTime }))
                    } else {
                        // Files come before directories, and pinYin sorts descending within each
                        // group; reversing then gives directories first with pinYin ascending.
                        // Example: files b and a and directory c sort to b, a, c and display as c,
                        // a, b.
                        it.data!!.sortWith(compareBy<Doc> ({ it.docType == "directory" }).thenByDescending { item -> item.pinYin })
                    }
                    // reversed() returns a new list, but it holds the same Doc objects, so later
                    // edits to a Doc in docList change the items the adapter got.
                    docList = it.data!!.reversed()
                    adapter?.selectMode = isSelectMode
                    adapter?.setNewData(docList)
                    adapter?.loadMoreEnd(true)
                } else {
                    showNoDocs(true)
                }
            }
            // Each emission replaces currentDocResult, refreshes the FAB and the move-mode
            // controls, and rebuilds volume. The volume takes its id, type and owner from the
            // request, its flags and sizes from the result, and its display name from my_docs.
            myDocsVM.currentDocResult.observe(viewLifecycleOwner) {
                this.currentDocResult = it
                showFabView()
                showMoveModeFunction(currentDocResult.acl)

                val myDocs = Volume()
                myDocs.volumeId = docCommonReq.volumeId
                myDocs.volumeType = docCommonReq.volumeType
                myDocs.ownerCode = docCommonReq.ownerCode

                myDocs.shareable = currentDocResult.shareable
                myDocs.watermark = currentDocResult.watermark
                myDocs.readonly = currentDocResult.readOnly
                myDocs.maxSize = currentDocResult.maxSize
                myDocs.totalSize = currentDocResult.totalSize
                myDocs.name = getString(R.string.my_docs)
                volume = myDocs

                // The same visibility rule as in initView, now applied with the loaded ACL.
                val tvAssistantMemberNum: TextView = requireView().findViewById(R.id.iv_assistant_member_num)
                if (canInviteUser(currentDocResult.acl)
                    || canManagerUser(currentDocResult.acl)
                    || !CustomerHelper.isRfchina(activity)) {
                    tvAssistantMemberNum.visibility = View.VISIBLE
                } else {
                    tvAssistantMemberNum.visibility = View.GONE
                }

                // The volume-settings entry is shown and clickable only when the ACL allows volume
                // settings; otherwise it is hidden.
                if (canVolumeSettings(currentDocResult.acl)) {
                    val tvVolumeSettings: View = requireView().findViewById(R.id.tv_switcher_title)
                    tvVolumeSettings.visibility = View.VISIBLE
                    if (canVolumeSettings(currentDocResult.acl)) {
                        // The click reads volume and currentDocResult when it happens, so it sends
                        // the latest values and not the ones from when the listener was set.
                        requireView().findViewById<View>(R.id.tv_switcher_title).setOnClickListener {
                            val intent = Intent()
                            intent.putExtra("INTENT_VOLUME_PARAMS", volume)
                            intent.putExtra("INTENT_VOLUME_ACL", currentDocResult.acl)
                            // Request code 111 pairs with the branch in onActivityResult that
                            // takes back the edited volume.
                            startActivityForResult(
                                this@MyDocsFragment,
                                "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity",
                                intent,
                                111
                            )
                        }
                    }
                } else {
                    val tvVolumeSettings: View = requireView().findViewById(R.id.tv_switcher_title)
                    tvVolumeSettings.visibility = View.GONE
                }
            }
        }
    }

    /**
     * This asks the host listener to find the login user in the new org; if listener is null, the
     * switch does nothing. A null employee only shows the empty state. Otherwise the request is
     * rebuilt for the new org and the existing repository reloads with it.
     */
    override fun onOrganizationSwitched(orgCode: String) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        listener?.OnEmployeeQuery(loginUserId, orgCode, object : IEmployeeQueryedListener {
            override fun OnEmployeeQueryed(employee: Employee?) {
                if (employee == null) {
                    showNoDocs(true)
                    return
                }

                showNoDocs(false)
                makeDocCommonRequest(employee.id, "employee", orgCode, "","", moveMode)
                setSelectedSendData()
                if (repository is DocListRepository) {
                    // Both calls run in order in one main-thread coroutine, so recallApi starts
                    // only after reloadData returns.
                    lifecycleScope.launch(Dispatchers.Main) {
                        (repository as DocListRepository).reloadData(docCommonReq)
                        (repository as DocListRepository).recallApi(docCommonReq)
                    }
                }
            }
        })
    }

    /**
     * The click opens the role view. The CheckRole is built when the user clicks, from the request
     * and the latest result, and its type is set to "CheckVolumeRole".
     */
    private fun registerListener() {
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).setOnClickListener {
            val intent = Intent()
            val role = CheckRole()
            role.volumeId = docCommonReq.volumeId
            role.volumeType = docCommonReq.volumeType
            role.ownerCode = docCommonReq.ownerCode
            role.checkRoleType = "CheckVolumeRole"
            role.role = currentDocResult.role
            role.acl = currentDocResult.acl
            intent.putExtra("INTENT_CHECK_ROLE_PARAMS", role)
            intent.putExtra("INTENT_SHOW_EXPAND", false)
            startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity", intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 111 is the settings screen. On success the returned volume replaces the one the
        // current observer built.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val volumeParams: Volume = data!!.getParcelableExtra("INTENT_VOLUME_INFO")!!
            volume = volumeParams
        }
        // Code 10053 reloads on the IO dispatcher whatever the result code is.
        if (requestCode == 10053 && repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
        if (requestCode == 10051 && resultCode == Activity.RESULT_OK && data != null) {
            // When the child screen asks for it, the result is passed on to the host activity and
            // that activity finishes.
            if (data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
        // Code 10060 copies the returned pin state onto the listed doc with the same itemId. If
        // the list is empty or nothing matches, nothing changes.
        if (requestCode == 10060 && data != null) {
            val checkRole: CheckRole? = data.getParcelableExtra("INTENT_CHECK_ROLE_PARAMS")
            if (checkRole != null) {
                if (ListUtil.isEmpty(docList)) {
                    return
                }
                val doc = docList.firstOrNull { doc ->
                    doc.itemId == checkRole.itemId
                }
                doc?.pin = checkRole.pin
            }
        }
    }

    /**
     * Identifies this fragment's tab as the personal-docs tab.
     */
    override fun getTabId(): String {
        return "TAB_ID_MY"
    }

    /**
     * This must match the tag used when the repository is registered in initData, because uploads
     * started through this tag go to this repository.
     */
    override fun getTransferTag(): String {
        return "MyDocsRepositoryTag"
    }

    /**
     * 注册广播 监听刷新列表的事件
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the refresh action reloads; a null intent or any other action is ignored.
            when (intent?.action) {
                "RECEIVER_ACTION_REFRESH" -> {
                    repositoryRefresh()
                }
            }
        }
    }

    /**
     * The reload runs on the IO dispatcher and is skipped if repository is not a
     * DocListRepository.
     */
    private fun repositoryRefresh() {
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    override fun onDestroy() {
        // This unregisters the receiver that onViewCreated registered, before the base class tears
        // down.
        unRegisterReceiver(receiver)
        super.onDestroy()
    }

}
