/*
 * Shows the documents that are close to expiring and lets the user renew one. initData reads
 * DocIntentParams from the arguments, builds a request with the owner code and the "trash"
 * collection type, and gives it to a DocExpiringRepository. That repository is handed to
 * RecentAndFavoriteVM, whose list for a cutoff time is observed and shown newest first. Selecting
 * "reupload" from an item's bottom menu sends a "renew" request through the same repository.
 * onViewCreated calls initView before initData because the observer writes to views that initView
 * looks up.
 */
package com.prirator.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.repository.DocExpiringRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.RecentAndFavoriteVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.Executors

class DocExpiringFragment : DocsCenterBaseFragment(), IDocItemFunctionListener {
    private val daoManager = DocDaoManager.getInstance()
    private val executors = DocExecutors(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
        DocExecutors.MainThreadExecutor()
    )
    private var params: DocIntentParams? = null
    private lateinit var expiringRepository: DocExpiringRepository
    private lateinit var request: DocCommonReq
    private lateinit var recentAndFavoriteVM: RecentAndFavoriteVM
    private var adapter: CommonDocsAdapter? = null
    /**
     * Holds the last list received from the view model, already sorted, so it is the same list the
     * adapter was given.
     */
    private var docExpiringList: List<Doc> = arrayListOf()

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvExpiringList: RecyclerView
    private lateinit var tvNoDocs: TextView

    /**
     * The adapter is created when the fragment is constructed, with an empty list and paths shown.
     * It therefore already exists when initView attaches it to the RecyclerView.
     */
    init {
        val docAdapterParams = DocItemParams.Builder().showDocPath(true).build()
        adapter = CommonDocsAdapter(mutableListOf(), this, docAdapterParams)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_expiring
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_expiring)

        rvExpiringList = view.findViewById(R.id.rv_doc_expiring)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvExpiringList.adapter = adapter
    }

    private fun initData() {
        arguments?.let {
            if (it["INTENT_DOC_PARAMS"] != null) {
                params = it.get("INTENT_DOC_PARAMS") as DocIntentParams
            }
        }
        // With no params, initData returns early. Then request, expiringRepository and
        // recentAndFavoriteVM are never assigned and nothing is observed, so the list stays empty
        // and neither visibility branch runs.
        val intentParams = params ?: return
        request = DocCommonReq.Builder(activity)
            .ownerCode(intentParams.ownerCode)
            .collectionType("trash")
            .build()

        expiringRepository = DocExpiringRepository(request)
        recentAndFavoriteVM = ViewModelProvider(this@DocExpiringFragment)[RecentAndFavoriteVM::class.java]
        recentAndFavoriteVM.setExpiringDocRepository(expiringRepository)
        // The observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed
        // even if the fragment itself survives.
        recentAndFavoriteVM.getExpiringDocList(getExpiringTime()).observe(viewLifecycleOwner) {
            it.run {
                // An empty or null result switches the screen to the empty-state text and hides
                // the list.
                if (this.data == null || ListUtil.isEmpty(this.data)) {
                    showNoDocs(true)
                } else {
                    showNoDocs(false)
                    // The list is ordered by createTime with the largest value first; for example,
                    // times 5, 9 and 7 become 9, 7, 5.
                    docExpiringList = this.data.sortedByDescending { it.createTime }
                    adapter?.setNewData(docExpiringList)
                }
            }
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        val itemListDialog = WorkplusBottomPopDialog()
        val popUpList = makeTrashPermissionPopUpList(docShower)
        if (ListUtil.isEmpty(popUpList)) {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }
        itemListDialog.refreshData(popUpList.toTypedArray())
        // The chosen entry arrives as its label text, so it is matched against the same localized
        // string that makeTrashPermissionPopUpList added. The dialog is dismissed before acting on
        // the choice.
        itemListDialog.setItemOnListener {
            itemListDialog.dismiss()
            when (it) {
                getString(R.string.doc_reupload) -> {
                    renewExpiringDoc(docShower)
                }
            }
        }
        itemListDialog.show(parentFragmentManager, "Show_more_item")
    }

    override fun onDocFavoriteClick(doc: DocShower) {}

    private fun showNoDocs(showNoDocs: Boolean) {
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvExpiringList.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    private fun makeTrashPermissionPopUpList(docShower: DocShower): ArrayList<String> {
        val list = arrayListOf<String>()
        list.add(getString(R.string.doc_reupload))
        return list
    }

    private fun renewExpiringDoc(doc: DocShower) {
        // The network call runs on Dispatchers.IO inside lifecycleScope, so it is cancelled if the
        // fragment is destroyed. No result from it is shown on this screen.
        lifecycleScope.launch(Dispatchers.IO) {
            val request = DocCommonReq.Builder(activity)
                .volumeId(doc.volumeId())
                .volumeType(doc.volumeType())
                .ownerCode(doc.ownerCode())
                .ops("renew")
                .params(getRenewJson(doc).toString())
                .build()
            expiringRepository.renewExpireDoc(request)
        }
    }

    /**
     * Builds the params payload for the renew request, identifying the item by its own id and its
     * parent's id.
     */
    private fun getRenewJson(doc: DocShower): JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put("parent_id", doc.parentId())
        jsonObj.put("id", doc.itemId)
        return jsonObj
    }

    // Docs expiring within the next two days
    private fun getExpiringTime(): Long {
        // The offset is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. It is computed as an Int, which
        // fits below 2,147,483,647, and then added to the Long current time.
        return TimeUtil.getCurrentTimeInMillis() + 2 * 24 * 60 * 60 * 1000
    }

}
