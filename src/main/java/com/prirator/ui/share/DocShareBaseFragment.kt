/*
 * This fragment base shows a list of shares. It loads them through a DocShareListRepository and
 * observes the resulting list in DocShareListVM, switching between an empty-state text and the
 * RecyclerView. Subclasses supply the views, the share type handed to the adapter, and the
 * isDocShare flag passed to every list load and overdue call. onViewCreated creates the adapter
 * before findViews, then initData and initListener, so the adapter already exists when subclasses
 * find their views. A "more" click fetches the item's ACL off the main thread, builds a popup of
 * allowed actions, and routes the choice to viewing the link, resharing or invalidating; a reshare
 * result reloads the list.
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
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShare
import com.prirator.model.DocShower
import com.prirator.model.VolumeInfo
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocShareListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.canShareItem
import com.prirator.utli.makeCommonRequest
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocShareListVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

abstract class DocShareBaseFragment : DocsCenterBaseFragment(), IDocItemFunctionListener {
    internal lateinit var tvNoDocs: TextView
    internal lateinit var ivBack: ImageView
    internal lateinit var tvTitle: TextView
    internal lateinit var repository: DocShareListRepository
    internal lateinit var docShareListVM: DocShareListVM
    internal lateinit var rvDocShareList: RecyclerView
    internal var adapter: CommonDocsAdapter? = null
    /**
     * Holds the last non-empty list delivered by the observer; showExpireDocDialog searches it to
     * map an item to its shareId.
     */
    internal var docShareList: List<DocShare> = ArrayList()
    internal lateinit var params: DocIntentParams
    /**
     * Built once in initData from params; showExpireDocDialog overwrites its params with a JSON
     * body before each overdue call.
     */
    internal lateinit var request: DocCommonReq

    abstract fun findViews(view: View)

    abstract fun getShowShareType(): String

    abstract fun isDocShare(): Boolean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = CommonDocsAdapter(
            listener = this,
            docItemParams = DocItemParams.Builder().showDocPath(false).itemAdapterType("Share")
                .showShare(getShowShareType()).build()
        )
        findViews(view)
        initData()
        initListener()
    }

    private fun initData() {
        // Without arguments nothing below runs, so request, repository and docShareListVM stay
        // unset and no list is loaded.
        if (arguments == null) return
        val bundle = arguments!!

        if (bundle.get("INTENT_DOC_PARAMS") != null) {
            params = bundle.get("INTENT_DOC_PARAMS") as DocIntentParams
        }
        request = makeCommonRequest(activity, params = params)
        repository = DocShareListRepository(request)
        docShareListVM = ViewModelProvider(this).get(DocShareListVM::class.java)
        docShareListVM.also {
            it.setRepository(repository)
        }
        // The observer is attached only after callApiShareList returns; tying it to
        // viewLifecycleOwner removes it when the view is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            repository.callApiShareList(isDocShare())
            docShareListVM.shareList?.observe(viewLifecycleOwner, Observer {
                // An empty or null list shows the empty state and leaves docShareList and the
                // adapter holding their previous data.
                if (ListUtil.isEmpty(it)) {
                    showNoDocs(true)
                    return@Observer
                }
                showNoDocs(false)
                docShareList = it
                adapter?.setNewData(docShareList)
            })
        }
    }

    private fun initListener() {

        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            val popDialog = WorkplusBottomPopDialog()
            // The ACL lookup runs on Dispatchers.IO; an empty result means the user may not share
            // this item, so only a toast is shown.
            val itemList = withContext(Dispatchers.IO){
                makePermissionPopUpList(docShower)
            }
            if(ListUtil.isEmpty(itemList)){
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            popDialog.refreshData(itemList.toTypedArray())

            popDialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(str: String?) {
                    popDialog.dismiss()
                    // Choices are matched by their localized labels, so these must use the same
                    // string resources that makePermissionPopUpList adds.
                    when (str) {
                        getString(R.string.doc_view_share_link) -> {
                            showShareResult(docShower)
                        }
                        getString(R.string.doc_reshare) -> {
                            reShare(docShower)
                        }
                        getString(R.string.doc_set_share_invalid) -> {
                            showExpireDocDialog(docShower)
                        }
                    }
                }
            })
            popDialog.show(parentFragmentManager, "Show_more_item")

        }
    }

    override fun onDocFavoriteClick(docShower: DocShower) {
        val doc: Doc

        // Anything that is not a Doc is cast to DocCollection, so any other DocShower type throws
        // ClassCastException.
        if (docShower is Doc) {
            doc = docShower
        } else {
            doc = (docShower as DocCollection).convertToDoc()
        }
    }

    fun showNoDocs(showNoDocs: Boolean) {
        // The two views always take opposite visibility.
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvDocShareList.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    suspend fun makePermissionPopUpList(docShower: DocShower):ArrayList<String>{
        val itemList = ArrayList<String>()
        val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
        // activity!! throws if the fragment is detached when the coroutine reaches this point.
        val commonRequest = DocCommonReq.Builder(activity!!)
            .volumeId(docShower.volumeId())
            .volumeType(docShower.volumeType())
            .ownerCode(docShower.ownerCode())
            .itemId(docShower.itemId)
            .build()
        val currentItemRole = commonRepository.getCurrentItemAcl(commonRequest)
        // Without share permission the list stays empty, which the caller reports as no authority.
        if (canShareItem(currentItemRole.acl)){
            // Milliseconds left before the share expires; for example, an expireTime 5000 ms after
            // now gives 5000, while an expired share or one expiring exactly now gives zero or
            // less.
            val invalidTime = docShower.expireTime() - TimeUtil.getCurrentTimeInMillis()
            itemList.add(getString(R.string.doc_reshare))
            // A share that has not expired yet can also be viewed or invalidated
            if (invalidTime > 0) {
                // Inserting at index 0 yields [view link, reshare, set invalid] for a live share;
                // an expired share gets only [reshare].
                itemList.add(0, getString(R.string.doc_view_share_link))
                itemList.add(getString(R.string.doc_set_share_invalid))
            }
        }
        return itemList
    }

    fun reShare(docShower: DocShower) {
        lifecycleScope.launch(Dispatchers.Main) {
            val doc: Doc
            doc = docShower.convertDoc()
            val commonRepository =
                RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
            val commonRequest = DocCommonReq.Builder(activity)
                .volumeId(doc.volumeId)
                .volumeType(doc.volumeType())
                .ownerCode(doc.ownerCode)
                .build()
            // Volume info is fetched on IO and sent with the doc to the share screen.
            val currentVolumeInfo = withContext(Dispatchers.IO) {
                commonRepository.getCurrentVolumeInfo(commonRequest)
            }

            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            intent.putExtra("INTENT_VOLUME_INFO", currentVolumeInfo)
            // Request code 10059 is what onActivityResult checks to reload the list.
            startActivityForResult(
                this@DocShareBaseFragment,  "com.velbevan.workplus.module.docs_center.activity.DocShareActivity", intent,
                10059
            )
        }
    }

    internal fun showExpireDocDialog(docShower: DocShower) {
        // Matches on itemId and takes the first share found; if none matches, no dialog appears.
        val itemShare = docShareList.find { it.itemId == docShower.itemId }
        itemShare?.let { share ->
            val dialog = AtworkAlertDialog(context)
            dialog.setType(AtworkAlertDialog.Type.SIMPLE)
            dialog.setContent(R.string.doc_set_share_invalid_tip)
            dialog.setBrightBtnTextColor(
                ContextCompat.getColor(
                    dialog.context,
                    R.color.doc_red_F12525
                )
            )
            dialog.setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
                val jsonObj = JSONObject()
                val itemArr = JSONArray()
                // The body has the form {"ids":[shareId]}, with a single id per call.
                itemArr.put(share.shareId)
                jsonObj.put("ids", itemArr)
                request.params = jsonObj.toString()
                lifecycleScope.launch(Dispatchers.Main) {
                    repository.makeShareOverdue(request, isDocShare())
                }
                // The dialog closes immediately, without waiting for the overdue call launched
                // above to finish.
                dialog.dismiss()
            })
            dialog.show()
        }
    }

    fun showShareResult(docShower: DocShower) {
        // Only DocShare items carry a shareId and password; other types do nothing here.
        if (docShower is DocShare) {
            val intent = Intent()

            var shareLink = AtworkConfig.ADMIN_URL
            // A trailing slash is added when missing, so a base of "host" and one of "host/" both
            // give "host/s/<shareId>".
            if (!shareLink.endsWith("/")) {
                shareLink = "$shareLink/"
            }
            intent.putExtra("INTENT_DOC_SHARE_NAME", docShower.docDisplayName())
            intent.putExtra("INTENT_DOC_SHARE_LINK", "${shareLink}s/${docShower.shareId}")
            intent.putExtra("INTENT_DOC_SHARE_PASSWORD", docShower.password)
            startActivity(
                context,
                "com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity", intent
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10059 must match the request code passed in reShare, and the reload here asks for
        // the list with isDocShare().
        if (requestCode == 10059) {
            // resultCode and data are ignored, so a cancelled share screen also triggers a reload.
            lifecycleScope.launch(Dispatchers.Main) {
                repository.callApiShareList(isDocShare())
            }
        }
    }
}
