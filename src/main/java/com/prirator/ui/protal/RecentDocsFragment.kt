/*
 * Shows the signed-in employee's recently used documents and handles taps, multi-select deletion,
 * file-type filtering, sorting and each item's "more" menu. initData builds the shared
 * docCommonReq, creates a RecentUseListRepository, registers it under a tag, hands it to
 * RecentDocVM and observes the view model's list. Each delivered list is sorted and stored in
 * recentDocsList before the adapter gets it. The repository is only created when a context and
 * employee are found, so most later handlers first check that it is initialized. Other
 * repositories are fetched from RepositoryManager by string tag.
 */
package com.prirator.ui.protal

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocItemParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canViewItem
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.previewDoc
import com.prirator.utli.shareDoc
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RecentDocVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * moveMode goes to the base class and is also kept in the overriding property below, which
 * makeDocCommonRequest reads.
 */
class RecentDocsFragment(moveMode: Int): DocsCenterPortalBaseFragment(moveMode = moveMode) {

    override fun getLayoutResId() = R.layout.fragment_recent_use

    /**
     * Holds the sorted list last passed to the adapter. Item clicks index it by adapter position,
     * so it must stay in step with the adapter's data. It starts empty.
     */
    var recentDocsList: List<DocCollection> = mutableListOf()

    private lateinit var recentUseVM: RecentDocVM
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    /**
     * Same tag that onNewFolder uses to look up MyDocsRepository.
     */
    override fun getTransferTag(): String = "MyDocsRepositoryTag"

    override var moveMode: Int = moveMode

    override fun getTabId(): String = "TAB_ID_RECENT"

    /**
     * An organization switch does not reload anything here. The request keeps the org read in
     * initData.
     */
    override fun onOrganizationSwitched(orgCode: String) {}

    /**
     * Only the list view is bound here. The title bar views are bound in onViewCreated.
     */
    override fun initView(view: View) {
        rvDocList = view.findViewById(R.id.rv_my_doc)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData and initListener run after the base setup. initListener reaches adapter and
        // viewDeleteItem through safe calls, so if either is still null, no listener is attached
        // to it.
        super.onViewCreated(view, savedInstanceState)
        // The select-mode toggle is hidden on this screen.
        view.findViewById<W6sIconicImageView>(R.id.cb_select_mode).visibility = View.GONE
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getText(R.string.recent_use)
        initData()
        initListener()
    }

    /**
     * Assigned only inside initData's employee branch. That is why the handlers below guard with
     * isInitialized.
     */
    private lateinit var recentUserRepository: RecentUseListRepository
    private fun initData() {
        context?.let { context ->
            val orgId = PersonalShareInfo.getInstance().getCurrentOrg(context)
            val employee =
                EmployeeManager.getInstance().queryEmpInSync(context, LoginUserInfo.getInstance().getLoginUserId(context), orgId)
            employee?.let{
                // Fills the base-class docCommonReq from the employee id and current org. It must
                // run before the repository is built, because the repository is constructed with
                // that request.
                makeDocCommonRequest(it.id, "employee", orgId, "", "recently_usage", moveMode)
                recentUseVM = ViewModelProvider(this).get(RecentDocVM::class.java)
                recentUserRepository = RecentUseListRepository(docCommonReq)
                // Registering under this tag lets other code find this repository through
                // RepositoryManager.
                RepositoryManager.getInstance().setRepository("RecentDocsRepositoryTag", recentUserRepository)
                recentUseVM.setRepository(recentUserRepository)
                // Observing with viewLifecycleOwner stops delivery once the fragment's view is
                // destroyed.
                recentUseVM.recentDocList.observe(viewLifecycleOwner) { rst ->
                    if(!isSelectMode) fab?.show()
                    // A null or empty result shows the empty-state view and leaves the adapter's
                    // current data untouched.
                    if (rst.data != null && !ListUtil.isEmpty(rst.data)) {
                        showNoDocs(false)
                        // Time sort puts the newest collectionTime first. Otherwise names are
                        // sorted descending by pinyin and then reversed, which gives ascending
                        // order: "b","a","c" becomes c,b,a and then a,b,c.
                        recentDocsList = if (isSortByTime) rst.data!!.sortedByDescending { it.collectionTime }
                        else rst.data!!.sortedByDescending { it.itemPinyin }.reversed()
                        // The adapter's select flag is refreshed on every delivery, so a
                        // repository refresh is enough to redraw checkboxes after the mode
                        // changes.
                        adapter?.selectMode = isSelectMode
                        if(!isSelectMode) fab?.show()
                        adapter?.setNewData(recentDocsList)
                    }else showNoDocs(true)
                }
            }
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            lifecycleScope.launch (Dispatchers.Main){
                val item = recentDocsList[position]
                if (isSelectMode) {
                    // Selection toggles by item id. Tapping the same row twice adds the id and
                    // then removes it.
                    if (adapter!!.selectedItems!!.contains(item.id)) {
                        adapter!!.selectedItems!!.remove(item.id)
                    } else {
                        adapter!!.selectedItems!!.add(item.id)
                    }
                    // The extra-functions bar shows only while at least one id is selected.
                    viewMoreFunction?.visibility = if (adapter!!.selectedItems!!.size <= 0) View.GONE else View.VISIBLE
                    adapter?.notifyDataSetChanged()
                    return@launch
                } else {
                    // A Doc is built from the recent entry's fields so the ACL check and the
                    // preview screen get the shape they expect.
                    val doc = Doc().apply {
                        this.id = item.id
                        this.volumeId = item.volumeId
                        this.volumeType = item.volumeType
                        this.ownerCode = item.ownerCode
                        this.fileType = item.itemFileType
                        this.docDisplayName = item.itemName
                    }?.also { doc ->
                        val check = withContext(Dispatchers.IO) {
                            getCurrentDocAcl(doc)
                        }
                        // Without view permission the user gets a toast and nothing opens.
                        if (!check.acl.canViewItem()) {
                            toastMessage(getString(R.string.doc_ops_no_auth))
                            return@launch
                        }
                        val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                        // The volume info is fetched with the shared request and travels to the
                        // preview activity alongside the doc.
                        val volumeInfo = commonRepository.getCurrentVolumeInfo(docCommonReq)
                        // Images always go through to preview. Other files need a name whose type
                        // supports online preview.
                        if (!doc.fileType.equals("image") && !doc.docDisplayName().isSupportPreviewOnline()) {
                            AtworkToast.showResToast(R.string.doc_not_support_preview_online_no_right)
                            return@launch
                        }
                        // The preview screen is started by its component name within the app's own
                        // package.
                        val action = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity")
                        val intent = Intent()
                        intent.component = action
                        intent.putExtra("INTENT_DOC_PARAMS", doc)
                        intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
                        startActivity(intent)
                    }
                }
            }
        }

        // Deletes the selected ids from recent use, then leaves select mode, hides the extra bar
        // and refreshes the cached list.
        viewDeleteItem?.setOnClickListener {
            if (!::recentUserRepository.isInitialized) return@setOnClickListener
            // ops is written on the shared request object, so the value stays set for later calls
            // that reuse docCommonReq.
            docCommonReq.ops = "un_favorite"
            adapter?.selectedItems?.let{ ids ->
                val showLoading: () -> Job = {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Deletion runs on the IO dispatcher. The refresh below is called without
                        // waiting for this coroutine.
                        recentUserRepository.deleteRecentDocPrivate(docCommonReq, ids)
                    }
                }
                showLoading()
            }
            isSelectMode = !isSelectMode
            viewMoreFunction?.visibility = View.GONE
            recentUserRepository.refreshCacheData()
        }
    }

    /**
     * Refreshing makes the observer re-run, so the adapter picks up the current isSelectMode.
     * Leaving select mode also drops all selected ids.
     */
    override fun onSelectModeClick() {
        if (::recentUserRepository.isInitialized) recentUserRepository.refreshCacheData()
        if (!isSelectMode) {
            adapter?.selectedItems?.clear()
        }
    }

    override fun onFilterModeClick(fileType: String) {
        if (!::recentUserRepository.isInitialized) return
        // The chosen file type is stored on the shared request, so later reloads keep the filter.
        docCommonReq.fileType = fileType
        lifecycleScope.launch(Dispatchers.IO) {
            recentUserRepository.reloadData(docCommonReq)
        }
    }

    override fun onSortModeChange() {
        // The flag flips first, so the refreshed delivery is sorted by the new mode in the
        // observer.
        isSortByTime = !isSortByTime
        if (::recentUserRepository.isInitialized) recentUserRepository.refreshCacheData()
    }

    override fun onNewFolder(request: DocCommonReq) {
        // Returns without a message if no repository is registered under this tag.
        var repository = RepositoryManager.getInstance().getRepository("MyDocsRepositoryTag") ?: return
        lifecycleScope.launch(Dispatchers.IO){
            (repository as MyDocsRepository).newFileRemote(null, request)
        }
        // The tip is shown right after launching the request, not after it completes.
        toastMessage(getString(R.string.doc_new_folder_tip))
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            // An item without an owner code takes the current request's before its ACL is
            // queried; an item's own owner code is kept.
            if (docShower.ownerCode().isEmpty()) docShower.ownerCode(docCommonReq.ownerCode)
            val popFunction = WorkplusBottomPopDialog()
            // The ACL is fetched on IO. It decides which menu entries appear and is also passed on
            // to the role screen.
            val check = withContext(Dispatchers.IO) {
                getCurrentDocAcl(docShower)
            }
            // Entries are built from the ACL and whether the item is a directory. Delete is then
            // always removed from this screen's menu.
            val items: MutableList<String> = makePermissionPopUpList(
                docShower.docType() == "directory", docShower.convertDoc(), check.acl, false)
            items.remove(getString(R.string.docs_delete))
            popFunction.refreshData(items.toTypedArray())
            // The dialog closes first, and the chosen label is then matched against the string
            // resources.
            popFunction.setItemOnListener(WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                popFunction.dismiss()
                when (it) {
                    getString(R.string.doc_more_item_share) -> {
                        shareDoc(lifecycleScope, context, docCommonReq, docShower)
                    }
                    getString(R.string.doc_more_item_download) -> {
                        // The item is converted to a transfer record under the downloading tag and
                        // downloading starts. A broadcast then tells listeners to refresh the
                        // transfer dot.
                        val transfer = daoManager.docTransferDao().convertDocToDocTransfer(docShower, "DownloadingRepositoryTag", "")
                        val transferRepository = RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag") as DownloadingTransferRepository
                        transferRepository.startDownloadFile(activity, transfer, false)
                        PersonalShareInfo.getInstance().setDocTransferNotice(context, true) //通知红点
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
                    }
                    getString(R.string.doc_more_item_assist_member) -> {
                        val action = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity")
                        val intent = Intent()
                        intent.component = action
                        // Carries the item's location and its fetched ACL to the role view screen.
                        val checkDocRole = CheckRole().apply {
                            itemId = docShower.itemId
                            volumeId = docShower.volumeId()
                            volumeType = docShower.volumeType()
                            ownerCode = docShower.ownerCode()
                            parentId = docShower.parentId()
                            checkRoleType = "CheckDocRole"
                            acl = check.acl
                        }
                        intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkDocRole)
                        intent.putExtra("INTENT_SHOW_EXPAND", true)
                        startActivity(intent)
                    }
                    getString(R.string.doc_more_item_favorite) -> {
                        // Favoriting uses a newly built request, so the shared docCommonReq and
                        // its ops value are left unchanged.
                        val req = DocCommonReq.Builder(activity)
                            .volumeId(docShower.volumeId())
                            .volumeType(docShower.volumeType())
                            .ownerCode(docShower.ownerCode())
                            .ops("favorite")
                            .itemId(docShower.itemId)
                            .build()
                        val repository = RepositoryManager.getInstance().getRepository("FavoriteDocsRepositoryTag")
                        // If no DocFavoriteListRepository is registered under the tag, the
                        // favorite action does nothing.
                        if(repository != null && repository is DocFavoriteListRepository){
                            lifecycleScope.launch(Dispatchers.IO){
                                repository.favoriteDocOps(req, "favorite")
                            }
                        }
                    }
                    getString(R.string.doc_more_item_preview) -> {
                        previewDoc(lifecycleScope, context, docShower, docCommonReq, false)
                    }
                }
            })
            // The dialog is shown only after its entries and listener are set.
            popFunction.show(parentFragmentManager, "Show_more_item")
        }
    }

}
