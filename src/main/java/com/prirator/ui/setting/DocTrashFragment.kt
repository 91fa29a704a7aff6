/*
 * Shows a user's trashed documents and lets them restore an item, delete it permanently or open
 * its properties. The fragment's arguments supply an owner code. That code builds a request with
 * collection type "trash", which feeds a DocTrashRepository and a DocTrashVM. The view model's
 * LiveData fills the adapter with items sorted newest first. Tapping an item's "more" button opens
 * a pop-up of allowed actions. The restore and delete actions write the item's ids into the one
 * shared request and then call the repository on the IO dispatcher.
 */
package com.prirator.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.resp.DocRoleResp
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocTrashRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocTrashVM
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Passes itself to the adapter as the item listener, so item taps in the list arrive in the
 * overrides below.
 */
class DocTrashFragment : DocsCenterBaseFragment(), IDocItemFunctionListener {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvTrashList: RecyclerView
    private lateinit var tvNoDocs: TextView

    private lateinit var repository: DocTrashRepository
    private lateinit var docTrashVM: DocTrashVM

    private var params: DocIntentParams? = null
    /**
     * Shared by restore and delete: id and itemId are overwritten before each call, so it always
     * holds the last item acted on.
     */
    private lateinit var request: DocCommonReq

    private val daoManager = DocDaoManager.instance
    private val executors = DocExecutors(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
        DocExecutors.MainThreadExecutor()
    )
    /**
     * Starts empty and gets its data only from the trash-list observer in initData.
     */
    private var adapter: CommonDocsAdapter? = CommonDocsAdapter(mutableListOf(), this, DocItemParams.Builder().showDocPath(true).build())
    private var docTrashList: List<DocCollection> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_trash
    }

    /**
     * initView must run before initData, because the observer reads tvNoDocs and the adapter that
     * initView attaches to the list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text =  getString(R.string.docs_junk_file)
        rvTrashList = view.findViewById(R.id.rv_doc_trash)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvTrashList.adapter = adapter
    }

    private fun initData() {
        // With no arguments or no INTENT_DOC_PARAMS, this returns early and leaves request,
        // repository and docTrashVM unset; restore and delete read request and repository.
        val bundle = arguments ?: return
        if (bundle.get("INTENT_DOC_PARAMS") != null) {
            params = bundle.get("INTENT_DOC_PARAMS") as DocIntentParams
        }
        val intentParams = params ?: return
        request = DocCommonReq.Builder(activity)
            .ownerCode(intentParams.ownerCode)
            .collectionType("trash")
            .build()
        repository = DocTrashRepository(request)

        // Scoping to this fragment keeps the view model across view recreation, while observing
        // with viewLifecycleOwner stops updates once the view is destroyed.
        docTrashVM = ViewModelProvider(this).get(DocTrashVM::class.java)
        docTrashVM.setRepository(repository)
        docTrashVM.getTrashList()?.observe(viewLifecycleOwner) { collectionResource ->
            if (collectionResource.data == null || ListUtil.isEmpty(collectionResource.data)) {
                showNoDocs(true)
            } else {
                showNoDocs(false)
                // Sorting by collectionTime descending turns times 100, 300, 200 into 300, 200,
                // 100, so the most recently trashed item comes first.
                docTrashList = collectionResource.data!!.sortedByDescending { it.collectionTime }
                adapter?.setNewData(docTrashList)
            }
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        // Runs on Main because building the dialog and showing a toast touch the UI.
        lifecycleScope.launch(Dispatchers.Main) {
            val bottomPopDialog = WorkplusBottomPopDialog()
            val bottomPopList = makeTrashPermissionPopUpList(docShower)
            bottomPopList.remove(getString(R.string.docs_delete))
            // If no action is left after the removal above, a no-permission toast is shown instead
            // of an empty dialog.
            if (ListUtil.isEmpty(bottomPopList)) {
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            bottomPopDialog.refreshData(bottomPopList.toTypedArray())
            bottomPopDialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                // Picks the action by comparing the tapped label with string resources, so labels
                // must come from the same resources used when building the list.
                override fun onDialogOnClick(value: String?) {
                    bottomPopDialog.dismiss()
                    if (value == getString(R.string.doc_more_item_attri)) {
                        viewDocProperty(docShower)
                    } else if (value == getString(R.string.doc_reverse)) {
                        reverseDoc(docShower)
                    } else if (value == getString(R.string.doc_delete_complete)) {
                        deleteDocComplete(docShower)
                    }
                }
            })
            bottomPopDialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    override fun onDocFavoriteClick(docShower: DocShower) {
        if (docShower is Doc) {
            val doc = docShower
        } else {
            val doc = (docShower as DocCollection).convertToDoc()
        }
    }

    /**
     * Keeps exactly one of the empty-state text and the list visible.
     */
    private fun showNoDocs(showNoDocs: Boolean) {
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvTrashList.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    private fun makeTrashPermissionPopUpList(docShower: DocShower): ArrayList<String> {
        return ArrayList<String>().apply {
            // Restore is offered only for a DocCollection whose reachable flag is true; a null
            // flag counts as false. Permanent delete is always added.
            if (docShower is DocCollection && docShower.reachable ?: false) {
                add(getString(R.string.doc_reverse))
            }
            add(getString(R.string.doc_delete_complete))
        }
    }

    private fun viewDocProperty(docShower: DocShower) {
        // A DocCollection is converted to a Doc; any other DocShower is cast to Doc, which throws
        // ClassCastException if it is some other type.
        val attributeDoc = if (docShower is DocCollection) docShower.convertToDoc() else docShower as Doc
        // Starts the attribute screen by explicit class name in this app's package and passes the
        // Doc under the same key that initData reads.
        val attrIntent = Intent()
            .setComponent(
                ComponentName(AppUtil.getPackageName(context),
                    "com.velbevan.workplus.module.docs_center.activity.DocAttrActivity")
            )
            .putExtra("INTENT_DOC_PARAMS", attributeDoc)
        startActivity(attrIntent)
    }

    private fun reverseDoc(docShower: DocShower) {
        // The ids are written before the launch, so the IO coroutine sends this item's ids unless
        // another action overwrites them first.
        request.id = docShower.collectionId()
        request.itemId = docShower.itemId
        lifecycleScope.launch(Dispatchers.IO) {
            repository.reverseDoc(request, docShower)
        }
    }

    private fun deleteDocComplete(docShower: DocShower) {
        showDeleteDocDialog(docShower)
    }

    private fun showDeleteDocDialog(docShower: DocShower) {
        // The item is deleted only when the bright button is pressed; the dialog closes right
        // after the delete is launched, without waiting for it to finish.
        val dialog = AtworkAlertDialog(context)
        dialog.setType(AtworkAlertDialog.Type.SIMPLE)
        dialog.setContent(R.string.doc_delete_doc_tip)
        dialog.setBrightBtnTextColor(ContextCompat.getColor(dialog.context, R.color.skin_accent0))
        dialog.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
            override fun onClick(aai: AtworkAlertInterface?) {
                request.id = docShower.collectionId()
                request.itemId = docShower.itemId
                lifecycleScope.launch(Dispatchers.IO) {
                    repository.deleteDoc(request)
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Builds its own request from the item's volume, owner and item ids, so the shared request is
     * left unchanged. It then fetches the item's ACL from the repository registered under
     * "CommonRepositoryTag". The cast throws if that tag maps to another type.
     */
    internal suspend fun getCurrentDocAcl(docShower: DocShower): DocRoleResp.Result {
        val request = DocCommonReq.Builder(activity)
            .volumeId(docShower.volumeId())
            .volumeType(docShower.volumeType())
            .ownerCode(docShower.ownerCode())
            .itemId(docShower.itemId)
            .build()
        val repository = RepositoryManager.instance.getRepository("CommonRepositoryTag") as CommonRepository
        return repository.getCurrentItemAcl(request)
    }
}
