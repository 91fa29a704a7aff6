/*
 * Shows the edit history of one document passed in the fragment arguments, and lets the user
 * preview an old version or make it the latest one. On view creation the fragment reads the Doc
 * and builds a DocCommonReq. It registers a DocEditHistoryListRepository with RepositoryManager
 * and gives it to DocEditHistoryListVM, then calls the list API and observes the view model's
 * LiveData to fill the adapter or show an empty message. An item's more button loads the current
 * ACL off the main thread to build a pop-up; the chosen entry either opens a preview activity or,
 * after confirmation, sends the history id to the repository. The request and repository fields
 * are only set when a Doc argument exists, and the later actions rely on that.
 */
package com.prirator.ui.share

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
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import com.prirator.model.Doc
import com.prirator.model.DocEditHistory
import com.prirator.model.VolumeInfo
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocEditHistoryListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocEditHistoryAdapter
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.utli.canEditItem
import com.prirator.utli.canViewItem
import com.prirator.utli.startActivity
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocEditHistoryListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import utils.FileMediaTypeUtil

class DocEditHistoryFragment : DocsCenterBaseFragment(), IDocHistoryItemListener {

    private lateinit var tvFileInfo: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvDocEditHistory: RecyclerView
    private lateinit var tvNoDocs: TextView
    private lateinit var repository: DocEditHistoryListRepository
    private lateinit var docEditHistoryListVM: DocEditHistoryListVM
    /**
     * The adapter is created with the fragment as its listener, so taps on an item's more button
     * come back to onDocItemMoreClick with the item and its position.
     */
    private var adapter: DocEditHistoryAdapter? =
        DocEditHistoryAdapter(listener = this)
    /**
     * Holds the last non-empty list delivered by the view model; an empty delivery leaves both
     * this and the adapter unchanged.
     */
    var docShareList: List<DocEditHistory> = ArrayList()
    private var doc: Doc? = null
    private lateinit var request: DocCommonReq
    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_edit_history
    }

    /**
     * initView has to run first, because initData writes to tvFileInfo and its observer toggles
     * tvNoDocs and rvDocEditHistory.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        tvFileInfo = view.findViewById(R.id.tv_file_info)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_edit_history)
        rvDocEditHistory = view.findViewById(R.id.rv_doc_edit_history)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvDocEditHistory.adapter = adapter
    }

    private fun initData() {
        // Without arguments nothing is loaded, showNoDocs is never called, and the views keep the
        // visibility set in the layout.
        val bundle = arguments ?: return
        if (bundle.get("INTENT_DOC_PARAMS") != null) {
            doc = bundle.get("INTENT_DOC_PARAMS") as Doc
        }
        doc?.let {
            // The extension of the display name picks a file type value, which is used below as
            // the drawable resource for the icon on the left of the file info text.
            val fileType = FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(it.docDisplayName()))
            tvFileInfo.run {
                text = doc!!.docDisplayName
                setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(fileType), null, null, null)
            }
            request = DocCommonReq.Builder(this@DocEditHistoryFragment.activity)
                .volumeId(it.volumeId).volumeType(it.volumeType)
                .ownerCode(it.ownerCode)
                .itemId(it.itemId).build()
            repository = DocEditHistoryListRepository(request)
            // Registering under this tag lets any code that looks the tag up in RepositoryManager
            // reach this same repository instance.
            RepositoryManager.getInstance().setRepository("HistoryVersionRepositoryTag", this.repository)
            // The view model is scoped to this fragment, and the repository is attached to it
            // before its list LiveData is read below.
            docEditHistoryListVM = ViewModelProvider(this).get(DocEditHistoryListVM::class.java)
            docEditHistoryListVM.setRepository(this.repository)
            lifecycleScope.launch(Dispatchers.Main) {
                // The observer is attached only after this call returns; if the LiveData already
                // holds a value by then, observe delivers it at once.
                repository.callApiEditHistoryList()
                val docShareListLiveData = docEditHistoryListVM.docEditHistoryList
                if (docShareListLiveData != null) {
                    // Observing with viewLifecycleOwner stops updates once the fragment's view is
                    // destroyed, so the lateinit views are never touched after that.
                    docShareListLiveData.observe(viewLifecycleOwner, Observer {
                        if (ListUtil.isEmpty(it)) {
                            showNoDocs(true)
                        } else {
                            showNoDocs(false)
                            docShareList = it
                            adapter?.setNewData(docShareList)
                        }
                    })
                }
            }
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Keeps the empty message and the list mutually exclusive: true shows only the message, false
     * shows only the list.
     */
    fun showNoDocs(showNoDocs: Boolean) {
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvDocEditHistory.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    /**
     * The ACL comes from the current document, not from the history entry, so every row gets the
     * same rights. Position 0 never offers set-as-latest: with view and edit rights, pos 0 yields
     * only the preview label, while pos 2 yields both labels.
     */
    suspend fun makePermissionPopUpList(pos: Int): ArrayList<String> {
        val itemPopUpList = ArrayList<String>()
        val commonRepository =
            RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
        val docCommonReq = DocCommonReq.Builder(this.activity!!)
            .volumeId(doc!!.volumeId()).volumeType(doc!!.volumeType())
            .ownerCode(doc!!.ownerCode()).itemId(doc!!.itemId).build()
        val curRes = commonRepository.getCurrentItemAcl(docCommonReq)
        if (curRes.acl.canViewItem()) {
            itemPopUpList.add(getString(R.string.doc_more_item_preview))
        }
        if (curRes.acl.canEditItem() && pos != 0) {
            itemPopUpList.add(getString(R.string.doc_set_as_latest_edit_version))
        }
        return itemPopUpList
    }

    override fun onDocItemMoreClick(history: DocEditHistory, pos: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            val mWorkplusBottomPopDialog = WorkplusBottomPopDialog()
            // The ACL request runs on the IO dispatcher, and the labels return to the main thread
            // before any dialog or toast is shown.
            val itemPopUpList = withContext(Dispatchers.IO) {
                makePermissionPopUpList(pos)
            }
            // With no permitted action, the user sees a toast instead of an empty bottom dialog.
            if (ListUtil.isEmpty(itemPopUpList)) {
                toastMessage(getString(R.string.doc_ops_no_auth))
            } else {
                mWorkplusBottomPopDialog.refreshData(itemPopUpList.toTypedArray())
                mWorkplusBottomPopDialog.setItemOnListener(object :
                     WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                            override fun onDialogOnClick(item: String?) {
                                mWorkplusBottomPopDialog.dismiss()
                                // Dispatch compares the tapped text with the same string resources
                                // used to build the list, so the two labels must stay distinct.
                                when (item) {
                                    getString(R.string.doc_more_item_preview) -> previewDocHistoryByVersion(history)
                                    getString(R.string.doc_set_as_latest_edit_version) -> showAlertDialog(history, pos)
                                }
                            }
                })
                mWorkplusBottomPopDialog.show(parentFragmentManager, "Show_more_item")
            }
        }
    }

    /**
     * Only the bright button sends the request; dismissing the dialog in any other way changes
     * nothing.
     */
    fun showAlertDialog(history: DocEditHistory, pos: Int) {
        val dialog = AtworkAlertDialog(context)
        dialog.setType(AtworkAlertDialog.Type.SIMPLE)
        dialog.setContent(R.string.doc_set_doc_history_latest_tip)
        dialog.setBrightBtnTextColor(
            ContextCompat.getColor(dialog.context, R.color.skin_secondary))
        dialog.setClickBrightColorListener { setPreviewHistoryVersion(history)
            dialog.dismiss() }
        dialog.show()
    }

    /**
     * Sends a JSON body such as {"history_id": 12} for history id 12. The volume fields come from
     * the history entry, while the item id comes from the current doc.
     */
    fun setPreviewHistoryVersion(history: DocEditHistory) {
        val req = JSONObject()
        req.put("history_id", history.id)
        val builder = makeDocRequest(history)
        val docCommonReq = builder.params(req.toString()).build()
        lifecycleScope.launch(Dispatchers.Main) {
            repository.setDocHistoryAsLatestVersion(docCommonReq)
        }
    }

    fun previewDocHistoryByVersion(history: DocEditHistory) {
        lifecycleScope.launch(Dispatchers.Main) {
            // This writes the history entry's size, modify time and md5 into the fragment's own
            // Doc, so the change persists for later previews and requests from this screen.
            doc?.let {
                it.size = history.size
                it.modifyTime = history.modifyTime
                it.md5 = history.md5
            }
            // volume info of the current document request, not of the history entry
            val volumeInfo = withContext(Dispatchers.IO) {
                val commonRepository =
                    RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                commonRepository.getCurrentVolumeInfo(request)
            }
            // Images open DocPreviewActivity and every other type opens DocDetailActivity; both
            // are started by class name and get the same three extras.
            if (doc?.fileType() == "image") {
                val intent = Intent().apply {
                    putExtra("INTENT_DOC_PARAMS", doc)
                    putExtra("INTENT_VOLUME_INFO", volumeInfo)
                    putExtra("INTENT_DOC_HISTORY_ID", history.id)
                }
                startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity", intent)

            } else {
                val intent = Intent().apply {
                    putExtra("INTENT_DOC_PARAMS", doc)
                    putExtra("INTENT_VOLUME_INFO", volumeInfo)
                    putExtra("INTENT_DOC_HISTORY_ID", history.id)
                }
                startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity", intent)
            }
        }
    }

    /**
     * Mixes the history entry's volume id, type and owner code with the current doc's item id; it
     * needs doc to be non-null.
     */
    private fun makeDocRequest(history: DocEditHistory): DocCommonReq.Builder {
        val builder = DocCommonReq.Builder(activity)
            .volumeId(history.volumeId)
            .volumeType(history.volumeType)
            .ownerCode(history.ownerCode).itemId(doc!!.itemId)
        return builder
    }

    /**
     * Unlike previewDocHistoryByVersion, this asks for volume info using the history entry's
     * volume fields rather than the stored request.
     */
    suspend fun getVolumeInfo(docHistory: DocEditHistory): VolumeInfo? {
        val volumeRepository =
            RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
        val commonReq = makeDocRequest(docHistory).build()
        return volumeRepository.getCurrentVolumeInfo(commonReq)
    }
}
