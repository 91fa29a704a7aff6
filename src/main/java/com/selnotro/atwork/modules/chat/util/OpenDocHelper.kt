/*
 * Opens the document or folder that a doc chat message points to. Each public entry point starts
 * its own coroutine on the main dispatcher and fetches the item's access level from the repository
 * on the IO dispatcher. It then returns to the main thread to show a toast or start a screen: the
 * folder screen, an online-edit web view, a preview screen or a detail screen. Request builders
 * and intent params are rebuilt from the message fields on every call, so calls share no state.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.content.Intent
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocEditResp
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canEditItem
import com.prirator.utli.canViewItem
import com.prirator.utli.getDocDirNameInPath
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.toastMessage
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenDocHelper {
    companion object{
        /**
         * Single shared instance; the class has no fields, so every caller can use this one.
         */
        val instant = OpenDocHelper()
    }

    /**
     * An acl of 0 means no access, so only a toast is shown. The third argument to startActivity
     * is true when the message has no parent id.
     */
    fun openDir(context: Activity, chatMsg : DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val acl = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(makeDocRequest(context, chatMsg).build())
            }
            if(acl.acl == 0){
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
                return@launch
            }
            DocDirActivity.startActivity(context, makeDocIntentParams(chatMsg), chatMsg.parentId.isNullOrEmpty(), false, false)
        }

    }

    /**
     * Editing takes precedence over viewing. The file is opened for online edit when the acl
     * allows editing and the name supports online preview. Otherwise it is previewed when the acl
     * allows viewing. Otherwise the no-access toast is shown.
     */
    fun checkDocInfo(context: Activity, chatMsg : DocChatMessage) {

        GlobalScope.launch(Dispatchers.Main) {
            val acl = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(makeDocRequest(context, chatMsg).build())
            }
            if(acl.acl == 0){
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
                return@launch
            }
            if(canEditItem(acl.acl)
                && isSupportPreviewOnline((chatMsg).name)){
                try {
                    startEdit(context, chatMsg)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                return@launch
            }
            if(canViewItem(acl.acl)){
                preview(context, chatMsg)
                return@launch
            }
            AtworkToast.showResToast(R.string.doc_ops_no_auth)
        }
    }

    /**
     * Same as checkDocInfo but with no preview fallback: an acl that cannot edit, or a name not
     * supported online, ends in the no-access toast.
     */
    fun editOnline(context: Activity, chatMsg : DocChatMessage){
        GlobalScope.launch(Dispatchers.Main) {
            val acl = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(makeDocRequest(context, chatMsg).build())
            }
            if(acl.acl == 0){
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
                return@launch
            }
            if(canEditItem(acl.acl)
                && isSupportPreviewOnline((chatMsg).name)){
                try {
                    startEdit(context, chatMsg)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                return@launch
            }
            AtworkToast.showResToast(R.string.doc_ops_no_auth)
        }

    }
    /**
     * Volume info is fetched on the IO dispatcher first because both the preview and detail
     * screens need it. Directories go back through openDir, which repeats the acl check. Images,
     * matched case-insensitively on itemType, and names that support online preview go to the
     * preview screen. Everything else goes to the detail screen.
     */
    private fun preview(context: Activity, chatMsg: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val doc = makeDoc(chatMsg)
            val vi: VolumeInfo =
                withContext(Dispatchers.IO) {
                    RepositoryManager.getInstance().commonRepository.getCurrentVolumeInfo(
                        makeDocRequest(context, chatMsg).build())
                }
            if ((chatMsg).isDir) {
                openDir(context, chatMsg)
            } else if ("image".equals((chatMsg).itemType, true)
                || isSupportPreviewOnline((chatMsg).name)) {
                DocPreviewActivity.startActivity(context, doc, vi)
            } else {
                DocDetailActivity.startActivity(context, doc, vi)
            }
        }
    }

    /**
     * The name is URL-encoded as UTF-8 and sent with the edit op and the file extension to get an
     * id pair for the online editor. The web view opens only when both ids come back non-empty.
     */
    private fun startEdit(context: Activity, chatMsg: DocChatMessage) {

        GlobalScope.launch(Dispatchers.Main) {
            val fileName = URLEncoder.encode(chatMsg.name, "UTF-8")
            val docReqBuilder = makeDocRequest(context, chatMsg)
                .ops("edit")
                .fileName(fileName)
                .fileType(FileData.getFileExtension(chatMsg.name))
            // An empty result is kept when the request fails, which leads to the "not exist" toast
            var docResp = DocEditResp.Result()
            try {
                // Only ExecutionException and InterruptedException are caught; either leaves the
                // empty result in place.
                docResp = withContext(Dispatchers.IO) { RepositoryManager.getInstance().commonRepository.getOnlyOfficeEditId(docReqBuilder.build()) }
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            if (!docResp.fileId.isNullOrEmpty() && !docResp.id.isNullOrEmpty()) {
                // The download URL is set on the builder before the edit URL is built, so the
                // build on the next line carries it. Swapping these two lines would build the edit
                // request without it.
                docReqBuilder.downloadUrl(DocsCenterUrlConstantManager.getInstance().getOnlyOfficeDownloadUrl(docReqBuilder.build(), docResp.id, docResp.fileId))
                val url = DocsCenterUrlConstantManager.getInstance().getDocOnlineEditUrl(docReqBuilder.build(), docResp.fileId)
                // Sharing is turned off for the editor web view, and the title is the docs center
                // string.
                val controlAction: WebViewControlAction = WebViewControlAction
                    .newAction()
                    .setUrl(url)
                    .setNeedShare(false)
                    .setTitle(context.getString(R.string.docs_center))
                val intent: Intent = WebViewActivity.getIntent(context, controlAction)
                context.startActivity(intent)
            } else {
                context.getString(R.string.doc_not_exist).toastMessage()
            }
        }

    }

    /**
     * A folder message opens the folder itself, while a file message opens its containing folder.
     * For example, a folder with id "A" and parent "P" gets parentId "A" and its own name. A file
     * with parent "P" gets parentId "P" and a name taken from its namePath.
     */
    private fun makeDocIntentParams(chatMsg : DocChatMessage) : DocIntentParams{
        val name = if((chatMsg).isDir){
            chatMsg.name
        }else{
            getDocDirNameInPath(chatMsg.namePath)
        }
        return DocIntentParams().apply {
            volumeId = (chatMsg).volumeId
            volumeType = (chatMsg).volumeType
            ownerCode = (chatMsg).ownerCode
            parentId =
                if ((chatMsg).isDir) (chatMsg).id else (chatMsg).parentId
            itemId = (chatMsg).id
            displayName = name
        }
    }

    /**
     * Returns the builder rather than a built request so startEdit can add the op, file name and
     * type before calling build.
     */
    private fun makeDocRequest(context: Activity, chatMsg : DocChatMessage) : DocCommonReq.Builder {
        return DocCommonReq.Builder(context)
            .volumeId((chatMsg).volumeId)
            .volumeType((chatMsg).volumeType)
            .ownerCode((chatMsg).ownerCode)
            .parentId((chatMsg).parentId)
            .itemId((chatMsg).id)
    }

    /**
     * Copies the message fields into a Doc for the preview and detail screens. docType is
     * "directory" or "file" according to isDir, and fileType takes the message's itemType.
     */
    private fun makeDoc(chatMsg : DocChatMessage) : Doc {
        val doc = Doc()
        doc.id = (chatMsg).id
        doc.docDisplayName = (chatMsg).name
        doc.volumeId = (chatMsg).volumeId
        doc.volumeType = (chatMsg).volumeType
        doc.ownerCode = (chatMsg).ownerCode
        doc.fileType = (chatMsg).itemType
        doc.docType = if ((chatMsg).isDir) "directory" else "file"
        doc.size = (chatMsg).size
        doc.namePath = (chatMsg).namePath
        return doc
    }

}
