/*
 * Shows one portal tab that lists the user's recently used documents and favorite documents in a
 * single scrolling list. The favorite RecyclerView carries a header view, and the recent list sits
 * inside that header. When the view is created, initData finds the current employee, builds
 * request objects, creates three repositories and registers them by tag. It then hands the
 * repositories to RecentAndFavoriteVM, whose LiveData observers fill the adapters and switch the
 * empty view and section views on or off. Later events reuse the stored requests and repositories,
 * so initData must have set them first: local broadcasts, organization switches, item clicks,
 * rename and unfavorite actions.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocItemParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.component.RecentAndFavoriteHeader
import com.prirator.utli.canViewItem
import com.prirator.utli.getExpiringTime
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.previewDoc
import com.prirator.utli.popupMoreDialog
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RecentAndFavoriteVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fab and the value 0 go to the base class. The listener is used only in
 * onOrganizationSwitched, to resolve the employee for a new organization.
 */
class DocRecentAndFavoriteFragment(fab: FloatingActionButton, val listener: IEmployeeListListener?) : DocsCenterPortalBaseFragment(fab, 0), IDocItemFunctionListener {

    private lateinit var recentHeaderView: RecentAndFavoriteHeader
    private lateinit var rvFavorite: RecyclerView
    private lateinit var nothingView: TextView

    private lateinit var recentAndFavoriteVM: RecentAndFavoriteVM

    /**
     * These repositories are assigned only inside initData's employee block. The refresh, rename,
     * favorite and click handlers all need them to be set by then.
     */
    lateinit var favoriteRepository: DocFavoriteListRepository
    lateinit var recentUseRepository: RecentUseListRepository
    lateinit var expiringRepository: DocExpiringRepository

    /**
     * The recent and favorite requests are scoped to the employee's volume and org. All three
     * requests are rebuilt in onOrganizationSwitched, so later reloads use the new org.
     */
    lateinit var recentDocCommonReq: DocCommonReq
    lateinit var expireCommonReq: DocCommonReq
    lateinit var favoriteDocCommonReq: DocCommonReq

    /**
     * Each action runs its own refresh. The two checks are independent, and an intent carries a
     * single action, so at most one branch runs.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "RECEIVER_ACTION_REFRESH") {
                repositoryRefresh()
            }

            if (intent?.action == "RECEIVER_EXPIRING_REFRESH") {
                expiringRefresh()
            }
        }
    }

    /**
     * These hold the sorted lists last handed to the adapters. Click handlers index them by
     * adapter position, so they must always match what each adapter shows.
     */
    private var recentDocsList: List<DocCollection> = ArrayList()
    private var favoriteDocsList: List<DocCollection> = ArrayList()

    /**
     * The adapters are built in init, before any view exists, so that initView can attach them and
     * initData's observers can feed them.
     */
    private var recentDocAdapter: CommonDocsAdapter
    private var favoriteDocAdapter: CommonDocsAdapter

    /**
     * The two parameter objects differ only in adapterType and isFavorite. The adapterType comes
     * back through onDocItemMoreClick and decides which repository rename uses.
     */
    init {
        val recentUseParams = DocItemParams.Builder().build()
        recentUseParams.adapterType = "RecentUse"
        recentDocAdapter = CommonDocsAdapter(listener = this, docItemParams = recentUseParams)

        val favoriteParams = DocItemParams.Builder().build()
        favoriteParams.isFavorite = true
        favoriteParams.adapterType = "Favorite"
        favoriteDocAdapter = CommonDocsAdapter(listener = this, docItemParams = favoriteParams)
    }

    override fun getLayoutResId(): Int = com.prirator.R.layout.fragment_recent_and_favorite

    override fun getTabId(): String = "TAB_ID_RECENT_AND_FAVORITE"

    /**
     * This tag names this tab to the base class. It is separate from the tags initData uses to
     * register repositories in RepositoryManager.
     */
    override fun getTransferTag(): String = "MyDocsRepositoryTag"

    /**
     * The receiver is registered after initData and registerListener, so the refresh handlers it
     * calls find the requests and repositories already built.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()

        val filter = IntentFilter().apply {
            addAction("RECEIVER_ACTION_REFRESH")
            addAction("RECEIVER_EXPIRING_REFRESH")
        }
        // This registration is paired with unRegisterReceiver in onDestroy.
        registerReceiver(receiver, filter)
    }

    override fun initView(view: View) {
        // Without an activity, the views and the header stay uninitialized, and later observers
        // would touch unset lateinit fields.
        if (activity == null) {
            return
        }

        rvFavorite = view.findViewById(com.prirator.R.id.rv_favorite)
        nothingView = view.findViewById(com.prirator.R.id.tv_no_docs)

        // Only five recent items are shown. The recent observer shows the load-more label when
        // there are more than five.
        recentDocAdapter.defItemCount = 5

        recentHeaderView = RecentAndFavoriteHeader(activity!!)
        recentHeaderView.rvRecentUse.adapter = recentDocAdapter
        rvFavorite.adapter = favoriteDocAdapter

        // The recent section lives inside the favorite list's header, so both sections scroll as
        // one list.
        favoriteDocAdapter.addHeaderView(recentHeaderView)
    }


    private fun initData() {
        // With no context, nothing is built and every repository and request field stays unset.
        val context = context ?: return
        val currentOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val currentUserId = LoginUserInfo.getInstance().getLoginUserId(context)

        // This is called from onViewCreated on the main thread. If no employee is found for this
        // user and org, the whole block is skipped.
        EmployeeManager.getInstance().queryEmpInSync(context, currentUserId, currentOrgCode)?.apply {
            makeDocCommonRequest(id, "employee", currentOrgCode, "", "", 0)

            recentDocCommonReq = makeThisRequest(id, "employee", currentOrgCode, "", "recently_usage")
            favoriteDocCommonReq = makeThisRequest(id, "employee", currentOrgCode, "", "favorite")
            // The expiring request carries only the org code. It has no employee volume and no
            // collection type.
            expireCommonReq = makeThisRequest("", "", currentOrgCode, "", "")

            expiringRepository = DocExpiringRepository(expireCommonReq)
            // Registering under fixed tags lets other code get these same repository instances
            // from RepositoryManager.
            RepositoryManager.getInstance().setRepository("ExpiringRepositoryTag", expiringRepository)

            recentUseRepository = RecentUseListRepository(recentDocCommonReq)
            favoriteRepository = DocFavoriteListRepository(favoriteDocCommonReq)
            RepositoryManager.getInstance().setRepository("FavoriteDocsRepositoryTag", favoriteRepository)
            RepositoryManager.getInstance().setRepository("RecentDocsRepositoryTag", recentUseRepository)

            // The ViewModel is scoped to this fragment, and it is given the repositories before
            // any LiveData is observed.
            recentAndFavoriteVM = ViewModelProvider(this@DocRecentAndFavoriteFragment).get(RecentAndFavoriteVM::class.java)
            recentAndFavoriteVM.setExpiringDocRepository(expiringRepository)
            recentAndFavoriteVM.setRecentUseRepository(recentUseRepository)
            recentAndFavoriteVM.setFavoriteRepository(favoriteRepository)

            // Observers are bound to viewLifecycleOwner, so they stop delivering once the view is
            // destroyed.
            recentAndFavoriteVM.recentDocList.observe(viewLifecycleOwner) { it ->
                if (it.data != null && !ListUtil.isEmpty(it.data)) {
                    nothingView.visibility = View.GONE
                    recentHeaderView.viewRecentUse.visibility = View.VISIBLE

                    // Items are sorted newest first by collectionTime. For example, times 100, 300
                    // and 200 become 300, 200, 100.
                    recentDocsList = it.data.sortedByDescending { it.collectionTime }

                    // For example, with 7 recent items the load-more label shows, while
                    // defItemCount keeps the list at 5 rows.
                    recentHeaderView.tvLoadMore.visibility = if (recentDocsList.size > 5) View.VISIBLE else View.GONE
                    recentDocAdapter.setNewData(recentDocsList)
                } else {
                    // An empty or null recent list hides only the recent section. The empty-state
                    // view is hidden only by whichever list has data.
                    recentHeaderView.viewRecentUse.visibility = View.GONE
                }
            }

            recentAndFavoriteVM.favoriteList.observe(viewLifecycleOwner) { it ->
                if (it.data == null) {
                    return@observe
                }

                // The else branch hides the empty-state view as a side effect before it returns
                // VISIBLE for the favorites title.
                recentHeaderView.tvFavorite.visibility = if (ListUtil.isEmpty(it.data)) View.GONE else {
                    nothingView.visibility = View.GONE
                    View.VISIBLE
                }
                favoriteDocsList = it.data.sortedByDescending { it.collectionTime }
                favoriteDocAdapter.setNewData(favoriteDocsList)
            }

            // The time is computed once, here, and passed to the expiring-document query.
            val time = getExpiringTime()

            recentAndFavoriteVM.getExpiringDocList(time).observe(viewLifecycleOwner) { it ->
                if (activity != null && it.data != null) {
                    // The number of expiring documents goes out as a red-dot count. For example, 3
                    // documents send 3.
                    LocalBroadcastManager.getInstance(activity!!).sendBroadcast(
                        Intent("ACTION_REFRESH_MORE_DOT").apply {
                            putExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT", it.data.size)
                        }
                    )
                }
            }
        }
    }

    private fun registerListener() {
        // The position i indexes recentDocsList, which is the same list last given to
        // recentDocAdapter.
        recentDocAdapter.setOnItemClickListener { _, _, i ->
            val docCollection = recentDocsList[i]
            onDocCollectionItemClicked(docCollection)
        }

        favoriteDocAdapter.setOnItemClickListener { _, _, i ->
            val favoriteDoc = favoriteDocsList[i]
            onDocCollectionItemClicked(favoriteDoc)
        }
    }

    /**
     * A Doc is built from the collection fields so that ACL lookup and preview can run on it. Its
     * parentId is left unset here.
     */
    private fun onDocCollectionItemClicked(docCollection: DocCollection) {
        lifecycleScope.launch(Dispatchers.Main) {
            val doc = Doc().apply {
                this.id = docCollection.id
                this.volumeId = docCollection.volumeId
                this.volumeType = docCollection.volumeType
                this.ownerCode = docCollection.ownerCode
                this.fileType = docCollection.itemFileType
                this.docDisplayName = docCollection.itemName
            }

            // The ACL is fetched on the IO dispatcher. The check and the UI work that follow run
            // back on Main.
            val currentDocRole = withContext(Dispatchers.IO) {
                return@withContext getCurrentDocAcl(doc).acl
            }

            // If the role cannot view the item, it is removed from recent use through a
            // recently_usage request and a toast is shown. Both adapters route here, so this
            // happens for clicks from either list.
            if (canViewItem(currentDocRole)) {
                val docCommonRequest = makeThisRequest(doc.volumeId, doc.volumeType, doc.ownerCode, doc.parentId, "")

                previewDoc(lifecycleScope, context, doc, docCommonRequest, false)
            } else {
                val docCommonRequest = makeThisRequest(docCollection.volumeId, docCollection.volumeType, docCollection.ownerCode, "", "recently_usage")
                val ids = arrayListOf(docCollection.itemId)
                recentUseRepository.deleteRecentDocPrivate(docCommonRequest, ids)

                toastMessage(getString(com.prirator.R.string.doc_ops_no_auth))
            }
        }
    }

    /**
     * Nothing happens if the listener is null or it returns no employee. Otherwise all three
     * requests are rebuilt for the new org on the IO dispatcher.
     */
    override fun onOrganizationSwitched(orgCode: String) {

        val currentUserId = LoginUserInfo.getInstance().getLoginUserId(context)

        listener?.OnEmployeeQuery(currentUserId, orgCode, object : IEmployeeQueryedListener {
            override fun OnEmployeeQueryed(employee: Employee?) {
                employee ?: return

                lifecycleScope.launch(Dispatchers.IO) {
                    makeDocCommonRequest(employee.id, "employee", orgCode, "", "", 0)

                    recentDocCommonReq = makeThisRequest(employee.id, "employee", orgCode, "", "recently_usage")
                    // Each list repository gets the new request through reloadData first and then
                    // through recallApi.
                    recentUseRepository.reloadData(recentDocCommonReq)
                    recentUseRepository.recallApi(recentDocCommonReq)

                    favoriteDocCommonReq = makeThisRequest(employee.id, "employee", orgCode, "", "favorite")
                    favoriteRepository.reloadData(favoriteDocCommonReq)
                    favoriteRepository.recallApi(favoriteDocCommonReq)

                    expireCommonReq = makeThisRequest("", "", orgCode, "", "")
                    // The expiring query uses a fresh time, in the same way as expiringRefresh.
                    expiringRepository.recallApi(expireCommonReq, getExpiringTime())
                }
            }
        })
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {

        lifecycleScope.launch(Dispatchers.Main) {

            // The ACL result decides which actions makePermissionPopUpList offers, together with
            // the directory type and the favorite flag.
            val result = withContext(Dispatchers.IO) {
                return@withContext getCurrentDocAcl(docShower)
            }

            //according to docType & current role & favorite mark to acquire popUp list
            val list = makePermissionPopUpList(
                docShower.docType() == "directory",
                docShower.convertDoc(), result.acl, docItemParams.isFavorite
            )

            //hide the 'delete' && 'move' button.
            list.remove(getString(com.prirator.R.string.docs_delete))
            list.remove(getString(com.prirator.R.string.docs_move))

            //if this item could be Rename & is supported online operation.
            if (list.contains(getString(com.prirator.R.string.doc_more_item_rename)) && isSupportPreviewOnline(docShower.docDisplayName())) {
                list.add(getString(com.prirator.R.string.doc_edit_history))
            }

            // The inherited request gets this item's id before it is handed to popupMoreDialog.
            docCommonReq.itemId = docShower.itemId

            activity?.let {
                popupMoreDialog(
                    lifecycleScope, it, this@DocRecentAndFavoriteFragment, list,
                    docCommonReq, docShower, null, docItemParams.adapterType, false
                )
            }
        }
    }

    /**
     * The input is prefilled with the display name from FileData.getFileDisplayName. Empty input
     * is ignored, so no rename runs.
     */
    fun renameFileDialog(docShower: DocShower, adapterType: String) {
        val al = AtworkAlertDialog(getActivity() as Context?, AtworkAlertDialog.Type.INPUT)
        al.setTitleText(com.prirator.R.string.doc_more_item_rename)
        al.setInputHint(com.prirator.R.string.docs_please_input_folder_name)
        al.setCancelable(true)

        val label = FileData.getFileDisplayName(docShower.docDisplayName())
        al.setEditTextLabel(label, true)

        al.setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
            override fun onTextValue(s: String?) {
                if (TextUtils.isEmpty(s)) {
                    return
                }

                // TextUtils.isEmpty is true for null, so s is non-null here.
                rename(docShower, s!!, adapterType)
            }
        })


        // The bright button only hides the soft input, and it does not submit a rename.
        al.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
            override fun onClick(p0: AtworkAlertInterface?) {
                al.hideInput(activity)
            }
        })

        al.showInput(activity)
        al.show()
    }

    private fun rename(docShower: DocShower, newName: String, adapterType: String) {
        // The ops field on the inherited request is cleared. A separate request that names just
        // the target item is then built for the rename.
        docCommonReq.ops = ""
        val req = DocCommonReq.Builder(activity).volumeId(docShower.volumeId())
            .volumeType(docShower.volumeType()).ownerCode(docShower.ownerCode())
            .itemId(docShower.itemId).build()

        lifecycleScope.launch(Dispatchers.IO) {
            // Only "Favorite" picks the favorite repository. Any other adapterType, including
            // "RecentUse", goes to the recent-use repository, each with its own list request.
            if (adapterType == "Favorite") {
                favoriteRepository.renameFile(favoriteDocCommonReq, req, docShower, newName)
            } else {
                recentUseRepository.renameFile(recentDocCommonReq, req, docShower, newName)
            }
        }
    }


    /**
     *   Favorite
     */
    override fun onDocFavoriteClick(shower: DocShower) {
        // Only DocCollection items are handled, and any other shower is ignored. The removal runs
        // on the IO dispatcher with the favorite list request.
        if (shower is DocCollection) {
            lifecycleScope.launch(Dispatchers.IO) {
                favoriteRepository.deleteFavoriteDocCollection(
                    favoriteRepository, favoriteDocCommonReq, arrayListOf(shower)
                )
            }
        }
    }

    /**
     * This builds a request tied to the current activity. Empty strings are passed where a field
     * does not apply, as in the expiring request.
     */
    fun makeThisRequest(volumeId: String, volumeType: String, ownerCode: String, parentId: String, collectionType: String) =
        DocCommonReq.Builder(activity).volumeId(volumeId).volumeType(volumeType)
            .ownerCode(ownerCode).parentId(parentId).collectionType(collectionType).build()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10060 && resultCode == Activity.RESULT_OK) {
            data ?: return

            val checkRole = data.getParcelableExtra<CheckRole?>("INTENT_CHECK_ROLE_PARAMS")
            checkRole ?: return
        }
    }


    /**
     * This removes the receiver registered in onViewCreated before the base class tears down.
     */
    override fun onDestroy() {
        unRegisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Both lists reload on the IO dispatcher with the requests stored in initData or last rebuilt
     * by an organization switch.
     */
    private fun repositoryRefresh() {
        lifecycleScope.launch(Dispatchers.IO) {
            favoriteRepository.reloadData(favoriteDocCommonReq)
            recentUseRepository.reloadData(recentDocCommonReq)
        }
    }

    /**
     * A new expiring time is taken on each refresh, so the expiring query moves forward with the
     * clock.
     */
    private fun expiringRefresh() {
        lifecycleScope.launch(Dispatchers.IO) {
            val time = getExpiringTime()
            expiringRepository.recallApi(expireCommonReq, time)
        }
    }
}
