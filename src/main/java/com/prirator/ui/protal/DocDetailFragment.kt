/*
 * Shows one document's detail page and manages its local copy: downloading it, showing progress,
 * and opening it in an in-app office viewer or in another app. initData reads the Doc from
 * arguments, fetches the current record, keeps canMove and showDetailType across that refresh,
 * then starts observing downloads (initVM) and resolves the local file state (initFileInfo).
 * initFileInfo sets btnOpsType, which the action button dispatches on. finder holds the matching
 * download task and is shared by initFileInfo, the observer, the pause icon and autoDownload. The
 * more button shows an ACL-filtered menu or, for a history version, a set-as-latest option.
 */
package com.prirator.ui.protal

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileProviderUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.UriCompat
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocTransfer
import com.prirator.model.VolumeInfo
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.canCopyItem
import com.prirator.utli.canDownload
import com.prirator.utli.canEditItem
import com.prirator.utli.canForwardItem
import com.prirator.utli.canInviteUser
import com.prirator.utli.canItemEntry
import com.prirator.utli.canManagerUser
import com.prirator.utli.canMoveItem
import com.prirator.utli.canShareItem
import com.prirator.utli.canTrashItem
import com.prirator.utli.getDocAbsPath
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.makeCommonRequest
import com.prirator.utli.popupMoreDialog
import com.prirator.utli.startActivity
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DownloadingTransferVM
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import utils.FileMediaTypeUtil

/**
 * Values of btnOpsType: 1 download, 2 open with another app, 3 in-app preview.
 */
const val BtnOpsTypeDownload = 1
const val BtnOpsTypeOpenByApps = 2
/**
 * 10 MiB, i.e. 10485760 bytes, the same value initFileInfo uses as its manual-download threshold.
 */
const val AutoDownloadSize = 1024 * 1024 * 10
const val BtnOpsPreview = 3

class DocDetailFragment : DocsCenterBaseFragment() {

    private var tvTitle: TextView? = null

    private var ivBack: ImageView? = null

    private var ivMore: ImageView? =null

    var ivFileIcon:ImageView? = null
    var tvFileName:TextView? = null
    var tvSupportOnline : TextView? = null

    /**
     * Optional, so readers must check isInitialized before use.
     */
    private lateinit var  volumeInfo: VolumeInfo

    /**
     * Replaced by the fetched record in initData and by a successful rename; canMove and
     * showDetailType are copied onto each replacement so the values passed in are kept.
     */
    lateinit var doc: Doc
    private var docTransferVM: DownloadingTransferVM? = null

    /**
     * Non-empty when the page shows an older version. The page then keeps the passed doc, switches
     * the more menu to the set-as-latest option, and puts the id on new download tasks.
     */
    var historyId = ""

    //当前文档对应的下载任务
    var finder: DocTransfer? = null
    /**
     * Converts the Doc into a DocTransfer when autoDownload starts a task.
     */
    private val daoManager = DocDaoManager.getInstance()

    //下载中的控件
    var viewDownload: View? = null
    var tvDownloadingLabel: TextView? = null
    var pbDownloading: ProgressBar? = null
    var ivLoadingOps: ImageView? = null

    //操作按钮
    var tvOpsBtn: TextView? = null
    /**
     * Local path of the document's copy, set inside initFileInfo's path callback; the action
     * button passes it through getOriginalFilePathAndCheck again before use.
     */
    var filePath = ""

    /**
     * Copied onto refreshed records; the value DocTransferType makes the more menu use the
     * transfer list.
     */
    var docShowDetailType = "DocType"
    //OpsBtnType 1: Download 2: OpenOutside 3: preview
    var btnOpsType = -1


    /**
     * Holds the passed doc's canMove so it can be put back onto refreshed and renamed records.
     */
    var canMove = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initData() {
        // INTENT_DOC_PARAMS is required; the volume info and history id are optional.
        doc = arguments!!["INTENT_DOC_PARAMS"] as Doc
        if (arguments!!["INTENT_VOLUME_INFO"] != null) {
            volumeInfo = arguments!!["INTENT_VOLUME_INFO"] as VolumeInfo
        }
        if (arguments!!["INTENT_DOC_HISTORY_ID"] != null) {
            historyId = arguments!!["INTENT_DOC_HISTORY_ID"] as String
        }
        lifecycleScope.launch(Dispatchers.Main) {
            ivFileIcon?.setBackgroundResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(doc.docDisplayName)))
            tvFileName?.text = StringUtils.middleEllipse(doc.docDisplayName,40,10,12,12)
            // showPreviewOnlineTip reads volumeInfo, which is only set when INTENT_VOLUME_INFO was
            // passed; without it the text mentioning missing rights is shown.
            tvSupportOnline?.text = if(!isSupportPreviewOnline(doc.docDisplayName())) showPreviewOnlineTip() else ""
            // If the activity is gone or the repository returns null, the launch ends here, and
            // neither initVM nor initFileInfo runs.
            val commonRepository = RepositoryManager.getInstance().commonRepository
            val item = withContext(Dispatchers.IO) {
                val req = activity?.let {act-> makeCommonRequest(act,doc) }?:return@withContext null
                commonRepository.getCurrentItemAcl(req)
            }?:return@launch
            // For a history version the passed doc is kept and the fetched record is discarded;
            // otherwise the saved canMove and showDetailType are restored onto the fetched record.
            if(TextUtils.isEmpty(historyId)){
                canMove = doc.canMove
                docShowDetailType = doc.showDetailType
                doc = item.doc
                doc.canMove = canMove
                doc.showDetailType = docShowDetailType
            }
            // Both read the final doc: the observer and the task search match on doc.itemId, and
            // the local path uses md5 and the name.
            initVM()
            initFileInfo()
        }
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle?.text = getString(R.string.doc_detial)
        ivMore = view.findViewById(R.id.title_bar_common_right_img)
        ivMore?.setImageResource(R.mipmap.icon_docs_more)
        ivMore?.visibility = View.VISIBLE

        ivFileIcon = view.findViewById(R.id.file_type_icon)
        tvFileName = view.findViewById(R.id.file_name)
        tvSupportOnline = view.findViewById(R.id.is_support_preview_online)
        tvOpsBtn = view.findViewById(R.id.tv_doc_ops_btn)

        viewDownload = view.findViewById(R.id.view_downloading_layout)

        tvDownloadingLabel = viewDownload?.findViewById(R.id.tv_doloading_progress)
        pbDownloading = viewDownload?.findViewById(R.id.pb_download_progress)
        ivLoadingOps  = viewDownload?.findViewById(R.id.iv_loading_ops)
    }

    /**
     * Finds the active download task for this item, builds the local path, and picks the UI from
     * the file state. A missing small file downloads at once and a missing large one waits for the
     * button. A partial file keeps showing progress if a task exists, and is otherwise deleted. A
     * complete file offers preview or open-with.
     */
    private suspend fun initFileInfo(){
        val repository = RepositoryManager.getInstance().downloadingTransferRepository
        val list = withContext(Dispatchers.IO){
            repository.getCurrentDownloadingList()
        }
        // Cleared before the search, so a task that is no longer listed is not kept.
        finder = null
        for(i in list){
            Logger.e("doc","item id = ${i.itemId} doc item id = ${doc.itemId}")
            if(i.itemId == doc.itemId){
                finder = i
                break
            }
        }
        // The path is the user's doc directory for this item plus md5, an underscore and the name;
        // for example md5 abc and name a.docx end in abc_a.docx.
        val filePathStr = AtWorkDirUtils.getInstance().getDocDir(LoginUserInfo.getInstance().getLoginUserUserName(BaseApplicationLike.baseApplication),
            getDocAbsPath(doc)) + doc.md5 + "_" + doc.docDisplayName
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePathStr,false
        ) { originalPath ->
            filePath = originalPath
            val file = File(filePath)
            if (!file.exists()) {
                //超过 10MB 的文件需手动下载
                if(doc.size > 10485760){
                    btnOpsType = 1
                    tvOpsBtn?.visibility = View.VISIBLE
                    tvOpsBtn?.text = getString(R.string.download_sticker)
                }else{
                    viewDownload?.visibility = View.VISIBLE
                    autoDownload()
                }

                return@getOriginalFilePathAndCheck
            }
            // A length different from doc.size is treated as an incomplete copy.
            if (file.length() != doc.size) {
                Log.e("doc", "${file.length()} size ${doc.size}")
                // With no task tracking it, the partial file is deleted and a fresh download is
                // offered.
                if (finder == null) {
                    Log.e("doc", "finder is null?")
                    file.delete()
                    viewDownload?.visibility = View.GONE
                    btnOpsType = 1
                    tvOpsBtn?.visibility = View.VISIBLE
                    tvOpsBtn?.text = getString(R.string.download_sticker)
                } else {
                    viewDownload?.visibility = View.VISIBLE
                    // The download key is itemId followed by md5; the pause icon shows while that
                    // transfer runs and the continue icon otherwise.
                    ivLoadingOps?.setImageResource(if(MediaCenterNetManager.isDownloading(doc.itemId+doc.md5)) R.mipmap.icon_doc_transfering_pause else R.mipmap.icon_docs_transfering_continue)
                }
            } else {
                viewDownload?.visibility = View.GONE
                tvOpsBtn?.visibility = View.VISIBLE
                //文件已下载,并且大小与远端一致
                if(isSupportPreviewOnline(doc.docDisplayName())){
                    btnOpsType = 3
                    tvOpsBtn?.text = getString(R.string.doc_more_item_preview)
                }else {
                    btnOpsType = 2
                    tvOpsBtn?.text = getString(R.string.doc_open_by_others)
                }
            }
        }
    }



    /**
     * Observes transfers only if a repository is registered under DownloadingRepositoryTag. Each
     * emission looks for this item's task. Progress is bytes done over size as a percentage, for
     * example 2621440 of 10485760 gives 25. When the task's state is 0, initFileInfo runs again.
     * If no entry matches, finder is cleared.
     */
    fun initVM(){
        val pocTransferRepository = RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag")
        if (pocTransferRepository != null) {
            docTransferVM = ViewModelProvider(this).get(DownloadingTransferVM::class.java)
            docTransferVM!!.setRepository(pocTransferRepository as DownloadingTransferRepository)
            docTransferVM!!.transferListByStatus.observe(viewLifecycleOwner, Observer { t->
                val data = t.data
                data?.forEach {
                    if(it.itemId == doc.itemId){
                        finder = it
                        val progress = (finder!!.progress.toFloat()/finder!!.fileSize*100).toInt()
                        pbDownloading?.progress = progress
                        tvDownloadingLabel?.text = "(${FileUtil.formatFromSize(finder!!.progress)}/${FileUtil.formatFromSize(finder!!.fileSize)})"
                        if(finder!!.state == 0){
                            lifecycleScope.launch(Dispatchers.Main) {
                                initFileInfo()
                            }
                        }
                        return@Observer
                    }
                }
                finder = null
            })
        }
    }

    /**
     * A read-only volume shows the not-supported wording; any other volume, or no volume info,
     * shows the no-right wording.
     */
    fun showPreviewOnlineTip() : String {
        return if(::volumeInfo.isInitialized && volumeInfo.readonly) getString(R.string.doc_not_support_preview_online) else getString(R.string.doc_not_support_preview_online_no_right)
    }

    private fun initListener() {
        ivBack?.setOnClickListener {
            activity?.finish()
        }
        // Before acting, the path is resolved again. btnOpsType stays -1 until initFileInfo runs,
        // and -1 matches no branch.
        tvOpsBtn?.setOnClickListener {
            EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePath, false
            ) { filePath ->
                when(btnOpsType){
                    1->{
                        autoDownload()
                    }
                    2->{
                        // context!! requires the fragment to be attached; the MIME type comes from
                        // the display name.
                        previewIntent(context!!,filePath,FileData.getFileType(doc.docDisplayName()).string)
                    }
                    3->{
                        openByX5()
                    }
                }
            }
        }
        // Ignored until a download task is known; the icon is swapped before the repository call.
        ivLoadingOps?.setOnClickListener {
            if(finder == null) return@setOnClickListener
            val repository = RepositoryManager.getInstance().downloadingTransferRepository
            if(!MediaCenterNetManager.isDownloading(doc.itemId+doc.md5)){
                ivLoadingOps?.setImageResource(R.mipmap.icon_doc_transfering_pause)
                repository.pauseDownload(activity,finder!!.transferId)
            }else{
                ivLoadingOps?.setImageResource(R.mipmap.icon_docs_transfering_continue)
                repository.pauseDownload(activity,finder!!.transferId)
            }
        }
        // History versions get only the set-as-latest option. Otherwise the ACL menu is built and
        // the move entry is removed when doc.canMove is false. A DocTransferType page uses the
        // transfer menu instead. The request is marked dismissActivity before it is handed to
        // popupMoreDialog.
        ivMore?.setOnClickListener {
            //showMorePopup
            if(!TextUtils.isEmpty(historyId)){
                setHistoryVersionPopup()
                return@setOnClickListener
            }
            val itemList = makePermissionPopUpList()
            if(!doc.canMove){
                itemList.remove(getString(R.string.docs_move))
            }
            val otherItemsList = if(doc.showDetailType == "DocTransferType") makeTransferPopupList() else itemList
            val req = makeCommonRequest(activity!!,doc)
            req.dismissActivity = true
            popupMoreDialog(lifecycleScope,activity!!,this, otherItemsList, req,doc,null,"Common",true)
        }
    }

    /**
     * Sends history_id as JSON params on a request built from doc. The repository result is
     * ignored and nothing on screen changes afterwards.
     */
    private fun setHistoryVersionPopup(){
        val dialog = WorkplusBottomPopDialog()
        dialog.refreshData(arrayOf(getString(R.string.doc_set_as_latest_edit_version)))
        dialog.setItemOnListener(WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            dialog.dismiss()
            if(it == getString(R.string.doc_set_as_latest_edit_version)){
                val obj = JSONObject()
                obj.put("history_id",historyId)
                val req = makeCommonRequest(activity!!,doc).apply {
                    params = obj.toString()
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        RepositoryManager.getInstance().commonRepository.setDocHistoryAsLatestVersion(req)
                    }
                }
            }
        })
        dialog.show(childFragmentManager, "Show_more_item")
    }

    /**
     * Fetches the volume info on each call to decide on the watermark: a watermark value of "show"
     * adds SHOW_WATERMARK, and the viewer gets the file through DATA_FILE_PATH.
     */
    fun openByX5(){
        lifecycleScope.launch(Dispatchers.Main) {
            val context = context
            val intent = Intent()
            val officeActivityName = "com.selnotro.atwork.modules.file.activity.OfficeViewActivity"
            val volumeInfo = withContext(Dispatchers.IO){
                RepositoryManager.getInstance().commonRepository.getCurrentVolumeInfo(
                    DocCommonReq.Builder(activity).volumeId(doc.volumeId).volumeType(doc.volumeType).ownerCode(doc.ownerCode).build()
                )
            }
            if("show".equals(volumeInfo.watermark)){
                intent.putExtra("SHOW_WATERMARK",true)
            }
            intent.putExtra("DATA_FILE_PATH", filePath)
            startActivity(context, officeActivityName,intent)
        }
    }

    /**
     * Hands the file to another app through ACTION_VIEW, with a URI from UriCompat and read/write
     * grants; a missing file or no matching app produces a toast instead.
     */
    fun previewIntent(context: Context, filePath: String, docType: String?) {
        val file = File(filePath)
        if (!FileUtil.isExist(filePath)) {
            toastMessage(context.getString(R.string.doc_ops_no_file))
            return
        }
        val fileUri = UriCompat.getUriForFile(context, file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(fileUri, docType)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        FileProviderUtil.grantRWPermission(intent)
        if (isIntentSafe(context, intent)) {
            context.startActivity(intent)
        } else {
            toastMessage("无法找到第三方应用打开")
        }
    }

    /**
     * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY, so
     * startActivity will not throw ActivityNotFoundException.
     */
    private fun isIntentSafe(context: Context, intent: Intent): Boolean {
        val activities = context.getPackageManager().queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return activities.isNotEmpty()
    }

    /**
     * Menu for pages opened from the transfer list: only share, forward and open-with entries,
     * each gated by the ACL. Send-link and open-with are left out when CustomerHelper.isRfchina
     * returns true.
     */
    private fun makeTransferPopupList() : ArrayList<String>{
        val itemList = ArrayList<String>()
        if(canShareItem(doc.acl)){
            itemList.add(getString(R.string.doc_more_item_share))
            itemList.add(getString(R.string.doc_share_history))
        }
        if(canForwardItem(doc.acl)){
            if(!CustomerHelper.isRfchina(context)){
                itemList.add(getString(R.string.doc_more_item_send_link))
            }
            itemList.add(getString(R.string.doc_more_item_send_copy))
        }
        if(canDownload(doc.acl)){
            if(!CustomerHelper.isRfchina(context)){
                itemList.add(getString(R.string.doc_open_by_others))
            }
        }
        return itemList
    }

    /**
     * Entries are added in display order, and the favorite toggle is always first. The member
     * entry is added unless the ACL grants neither manage nor invite and CustomerHelper.isRfchina
     * returns true.
     */
    private fun makePermissionPopUpList() : ArrayList<String>{
        val itemList = ArrayList<String>()
        itemList.add(if(doc.isFavorite()) getString(R.string.doc_more_cancel_favorite) else getString(R.string.doc_more_item_favorite) )
        if(canMoveItem(doc.acl)){
            itemList.add(getString(R.string.docs_move))
        }
        if(canCopyItem(doc.acl)){
            itemList.add(getString(R.string.doc_copy))
        }
        if(canEditItem(doc.acl)){
            itemList.add(getString(R.string.doc_more_item_rename))
        }
        // The reset, online-edit and history entries need edit rights and a non-empty
        // ONLY_OFFICE_BASE_URL; online edit also needs a format that supports online preview.
        if(canEditItem(doc.acl) && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL"))){
            itemList.add(getString(R.string.doc_reset_file))
            if(isSupportPreviewOnline(doc.docDisplayName())){
                itemList.add(getString(R.string.doc_edit_online))
            }
            itemList.add(getString(R.string.doc_edit_history))
        }
        if(canShareItem(doc.acl)){
            itemList.add(getString(R.string.doc_more_item_share))
            itemList.add(getString(R.string.doc_share_history))
        }
        if(canItemEntry(doc.acl)){
            itemList.add((getString(R.string.doc_more_item_attri)))
        }
        if(canManagerUser(doc.acl)){
            itemList.add(getString(R.string.doc_more_item_assist_member))
        }else if(canInviteUser(doc.acl) || !CustomerHelper.isRfchina(context)){
            itemList.add(getString(R.string.doc_more_item_assist_member))
        }
        if(canTrashItem(doc.acl)){
            itemList.add(getString(R.string.docs_delete))
        }
        if(canForwardItem(doc.acl)){
            if(!CustomerHelper.isRfchina(context)){
                itemList.add(getString(R.string.doc_more_item_send_link))
            }
            itemList.add(getString(R.string.doc_more_item_send_copy))
        }
        return itemList
    }

    /**
     * The input starts with FileData.getFileDisplayName(name), and empty input is ignored.
     */
    fun renameFileDialog(name : String){
        val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        atworkAlertDialog.setTitleText(R.string.doc_more_item_rename)
        atworkAlertDialog.setInputHint(R.string.docs_please_input_folder_name)
        atworkAlertDialog.setCancelable(true)
        atworkAlertDialog.setEditTextLabel(FileData.getFileDisplayName(name),true)
        atworkAlertDialog.setOnEditInputListener(AtworkAlertDialog.OnEditInputListener { editInput ->
            if (!TextUtils.isEmpty(editInput)) {
                rename(editInput)
            }
        })
        atworkAlertDialog.setClickBrightColorListener(AtworkAlertInterface.OnBrightBtnClickListener {
            atworkAlertDialog.hideInput(activity)
        })
        atworkAlertDialog.showInput(activity)
        atworkAlertDialog.show()
    }

    /**
     * Passes the negation of doc.canMove as renameFile's third argument. On a null result nothing
     * changes. Otherwise the saved canMove is put on the returned record, which then replaces doc;
     * the name shown on the page is updated and a refresh broadcast is sent.
     */
    private fun rename(newName : String) {
        // Needs an attached activity.
        val req = activity?.let {act-> makeCommonRequest(act,doc) }!!.apply {
            itemId = doc.itemId
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val commonRepository = RepositoryManager.getInstance().commonRepository
            val item = withContext(Dispatchers.IO) {
                commonRepository.renameFile(req, newName, !doc.canMove)
            }?:return@launch
            item.canMove = this@DocDetailFragment.canMove
            doc = item
            tvFileName?.text = doc.docDisplayName
            context?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
            }
        }
    }

    /**
     * Hides the button and shows the progress block. A new task is started when no task is known,
     * or when MediaCenterNetManager reports the itemId+md5 key as downloading. Otherwise
     * pauseDownload is called with the known task's transfer id.
     */
    fun autoDownload(){
        tvOpsBtn?.visibility = View.GONE
        viewDownload?.visibility = View.VISIBLE
        val repository = RepositoryManager.getInstance().downloadingTransferRepository
        if (MediaCenterNetManager.isDownloading(doc.itemId+doc.md5) || finder == null) {
            // The task is tagged DownloadingRepositoryTag, the tag initVM looks up, and carries
            // historyId.
            val docTransfer = daoManager.docTransferDao().convertDocToDocTransfer(doc,"DownloadingRepositoryTag",historyId)
            repository.startDownloadFile(activity,docTransfer,false)
        }else{
            repository.pauseDownload(activity,finder!!.transferId)
        }
    }


}
