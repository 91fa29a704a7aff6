/*
 * Wraps calls to the document service for volume info, item permissions, edit history, deletion,
 * renaming, volume settings and edit or media ids. Most methods follow the same order: write a
 * JSON body into request.params, show a loading dialog, call DocsApiService, dismiss the dialog,
 * then parse the result inside a try that catches DocError. On success, some methods update the
 * local DAOs, toast on the Main dispatcher or send local refresh broadcasts. Volume info and item
 * permissions are cached in memory by id, and each cache has one timestamp shared by all its keys.
 */
package com.prirator.repository

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.api.resp.DocEditResp
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.VolumeInfoResp
import com.prirator.data.DocCollectionDao
import com.prirator.data.DocsDao
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.Volume
import com.prirator.model.VolumeInfo
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class CommonRepository : BaseRepository() {

    /**
     * Shared by every volume id, so fetching any one volume resets the age of all cached volume
     * entries.
     */
    private var lastVolumeInfoRequestTime = 0L
    /**
     * Volume info keyed by volume id; entries are only overwritten on later fetches, never removed
     * here.
     */
    private var volumeInfoMap = hashMapOf<String, VolumeInfo>()

    suspend fun getCurrentVolumeInfo(request: DocCommonReq): VolumeInfo {
        val volumeInfo = volumeInfoMap[request.volumeId]
        // 300000 ms is five minutes. A cached entry is returned only if it exists and the last
        // fetch of any volume was under five minutes ago.
        if (volumeInfo != null && System.currentTimeMillis() - lastVolumeInfoRequestTime < 300000) {
            return volumeInfo
        }

        showLoadingDialog(request.activity)

        val result = DocsApiService.getInstance().getVolumeInfo(request)
        dismissLoadingDialog()
        // Set before parsing, so a failed fetch still restarts the five-minute window for entries
        // already cached.
        lastVolumeInfoRequestTime = System.currentTimeMillis()

        try {
            parseHttpResult(result, VolumeInfoResp::class.java)
            val info = (result.resultResponse as VolumeInfoResp).volumeInfo
            volumeInfoMap[request.volumeId] = info
            return info
        } catch (de: DocError) {
        }
        // On a DocError nothing is cached or toasted, and the caller gets a default VolumeInfo
        // instead of an exception.
        return VolumeInfo()
    }

    /**
     * Makes a history entry the latest version, then on success toasts, reloads the history list
     * if its repository is registered, and broadcasts a refresh; on failure shows the common error
     * toast.
     */
    suspend fun setDocHistoryAsLatestVersion(historyRequest: DocCommonReq) {
        showLoadingDialog(historyRequest.activity)
        val result = DocsApiService.getInstance().setDocHistoryAsLatestVersion(historyRequest)
        dismissLoadingDialog()

        try {
            parseHttpResult(result, DocEditHistoryResp::class.java)
            withContext(Dispatchers.Main) {
                historyRequest.activity?.getString(R.string.doc_ops_success)?.let {
                    toastMessage(it)
                }
                // reload the edit history list when its repository is registered
                val repository = RepositoryManager.getInstance().getRepository("HistoryVersionRepositoryTag")
                if (repository != null && repository is DocEditHistoryListRepository) {
                    repository.callApiEditHistoryList()
                }
                // Sent only when the request carries an activity, because LocalBroadcastManager
                // needs a context.
                historyRequest.activity?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Permission results keyed by item id, with one shared timestamp in lastRequestTime.
     */
    private var currentAclMap = hashMapOf<String, DocRoleResp.Result>()
    private var lastRequestTime = 0L

    suspend fun getCurrentItemAcl(request: DocCommonReq): DocRoleResp.Result {
        val docRoleResult = currentAclMap[request.itemId]
        // 60000 ms is one minute. Unlike the volume cache, the timestamp is only updated after a
        // successful parse.
        if (docRoleResult != null && System.currentTimeMillis() - lastRequestTime < 60000) {
            return docRoleResult
        }

        showLoadingDialog(request.activity)

        val result = DocsApiService.getInstance().getDocItemRole(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result, DocRoleResp::class.java)
            lastRequestTime = System.currentTimeMillis()
            val resultData = (result.resultResponse as DocRoleResp).result
            currentAclMap[request.itemId] = resultData
            return resultData
        } catch (de: DocError) {
        }
        // Failures return an empty Result silently, with no toast.
        return DocRoleResp.Result()
    }

    /**
     * Sends a delete for deleteIds under request.parentId. On success it removes those docs from
     * the local DocsDao, broadcasts both refresh actions, toasts and returns true; on failure it
     * toasts the error and returns false.
     */
    suspend fun deleteDoc(
        context: Context,
        request: DocCommonReq,
        deleteIds: ArrayList<String>?
    ): Boolean {
        val params = Gson().toJson(makeDeleteParams(request, deleteIds))
        request.params = params
        showLoadingDialog(request.activity)
        val result = DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result)
            // Local rows are removed only after the server accepts the delete.
            DocsDao().batchDeleteDocList(deleteIds)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))

            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_success)?.let {
                    toastMessage(it)
                }
                // The caller's list is emptied on both paths, so callers that need the ids
                // afterwards must copy them first.
                deleteIds?.clear()
            }
            return true
        } catch (e: DocError) {
            deleteIds?.clear()
            e.showCommonErrorToast()
        }
        return false
    }

    /**
     * Returns the renamed Doc from the response, or null after an error toast. For collection
     * items, every stored collection entry for the item id gets the new display name; otherwise
     * the returned doc is upserted.
     */
    suspend fun renameFile(request: DocCommonReq, newName: String, isCollectionType: Boolean): Doc? {
        val params = getRenameParams(request, newName).toString()
        request.params = params
        showLoadingDialog(request.activity)
        val result = DocsApiService.getInstance().renameDoc(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result, DocResult::class.java)
            val doc = (result.resultResponse as DocResult).doc
            if (isCollectionType) {
                val dao = DocCollectionDao()
                val dbList = dao.queryDocCollectionByItemId(request)
                dbList.forEach {
                    it.itemName = doc.docDisplayName
                    dao.insertOrUpdateDocCollection(it)
                }
            } else {
                DocsDao().insertOrUpdateDoc(doc)
            }

            withContext(Dispatchers.Main) {
                // Requires request.activity to be set; the !! throws if it is null.
                request.activity!!.getString(R.string.doc_ops_success).let {
                    toastMessage(it)
                }
            }

            return doc
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }

        return null
    }

    /**
     * Sends the three volume flags with no loading dialog. After the server accepts them, it flips
     * the switch and copies the flags onto volume on the Main dispatcher; on failure both stay
     * unchanged.
     */
    suspend fun setVolumeSetting(request: DocCommonReq,
                                 volumeSettingsReq: VolumeSettingsReq, toggle: WorkplusSwitchCompat,
                                 volume: Volume) {
        val json = JSONObject()
        json.put("show_watermark", volumeSettingsReq.showWatermark)
        json.put("readonly", volumeSettingsReq.readOnly)
        json.put("shareable", volumeSettingsReq.shareable)
        request.params = json.toString()
        val result = DocsApiService.getInstance().doFileByOps(request)

        try {
            parseHttpResult(result)
            withContext(Dispatchers.Main) {
                toggle.toggle()
                // Watermark is kept as a string: "show" when enabled, otherwise empty.
                volume.watermark = if (volumeSettingsReq.showWatermark) "show" else ""
                volume.readonly = volumeSettingsReq.readOnly
                volume.shareable = volumeSettingsReq.shareable
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Posts the item and parent ids and returns the edit result, or an empty Result on a DocError.
     */
    suspend fun getOnlyOfficeEditId(request: DocCommonReq): DocEditResp.Result {
        showLoadingDialog(request.activity)
        val json = JSONObject()
        json.put("id", request.itemId)
        json.put("parent_id", request.parentId)
        request.params = json.toString()
        val result = DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result, DocEditResp::class.java)
            val docEditResp = (result.resultResponse as DocEditResp).result
            return docEditResp
        } catch (e: DocError) {
        }
        return DocEditResp.Result()
    }

    /**
     * Posts {"ids":[itemId]} and reads the response text as a JSON array, returning file_id from
     * its first object. For example, an empty array gives a null first object, the call on it
     * throws, that is caught, and "" is returned.
     */
    suspend fun getDocMediaId(request: DocCommonReq): String {
        showLoadingDialog(request.activity)
        val json = JSONObject()
        val idArray = JSONArray()
        idArray.put(request.itemId)
        json.put("ids", idArray)
        request.params = json.toString()
        val result = DocsApiService.getInstance().doFileByOps(request)
        dismissLoadingDialog()

        try {
            parseHttpResult(result)
            val resultText = NetWorkHttpResultHelper.getResultText(result.result)
            try {
                val jsonArray = JSONArray(resultText)
                val firstObj = jsonArray.optJSONObject(0)
                // optString yields an empty string when file_id is absent.
                return firstObj.optString("file_id")
            } catch (e: Exception) {
            }
        } catch (e: DocError) {
        }
        return ""
    }

    private fun getRenameParams(request: DocCommonReq, newName: String): JSONObject {
        val userName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity as Context).mName
        val paramJson = JSONObject()
        paramJson.put("name", newName)
        paramJson.put("user", getOpsUserParams(request))
        return paramJson
    }

    /**
     * Builds {"name": <login user's name>} for the "user" field of the rename body.
     */
    private fun getOpsUserParams(request: DocCommonReq): JSONObject {
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(request.activity as Context)

        val paramJson = JSONObject()
        paramJson.put("name", loginUserBasic.mName)

        return paramJson
    }


    /**
     * Builds the delete body from the parent id, the ids as an array (null when deleteIds is null)
     * and the login user's name.
     */
    private fun makeDeleteParams(request: DocCommonReq,
                                 deleteIds: ArrayList<String>?): DropboxRequestJson {
        return DropboxRequestJson().apply {
            mParentId = request.parentId
            mIds = deleteIds?.toTypedArray()
            mUser = DropboxRequestJson.OptUser().apply {
                nName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity as Context).mName
            }
        }
    }

}
