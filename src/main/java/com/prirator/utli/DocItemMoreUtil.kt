/*
 * Runs the actions offered in a document's bottom "more" menu. popupMoreDialog matches the tapped
 * title against string resources and hands off to one helper per action. The helpers either build
 * an Intent from the DocShower and open a screen by class name, or launch a coroutine on the given
 * lifecycle scope that calls a repository on the IO dispatcher and then acts on the main thread.
 * Several helpers write ops, itemId or dismissActivity into the caller's DocCommonReq, so that
 * object leaves with those fields changed. Downloading compares the local file with the transfer
 * list before it starts, restarts or reports a download.
 */
package com.prirator.utli

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocEditResp
import com.prirator.data.DocDaoManager
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.repository.BaseRepository
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.inter.IDocOpsListener
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fills a bottom pop dialog from popupList and dispatches on the tapped title, which is matched by
 * text. A list entry that matches none of the resource strings only closes the dialog. The dialog
 * is dismissed before the chosen action runs.
 */
fun popupMoreDialog(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity,
    fragment: DocsCenterBaseFragment,
    popupList: List<String>,
    request: DocCommonReq,
    docShower: DocShower,
    repository: BaseRepository?,
    adapterType: String,
    dismissActivity: Boolean
) {
    val popDialog = WorkplusBottomPopDialog()
    popDialog.refreshData(popupList.toTypedArray())
    popDialog.setItemOnListener { title ->
        popDialog.dismiss()

        // when compares strings with equals and takes the first matching branch, so if two
        // resources resolved to the same text only the earlier action could ever run.
        when (title) {
            activity.getString(R.string.doc_more_item_share) ->               //分享
                shareDoc(lifecycleScope, activity, request, docShower)
            activity.getString(R.string.doc_share_history) ->                 //分享历史
                docShareHistory(activity, docShower)
            activity.getString(R.string.doc_more_item_download) ->            //下载
                downloadDoc(lifecycleScope, activity, docShower)
            activity.getString(R.string.doc_more_item_assist_member) ->       //协助成员
                showDocRoleViews(fragment, docShower, docShower.acl(), true)
            activity.getString(R.string.doc_more_item_favorite) ->            //收藏
                addDocToRecentUse(lifecycleScope, request.also {
                    it.ops = "favorite"
                    it.itemId = docShower.itemId
                })
            activity.getString(R.string.doc_copy) ->                          //复制
                doDocOps(activity, docShower, 2)
            activity.getString(R.string.docs_move) ->                         //移动
                doDocOps(activity, docShower, 3)
            activity.getString(R.string.doc_more_item_rename) ->              //重命名
                if (repository != null)
                    renameFileDialog(lifecycleScope, activity, docShower.docDisplayName(), request, repository)
                else {
                    request.itemId = docShower.itemId
                    fragment.docOpsListener?.renameFileDialog(docShower, adapterType)
                }
            activity.getString(R.string.doc_edit_online) ->                   //在线编辑
                editDoc(lifecycleScope, activity, docShower.convertDoc())
            activity.getString(R.string.docs_delete) ->                       //删除
                showDeleteDocDialog(lifecycleScope, activity, request.also { it.dismissActivity = dismissActivity }, arrayListOf(docShower.itemId))
            activity.getString(R.string.doc_more_item_attri) ->               //属性
                showDocAttr(activity, docShower, false)
            activity.getString(R.string.doc_more_item_send_link) ->           //发送链接
                sendDoc(fragment.docOpsListener, docShower, "link", "")
            activity.getString(R.string.doc_more_item_send_copy) ->           //发送副本
                lifecycleScope.launch(Dispatchers.Main) {
                    request.ops = "forward"
                    val mediaId = withContext(Dispatchers.IO) {
                        RepositoryManager.getInstance().commonRepository.getDocMediaId(request)
                    }

                    if (TextUtils.isEmpty(mediaId)) {
                        toastMessage(activity.getString(R.string.doc_ops_fail))
                    } else {
                        sendDoc(fragment.docOpsListener, docShower, "forward_copy", mediaId)
                    }
                }
            activity.getString(R.string.doc_edit_history) ->                  //编辑历史
                showEditHistory(activity, docShower)
            activity.getString(R.string.doc_reset_file) ->                    //重新上传文件
                resetDoc(fragment, docShower)
            activity.getString(R.string.doc_more_item_preview) ->             //预览文件
                previewDoc(lifecycleScope, activity, docShower, request, true)
        }
    }
    // The dialog is attached to the fragment's child fragment manager, so it belongs to that
    // fragment's lifecycle.
    popDialog.show(fragment.childFragmentManager, "Show_more_item")
}

/** 分享 **/
fun shareDoc(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context?,
    request: DocCommonReq,
    docShower: DocShower) {
    // Volume info is fetched on IO before the share screen opens, so the screen starts only after
    // that call returns, and not at all if the scope is cancelled first.
    lifecycleScope.launch(Dispatchers.Main) {
        val volumeInfo = withContext(Dispatchers.IO) {
            (RepositoryManager.getInstance()
                .getRepository("CommonRepositoryTag") as CommonRepository)
                .getCurrentVolumeInfo(request)
        }

        val intent = Intent()
        intent.putExtra("INTENT_DOC_PARAMS", docShower.convertDoc())
        intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
        startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocShareActivity", intent)
    }
}

/** 查看分享历史 **/
fun docShareHistory(
    context: Context?,
    docShower: DocShower) {
    val intent = Intent()
    // Only identifying fields go to the history screen, not the converted Doc.
    intent.putExtra("INTENT_DOC_PARAMS", DocIntentParams().also {
        it.apply {
            itemId = docShower.itemId
            volumeId = docShower.volumeId()
            volumeType = docShower.volumeType()
            ownerCode = docShower.ownerCode()
            parentId = docShower.parentId()
        }
    })
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocShareHistoryActivity", intent)
}

/** 下载 **/
fun downloadDoc(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity,
    docShower: DocShower) {
    // The download key is itemId followed directly by md5. For example, item "42" with md5 "ab"
    // gives "42ab". If that key is already downloading, the tap does nothing.
    if (MediaCenterNetManager.isDownloading(docShower.itemId + docShower.md5()))
        return
    checkDocDownloadList(lifecycleScope, activity, docShower)
}

/** 按本地文件和下载任务决定开始下载、继续下载或提示已下载 **/
private fun checkDocDownloadList(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity,
    doc: DocShower
) {
    lifecycleScope.launch(Dispatchers.Main) {
        val docRepository = RepositoryManager.getInstance().downloadingTransferRepository
        val allTransfers = withContext(Dispatchers.IO) { docRepository.getCurrentDownloadingList() }

        // Matching is by itemId only, and the first hit wins; md5 is not compared here.
        val tansDoc: DocTransfer? = allTransfers.firstOrNull { it.itemId == doc.itemId }

        // The target is the user's doc directory for the document's folder path, plus md5, an
        // underscore and the display name. For example, md5 "ab12" and name "a.pdf" end in
        // "ab12_a.pdf", so a new md5 points at a different file.
        val path = AtWorkDirUtils.getInstance().getDocDir(
                LoginUserInfo.getInstance().getLoginUserUserName(BaseApplicationLike.baseApplication),
                getDocAbsPath(doc)
            ) + doc.md5() + "_" + doc.docDisplayName()

        val file = File(path)
        if (!file.exists()) {
            // No local file: a transfer record is built from the doc, the download starts, the
            // transfer notice flag is set and a local broadcast asks for the transfer dot to
            // refresh.
            val transDoc =
                DocDaoManager.getInstance().docTransferDao().convertDocToDocTransfer(doc, "DownloadingRepositoryTag", "")
            docRepository.startDownloadFile(activity, transDoc, true)
            PersonalShareInfo.getInstance().setDocTransferNotice(activity, true)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
            return@launch
        }

        // A local file whose length differs from the server size is partial or stale: with no
        // transfer record it is deleted and downloaded again; with a record that is not actively
        // running, that transfer is started again.
        if (file.length() != doc.fileSize()) {
            if (tansDoc == null) {
                // The mismatched file is removed before a fresh transfer is created for the same
                // path.
                file.delete()
                val transDoc = DocDaoManager.getInstance().docTransferDao()
                    .convertDocToDocTransfer(doc, "DownloadingRepositoryTag", "")
                docRepository.startDownloadFile(activity, transDoc, true)
                PersonalShareInfo.getInstance().setDocTransferNotice(activity, true)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
                return@launch
            }
            if (!MediaCenterNetManager.isDownloading(doc.itemId + doc.md5()))
                // Start is called only when the net manager shows no running download for this
                // key.
                docRepository.startDownloadFile(activity, tansDoc, true)
        } else
            toastMessage(activity.getString(R.string.doc_already_downloaded))
    }
}

/** 权限列表 **/
fun showDocRoleViews(
    fragment: Fragment,
    docShower: DocShower,
    resultAcl: Int,
    showExpand: Boolean) {
    // Packs the document's identifiers, pin and the given acl into a CheckRole tagged
    // CheckDocRole. The role screen is started for a result with request code 10060 from the
    // fragment.
    val intent = Intent()
    intent.putExtra(
        "INTENT_CHECK_ROLE_PARAMS",
        CheckRole().also {
            it.apply {
                displayName = docShower.docDisplayName()
                itemId = docShower.itemId
                volumeId = docShower.volumeId()
                volumeType = docShower.volumeType()
                ownerCode = docShower.ownerCode()
                parentId = docShower.parentId()
                pin = docShower.docPin()
                checkRoleType = "CheckDocRole"
                acl = resultAcl
            }
        })
    intent.putExtra("INTENT_SHOW_EXPAND", showExpand)
    startActivityForResult(fragment, "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity", intent, 10060)
}

/** 收藏 **/
fun addDocToRecentUse(
    lifecycleScope: LifecycleCoroutineScope,
    request: DocCommonReq) {
    // Uses the repository registered under the favorites tag if there is one, otherwise builds one
    // from the request. The cast expects that registered repository to be a
    // DocFavoriteListRepository.
    val docFavoriteListRepo = RepositoryManager.getInstance().getRepository("FavoriteDocsRepositoryTag")
        ?: DocFavoriteListRepository(request)
    lifecycleScope.launch(Dispatchers.IO) { (docFavoriteListRepo as DocFavoriteListRepository).favoriteDocOps(request, "favorite") }
}

/** 移动复制 **/
fun doDocOps(
    context: Context?,
    docShower: DocShower,
    opsType: Int) {
    val params = docShower.convertDocParams()
    val intent = Intent()
    intent.putExtra("INTENT_DOC_OPS_PARAMS", params)
    // The mode integer is passed through unchanged; popupMoreDialog sends 2 for copy and 3 for
    // move, and both open this same operations screen.
    intent.putExtra("INTENT_MOVE_MODE", opsType)
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocOpsActivity", intent)
}

/** 重命名弹出 **/
fun renameFileDialog(lifecycleScope: LifecycleCoroutineScope, activity: Activity, name: String, request: DocCommonReq, repository: BaseRepository) {
    val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
    dialog.setTitleText(R.string.doc_more_item_rename)
    dialog.setInputHint(R.string.docs_please_input_folder_name)
    dialog.setCancelable(true)
    // The input is prefilled with FileData.getFileDisplayName applied to the current name.
    dialog.setEditTextLabel(FileData.getFileDisplayName(name), true)
    dialog.setOnEditInputListener { newName ->
        if (TextUtils.isEmpty(newName)) return@setOnEditInputListener
        rename(lifecycleScope, newName, request, repository)
    }
    dialog.setClickBrightColorListener {
        // The bright button only hides the soft keyboard; the rename itself comes through the
        // edit-input listener.
        dialog.hideInput(activity)
    }
    dialog.showInput(activity)
    dialog.show()
}

/** 预览文件，图片与其他文件进入不同页面 **/
fun previewDoc(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context?,
    docShower: DocShower,
    request: DocCommonReq,
    canMove: Boolean
) {
    lifecycleScope.launch(Dispatchers.Main) {
        val volumeInfo = withContext(Dispatchers.IO) {
            (RepositoryManager.getInstance()
                .getRepository("CommonRepositoryTag") as CommonRepository)
                .getCurrentVolumeInfo(request)
        }

        // A Doc is used as it is, and any other DocShower is converted. canMove is then written
        // onto that object, so a Doc passed in is itself changed.
        val doc = if (docShower is Doc) docShower else docShower.convertDoc()
        doc.canMove = canMove
        // Only fileType "image" opens the preview screen. Any other value, null included, opens
        // the detail screen with the same two extras.
        if (docShower.fileType() == "image") {
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity", intent)
        } else {
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity", intent)
        }
    }
}

/** 编辑文件 **/
fun editDoc(lifecycleScope: LifecycleCoroutineScope, activity: Activity, doc: Doc) {
    lifecycleScope.launch(Dispatchers.Main) {
        val repository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
        // This request is built from the Doc with ops "edit" rather than taken from the caller,
        // and it is used both for the id lookup and to build the URLs.
        val request = DocCommonReq.Builder(activity)
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .itemId(doc.itemId)
            .ops("edit")
            .parentId(doc.parentId)
            .build()
        val resultAttr: DocEditResp.Result = withContext(Dispatchers.IO) {
            repository.getOnlyOfficeEditId(request)
        }
        // If either the file id or the edit id comes back empty, the no-permission toast is shown
        // and no editor opens.
        if ((TextUtils.isEmpty(resultAttr.fileId) || TextUtils.isEmpty(resultAttr.id))) {
            toastMessage(activity.getString(R.string.doc_ops_no_auth))
        } else {
            // The extension, the download URL built from both ids and the encoded name are set on
            // the request before the edit URL is built, because getDocOnlineEditUrl receives that
            // same request.
            request.fileType = FileData.getFileExtension(doc.docDisplayName())
            request.downloadUrl = DocsCenterUrlConstantManager.getInstance().getOnlyOfficeDownloadUrl(request, resultAttr.id, resultAttr.fileId)
            // URLEncoder uses form encoding, so a name such as "my file.docx" becomes
            // "my+file.docx".
            request.fileName = URLEncoder.encode(doc.docDisplayName, "UTF-8")
            val docOnlineEditUrl = DocsCenterUrlConstantManager.getInstance().getDocOnlineEditUrl(request, resultAttr.fileId)
            val webViewControlAction = WebViewControlAction.newAction()
                .setUrl(docOnlineEditUrl)
                .setNeedShare(false)
                .setTitle(activity.getString(R.string.docs_center))

            val intent = Intent()
            intent.putExtra("DATA_WEBVIEW_CONTROL_ACTION", webViewControlAction)
            startActivity(activity,"com.selnotro.atwork.modules.app.activity.WebViewActivity", intent)
        }
    }
}

/** 删除确认弹窗 **/
fun showDeleteDocDialog(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context,
    request: DocCommonReq,
    deleteIds: ArrayList<String>?
) {
    val dialog = AtworkAlertDialog(context)
    dialog.setType(AtworkAlertDialog.Type.SIMPLE)
    dialog.setContent(R.string.doc_delete_doc_tip)
    // The confirm button is tinted red.
    dialog.setBrightBtnTextColor(ContextCompat.getColor(context, R.color.doc_red_F12525))
    dialog.setClickBrightColorListener {
        // onDocsDelete only launches a coroutine, so the dialog is dismissed right away without
        // waiting for the delete to finish.
        onDocsDelete(lifecycleScope, context, request, deleteIds)
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Marks the shared request with ops "trash" and deletes the given ids through the common
 * repository on IO. context must not be null here, because it is unwrapped with !!.
 */
private fun onDocsDelete(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context?,
    request: DocCommonReq,
    deleteIds: ArrayList<String>?
) {
    request.ops = "trash"
    lifecycleScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            val result = RepositoryManager.getInstance().commonRepository
                .deleteDoc(context!!, request, deleteIds)

            // The request's activity is finished only when the delete reports success and
            // dismissActivity was set; a null activity is skipped.
            if (result && request.dismissActivity) {
                request.activity?.finish()
            }
        }
    }
}

/** 收藏添加到最近使用 **/
fun addRecentDoc(lifecycleScope: LifecycleCoroutineScope, request: DocCommonReq, itemId: String) {
    // ops and itemId are written before the repository check, so the request is changed even when
    // the function returns early.
    request.ops = "favorite"
    request.itemId = itemId
    val docRecentListRepo = RepositoryManager.getInstance().getRepository("RecentDocsRepositoryTag")
    // Returns without work when nothing is registered under the recent tag or it is not a
    // RecentUseListRepository.
    if (docRecentListRepo == null || docRecentListRepo !is RecentUseListRepository)
        return
    lifecycleScope.launch(Dispatchers.IO) {
        docRecentListRepo.addRecentDoc(request, "recently_usage")
    }
}

/** 编辑历史 **/
fun showEditHistory(
    context: Context?,
    docShower: DocShower) {
    val doc = docShower.convertDoc()
    val intent = Intent()
    intent.putExtra("INTENT_DOC_PARAMS", doc)
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocEditHistoryActivity", intent)
}

/** 重新上传文件 **/
fun resetDoc(
    fragment: Fragment,
    docShower: DocShower) {
    val intent = Intent()
    val request = ChooseFilesRequest()
    // The chooser allows a single file whose assigned type comes from the current document's
    // display name. Its result returns with request code 10061.
    request.mMultiple = false
    request.mFileLimit.mMaxSelectCount = 1
    request.mAssignType = FileData.getFileType(docShower.docDisplayName())
    intent.putExtra("data_choose_files_request", request)
    startActivityForResult(fragment, "com.selnotro.atwork.modules.file.activity.FileSelectActivity", intent, 10061)
}

/** 发送文件 **/
fun sendDoc(
    docOpsListener: IDocOpsListener?,
    docShower: DocShower,
    sendType: String,
    mediaId: String) {
    // A "link" send builds a document message; any other sendType, such as "forward_copy", builds
    // a file message that carries mediaId. A null listener means nothing is sent.
    docOpsListener?.onSendDocMessage(
        if (sendType == "link") {
            docShower.newSendDocMessage(sendType, mediaId)
        } else
            docShower.convertDocToFileMessage(sendType, mediaId)
    )
}

/**
 * Builds a request from the Doc's volume, owner and parent fields, with doc.id as the item id.
 */
fun makeCommonRequest(activity: Activity, doc: Doc): DocCommonReq {
    return DocCommonReq.Builder(activity)
        .volumeId(doc.volumeId)
        .volumeType(doc.volumeType)
        .ownerCode(doc.ownerCode)
        .itemId(doc.id)
        .parentId(doc.parentId)
        .build()
}

/**
 * Builds the same request from intent parameters; the activity passed to the builder may be null.
 */
fun makeCommonRequest(activity: Activity?, params: DocIntentParams): DocCommonReq {
    return DocCommonReq.Builder(activity)
        .volumeId(params.volumeId)
        .volumeType(params.volumeType)
        .ownerCode(params.ownerCode)
        .itemId(params.itemId)
        .parentId(params.parentId)
        .build()
}

/** 重命名 **/
private fun rename(
    lifecycleScope: LifecycleCoroutineScope,
    newName: String,
    request: DocCommonReq,
    repository: BaseRepository
) {
    // ops is cleared before the type check. For any repository other than DocListRepository
    // nothing else happens, so the new name is dropped.
    request.ops = ""
    if (repository !is DocListRepository) return
    lifecycleScope.launch(Dispatchers.IO) { repository.renameFile(request, newName) }
}
