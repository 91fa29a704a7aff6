/*
 * Keeps one folder's document list in step across the server, the local DAO tables and LiveData
 * that the UI observes, and runs move, copy, create, rename and reset operations against that
 * list. docList reads the cached rows, always fetches remotely, and saveCallResult replaces the
 * folder's rows with the returned page. loadMoreDocList and recallApi call the server directly and
 * post results to docList and currentDocResult on the main thread. The operation methods each
 * build a DocCommonReq, send it, write the returned docs to the DAO, then refresh docList or
 * broadcast and finish the calling activity. Paging state is the request's requestSkip, which only
 * advances when a full page of requestLimit records comes back.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiResponse
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.velbevan.workplus.ui.component.AtworkToast
import com.google.gson.Gson
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocResultResp
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.model.DocTransfer
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor request is the folder this list stands for; the fetch overrides, the target
 * fields of move and copy, and the operator user name are all read from it.
 */
abstract class DocListRepository(internal val request: DocCommonReq) : BaseRepository() {

    // 文档列表 adapter
    var adapter: CommonDocsAdapter? = null

    // 实时更新的当前接口返回结果
    var currentDocResult: MediatorLiveData<DocsResult.Result> = MediatorLiveData()
    /**
     * Shared list state: the methods that change the visible list all write through
     * docList.setValue, and the ones that first read its current value are guarded by
     * checkLiveData.
     */
    var docList: NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>> =
        object : NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>>() {
            // Only status 209213 is acted on here, and only when request.activity is an Activity;
            // every other failure passes through without effect. The current activity is finished
            // and the migrate activity is then started by explicit component name in the same
            // package.
            override fun onFetchFail(errorCode: Int, status: Int, errorMsg: String?) {
                if (status == 209213) {
                    //文档页面，如果接口返回为209213，需要跳转到迁移页面让用户进行迁移
                    if (request.activity is Activity) {
                        val intent = Intent()
                        (request.activity as Activity).finish()
                        intent.component = ComponentName(
                            AppUtil.getPackageName(request.activity!!),
                            "com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity"
                        )
                        (request.activity as Activity).startActivity(intent)
                    }
                }
            }

            // Returning true means a remote fetch follows every load, whatever the cached list
            // holds.
            override fun shouldFetchRemoteData(data: ArrayList<Doc>?): Boolean {
                return true
            }

            // The DAO query runs once, when this is called, and its result is wrapped in an
            // already-set MutableLiveData, so later database writes do not reach this LiveData by
            // themselves.
            override fun loadFromDb(): LiveData<ArrayList<Doc>> {
                return MutableLiveData(DocDaoManager.getInstance().docDao().queryDocList(request))
            }

            override fun createCall(): LiveData<ApiResponse<ArrayList<Doc>>> {
                return DocsApiService.getInstance().getDocListRemoteAsLiveData(request)
            }

            // A DocError raised by the parse, the cast or the DAO writes lands in the catch, which
            // hands the result's status to onFetchFail so that the migration case is handled.
            override suspend fun saveCallResult(result: HttpResult) {
                try {
                    parseHttpResult(result, DocsResult::class.java)
                    val responseResult = (result.resultResponse as DocsResult).result

                    // The folder and volume ids are copied from the request onto the result, so
                    // currentDocResult observers see which folder this page belongs to.
                    responseResult.parentId = request.parentId
                    responseResult.volumeId = request.volumeId
                    val role = responseResult.role
                    val parentId = request.parentId
                    // At a volume root parentId is empty, so the role is keyed by volumeId; for
                    // example parentId "" and volumeId "v1" give role.parentId "v1".
                    role.parentId = if (TextUtils.isEmpty(parentId)) request.volumeId else parentId

                    // UI state is updated on the main thread before the database writes below, so
                    // observers of currentDocResult see the page before the rows are stored.
                    withContext(Dispatchers.Main) {
                        currentDocResult.setValue(responseResult)
                        //确定能否加载更多
                        if (responseResult.records.size < request.requestLimit) {
                            adapter?.loadMoreEnd(true)
                        } else {
                            request.requestSkip += request.requestLimit
                            adapter?.loadMoreEnd(false)
                            adapter?.setEnableLoadMore(true)
                        }
                    }
                    // The folder's old rows are deleted before the new page is inserted, so a
                    // document removed on the server also disappears from the local list.
                    DocDaoManager.getInstance().docDao().deleteDocListByRequest(request)
                    DocDaoManager.getInstance().docRoleDao().insertOrUpdateDocRole(role)
                    DocDaoManager.getInstance().docConfigDao().insertOrUpdateDocRole(responseResult)
                    DocDaoManager.getInstance().docDao().batchInsertDocs(responseResult.records)
                } catch (exception: DocError) {
                    onFetchFail(result.statusCode, result.status, result.result)
                }
            }
        }

    // 获取文档列表
    fun getDocList(adapter: CommonDocsAdapter?): LiveData<Resource<ArrayList<Doc>>> {
        // The adapter is stored so that saveCallResult can switch load-more on or off; it has to
        // be set before the fetch completes.
        this.adapter = adapter
        return docList.asLiveData()
    }

    // 加载更多
    suspend fun loadMoreDocList(adapter: CommonDocsAdapter?, request: DocCommonReq) {
        try {
            val httpResult = DocsApiService.getInstance().getDocListRemote(request)
            parseHttpResult(httpResult, DocsResult::class.java)
            val res = (httpResult.resultResponse as DocsResult).result
            // Unlike the first load, no delete runs here; the page's rows are added next to the
            // ones already stored.
            DocDaoManager.getInstance().docDao().batchInsertDocs(res.records)

            withContext(Dispatchers.Main) {
                currentDocResult.setValue(res)
                val oldLiveData = docList.asLiveData().value
                val oldData = oldLiveData?.data
                // The existing list is changed in place and posted again; if docList has no value
                // yet, oldData is null and Success(null) is posted.
                oldData?.addAll(res.records)
                docList.setValue(Resource.Success(oldData))
                // With requestLimit 20, a page of 7 records stops paging, while a page of 20 moves
                // requestSkip forward by 20 for the next call.
                if (res.records.size < request.requestLimit) {
                    adapter?.loadMoreEnd(false)
                } else {
                    request.requestSkip += request.requestLimit
                    adapter?.setEnableLoadMore(true)
                }
            }
        } catch (error: Error) {
            // The adapter is told that load-more failed on the main thread, so its footer can show
            // the failure state.
            withContext(Dispatchers.Main) {
                adapter?.loadMoreFail()
            }
        }
    }

    // 移动文件夹
    suspend fun moveFile(request: DocCommonReq, opsParams: DocIntentParams) {
        val moveRequest = DocCommonReq.Builder(request.activity)
            .volumeId(opsParams.volumeId)
            .volumeType(opsParams.volumeType)
            .ownerCode(opsParams.ownerCode)
            .ops("move")
            .dismissActivity(true)
            .build()
        // isMove is true, so the JSON carries no target volume fields.
        moveRequest.params = getOpsRequestJson(opsParams, true).toString()

        val httpResult = DocsApiService.getInstance().doFileByOps(moveRequest)
        try {
            parseHttpResult(httpResult, DocResultResp::class.java)
            val responseResult = (httpResult.resultResponse as DocResultResp).result
            DocCommonReq.Builder(moveRequest.activity).parentId(request.parentId)
                .build()   //更新本地数据库
            // The moved item's old row is deleted by itemId and the docs returned by the server
            // are inserted in its place.
            DocDaoManager.getInstance().docDao().deleteDoc(opsParams.itemId)
            DocDaoManager.getInstance().docDao().batchInsertDocs(responseResult)

            withContext(Dispatchers.Main) {
                // 如果需要关闭activity，直接关闭
                if (moveRequest.dismissActivity && moveRequest.activity != null) {
                    toastMessage(moveRequest.activity!!.getString(R.string.doc_ops_success))
                    moveRequest.activity?.let {
                        // The refresh broadcast lets other screens that listen locally reload
                        // their lists.
                        LocalBroadcastManager.getInstance(it)
                            .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                    }
                    moveRequest.activity?.let {
                        val resultIntent = Intent()
                        // These extras tell the screen that started this one to close as well and
                        // to reload from the local database.
                        resultIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        resultIntent.putExtra("INTENT_RESULT_RELOAD_LOCAL_DATA", true)
                        it.setResult(Activity.RESULT_OK, resultIntent)
                        it.finish()
                    }
                }
            }
        } catch (exception: DocError) {
            // Error code 209203 gets its own toast (cannot move to current folder); every other
            // DocError shows the common error toast.
            if (exception.errorCode == 209203) {
                withContext(Dispatchers.Main) {
                    AtworkToast.showResToast(R.string.can_not_move_to_current)
                }
            } else {
                exception.showCommonErrorToast()
            }
        }
    }

    /**
     * Works like moveFile, except that isMove is false, so the target volume id and type are sent
     * as well. The source row is kept, and an extra RECEIVER_EXPIRING_REFRESH broadcast is sent.
     */
    suspend fun copyFile(request: DocCommonReq, opsParams: DocIntentParams) {
        val copyRequest = DocCommonReq.Builder(request.activity)
            .volumeId(opsParams.volumeId)
            .volumeType(opsParams.volumeType)
            .ownerCode(opsParams.ownerCode)
            .ops("copy")
            .dismissActivity(true)
            .build()
        copyRequest.params = getOpsRequestJson(opsParams, false).toString()

        val httpResult = DocsApiService.getInstance().doFileByOps(copyRequest)
        try {
            parseHttpResult(httpResult, DocResultResp::class.java)
            val responseResult = (httpResult.resultResponse as DocResultResp).result
            DocCommonReq.Builder(request.activity).parentId(request.parentId).build()//更新本地数据库
            DocDaoManager.getInstance().docDao().batchInsertDocs(responseResult)
            withContext(Dispatchers.Main) {
                // 如果需要关闭activity，直接关闭
                if (copyRequest.dismissActivity && copyRequest.activity != null) {
                    toastMessage(copyRequest.activity!!.getString(R.string.doc_ops_success))
                    LocalBroadcastManager.getInstance(copyRequest.activity!!)
                        .sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
                    LocalBroadcastManager.getInstance(copyRequest.activity!!)
                        .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                    copyRequest.activity?.let {
                        val resultIntent = Intent()
                        resultIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        resultIntent.putExtra("INTENT_RESULT_RELOAD_LOCAL_DATA", true)
                        it.setResult(Activity.RESULT_OK, resultIntent)
                        it.finish()
                    }
                }
            }
        } catch (exception: DocError) {
            exception.showCommonErrorToast()
        }
    }

    /**
     * Builds a "create" request for a transferred file and hands it to newFileRemote. The file id
     * is mediaId unless it is empty, in which case itemId is used, so a transfer with no media id
     * falls back to its item id.
     */
    suspend fun createNewFile(activity: Activity?, docTransfer: DocTransfer, dismissActivity: Boolean) {
        val dropboxRequestJson = DropboxRequestJson()
        dropboxRequestJson.mDigest = docTransfer.digest //签名
        dropboxRequestJson.mSize = docTransfer.fileSize //文件大小
        dropboxRequestJson.mFileId =
            if (TextUtils.isEmpty(docTransfer.mediaId)) docTransfer.itemId else docTransfer.mediaId
        dropboxRequestJson.mName = docTransfer.displayName
        dropboxRequestJson.mParentId = docTransfer.parentId

        val opsUser = DropboxRequestJson.OptUser()
        // The operator name is the logged-in user's name, looked up with the given activity.
        opsUser.nName = LoginUserInfo.getInstance().getLoginUserBasic(activity).mName
        dropboxRequestJson.mUser = opsUser
        val request = DocCommonReq.Builder(activity)
            .volumeId(docTransfer.volumeId)
            .volumeType(docTransfer.volumeType)
            .ownerCode(docTransfer.ownerCode)
            .isDir(0)
            .ops("create")
            .params(Gson().toJson(dropboxRequestJson))
            .dismissActivity(dismissActivity)
            .build()

        newFileRemote(docTransfer, request)
    }

    /**
     * request.activity must be non-null here, because the broadcasts dereference it with !!. The
     * created doc is stored locally and appended to the visible list without a new fetch.
     */
    suspend fun newFileRemote(docTransfer: DocTransfer?, request: DocCommonReq) {
        val httpResult = DocsApiService.getInstance().newFileRemote(request)

        try {
            parseHttpResult(httpResult, DocResult::class.java)
            val responeResult = httpResult.resultResponse as DocResult
            // 需要实时更新列表，本地插入创建的数据
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(responeResult.doc)
            // The transfer record is saved with the server's itemId, so later lookups by item id
            // find the created document.
            docTransfer?.let {
                docTransfer.itemId = responeResult.doc.itemId
                DocDaoManager.getInstance().docTransferDao().insertOrUpdateDocTransfer(it)
            }
            withContext(Dispatchers.Main) {
                // updateListData appends the doc only if it is not already in the list, and does
                // nothing when docList has no data.
                updateListData(responeResult.doc)
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(Intent("RECEIVER_EXPIRING_REFRESH"))
                LocalBroadcastManager.getInstance(request.activity!!)
                    .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                if (request.dismissActivity && request.activity != null) {
                    toastMessage(request.activity!!.getString(R.string.doc_ops_success))
                    request.activity?.let {
                        val resultIntent = Intent()
                        resultIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                        it.setResult(Activity.RESULT_OK, resultIntent)
                        it.finish()
                    }
                }
            }
        } catch (exception: DocError) {
            exception.showCommonErrorToast()
        }
    }

    /**
     * The caller's request object gets its params overwritten. After the local row is updated, the
     * folder list is queried again, and the success toast needs request.activity to be non-null.
     */
    suspend fun renameFile(request: DocCommonReq, newName: String) {
        request.params = getRenameParams(newName).toString()
        val httpResult = DocsApiService.getInstance().renameDoc(request)
        try {
            parseHttpResult(httpResult, DocResult::class.java)
            val responeResult = (httpResult.resultResponse as DocResult).doc
            // 需要实时更新列表，本地插入重新命名的数据
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(responeResult)
            withContext(Dispatchers.Main) {
                reloadData(request)
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (exception: DocError) {
            exception.showCommonErrorToast()
        }
    }

    // 重设最后会话
    suspend fun resetDoc(activity: Activity, docTransfer: DocTransfer, dismissActivity: Boolean, fileId: String) {
        val extendMap = docTransfer.extendMap
        val itemId = extendMap["EXTEND_KEY_RESET_ITEM_ID"]
        var request: DocCommonReq? = null

        // Without the reset item id in extendMap, request stays null and nothing is sent.
        if (itemId != null) {
            request = DocCommonReq.Builder(activity).volumeId(docTransfer.volumeId)
                .itemId(itemId)
                .volumeType(docTransfer.volumeType)
                .ownerCode(docTransfer.ownerCode)
                .isDir(0)
                .ops("reset")
                .dismissActivity(dismissActivity)
                .build()
        }

        if (request != null) {
            resetDoc(request, docTransfer, fileId, docTransfer.displayName)
        }
    }

    /**
     * Sends file_id and name with the reset op, stores the returned doc, and moves the transfer
     * record to the returned itemId before reloading the list.
     */
    private suspend fun resetDoc(request: DocCommonReq?, docTransfer: DocTransfer, fileId: String?, fileName: String?) {
        request?.params = getResetParams(fileId, fileName).toString()
        val httpResult = DocsApiService.getInstance().doDocItemByOps(request)

        try {
            parseHttpResult(httpResult, DocResult::class.java)
            val responseResult = (httpResult.resultResponse as DocResult).doc
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(responseResult)
            // 需要实时更新列表，本地插入重设后的数据
            docTransfer.itemId = responseResult.itemId
            DocDaoManager.getInstance().docTransferDao().insertOrUpdateDocTransfer(docTransfer)
            withContext(Dispatchers.Main) {
                // reloadData is called from the main dispatcher here, so its DAO query runs on the
                // main thread too.
                reloadData(request)
                toastMessage(request?.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (exception: DocError) {
            exception.showCommonErrorToast()
        }
    }

    /**
     * Posts the same list object again so that observers re-render after the list was changed in
     * place; it returns early when there is no data to post.
     */
    fun refreshCacheData() {
        if(checkLiveData()) return
        val oldValue = docList.asLiveData().value!!.data!!
        docList.setValue(Resource.Success(oldValue))

    }

    /**
     * Queries the local rows for the given request on the caller's dispatcher and posts them on
     * the main thread; nothing happens when docList has no data yet.
     */
    suspend fun reloadData(request: DocCommonReq?) {
        if(checkLiveData()) return
        val newData = DocDaoManager.getInstance().docDao().queryDocList(request)
        withContext(Dispatchers.Main) {
            docList.setValue(Resource.Success(newData))
        }
    }

    /**
     * A full refresh of one folder: the same delete-then-insert as saveCallResult, but paging and
     * the adapter are left untouched. The whole body runs on the IO dispatcher.
     */
    suspend fun recallApi(request: DocCommonReq) {
        withContext(Dispatchers.IO){
            try {
                // 需要实时更新 LiveData
                val httpResult = DocsApiService.getInstance().getDocListRemote(request)
                parseHttpResult(httpResult, DocsResult::class.java)
                val res = (httpResult.resultResponse as DocsResult).result
                res.parentId = request.parentId
                res.volumeId = request.volumeId
                val role = res.role
                val parentId = request.parentId
                role.parentId = if (TextUtils.isEmpty(parentId)) request.volumeId else parentId
                DocDaoManager.getInstance().docDao().deleteDocListByRequest(request)
                DocDaoManager.getInstance().docRoleDao().insertOrUpdateDocRole(role)
                DocDaoManager.getInstance().docConfigDao().insertOrUpdateDocRole(res)
                DocDaoManager.getInstance().docDao().batchInsertDocs(res.records)
                // The list is read back from the DAO, not taken straight from the response, so the
                // posted list matches what loadFromDb would return.
                val newData = DocDaoManager.getInstance().docDao().queryDocList(request)
                withContext(Dispatchers.Main) {
                    // 获取列表数据之后，更新一次当前返回信息
                    currentDocResult.setValue(res)
                    // Only the docList update is skipped when docList has no data;
                    // currentDocResult has already been updated above.
                    if(checkLiveData()) return@withContext
                    docList.setValue(Resource.Success(newData))
                }
            } catch (exception: DocError) {
                withContext(Dispatchers.Main) {
                    // Same migration handling as onFetchFail, but here it is keyed on the
                    // exception's errorCode rather than on the HTTP status.
                    if (exception.errorCode == 209213) {
                        //文档页面，如果接口返回为209213，需要跳转到迁移页面让用户进行迁移
                        if (request.activity is Activity) {
                            val intent = Intent()
                            (request.activity as Activity).finish()
                            intent.component = ComponentName(
                            AppUtil.getPackageName(request.activity!!),
                            "com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity"
                        )
                            (request.activity as Activity).startActivity(intent)
                        }
                    } else {
                        exception.showCommonErrorToast()
                    }
                }
            }
        }
    }

    /**
     * Example result for a copy:
     * {"ids":[itemId],"parent_id":source,"target_parent_id":request.parentId,"target_volume_id":request.volumeId,"target_volume_type":request.volumeType,"user":{"name":...}}.
     * For a move, the two target_volume keys are left out.
     */
    private fun getOpsRequestJson(opsParams: DocIntentParams, isMove: Boolean): JSONObject {
        val requestJsonObj = JSONObject()
        val idsJsonArray = JSONArray()
        // itemId 操作的文件列表
        idsJsonArray.put(opsParams.itemId)
        requestJsonObj.put("ids", idsJsonArray)
        // parentId 当前目录 id
        requestJsonObj.put("parent_id", opsParams.parentId)
        // targetParentId 及 volume 是目标的信息
        requestJsonObj.put("target_parent_id", request.parentId)
        // 如果不是copy，不需要设置 target volumeId 和 type
        if(!isMove){
            requestJsonObj.put("target_volume_id", request.volumeId)
            requestJsonObj.put("target_volume_type", request.volumeType)
        }
        requestJsonObj.put("user", getOpsUserParams())
        return requestJsonObj
    }

    /**
     * Produces {"name": newName, "user": {"name": operator}}.
     */
    private fun getRenameParams(newName: String): JSONObject {
        val nName = LoginUserInfo.getInstance().getLoginUserBasic(request.activity!!).mName
        val requestJsonObj = JSONObject()
        // 操作的新名称
        requestJsonObj.put("name", newName)
        requestJsonObj.put("user", getOpsUserParams())
        return requestJsonObj
    }

    /**
     * Unlike the move, copy and rename params, the reset payload has no user object.
     */
    private fun getResetParams(fileId: String?, fileName: String?): JSONObject {
        val requestJsonObj = JSONObject()
        requestJsonObj.put("file_id", fileId)
        requestJsonObj.put("name", fileName)
        return requestJsonObj
    }

    /**
     * Requires request.activity to be non-null, since the logged-in user is looked up through it.
     */
    private fun getOpsUserParams(): JSONObject {
        val nName: String = LoginUserInfo.getInstance().getLoginUserBasic(request.activity!!).mName
        val userJsonObj = JSONObject()
        userJsonObj.put("name", nName)
        return userJsonObj
    }

    /**
     * contains relies on Doc equality to avoid duplicates. The list is changed in place and then
     * posted, and this must run on the main thread, as it does from newFileRemote.
     */
    private fun updateListData(newDoc: Doc) {
        if(checkLiveData()) return
        val oldData = docList.asLiveData().value!!.data!!
        if (!oldData.contains(newDoc)) {
            oldData.add(newDoc)
        }
        docList.setValue(Resource.Success(oldData))

    }

    /**
     * True when docList has no value yet, or holds a Resource whose data is null; callers return
     * early on true, which makes their later !! reads of the data non-null.
     */
    internal fun checkLiveData(): Boolean {
        return docList.asLiveData().value == null || docList.asLiveData().value!!.data == null
    }

}
