/*
 * Wraps a remote documents service. Each method asks DocsCenterUrlConstantManager to build a URL
 * from a DocCommonReq. It then sends that URL through the shared HttpURLConnectionComponent as a
 * GET, a POST (usually with request.params as the body) or a DELETE, and returns the HttpResult.
 * The LiveData-returning methods pass that result to ApiResponse.create and place it in a
 * MutableLiveData. The HttpResult is already in hand before the LiveData is built, so each
 * LiveData starts with its one value and no later update comes from this class. The class keeps no
 * state between calls.
 */
package com.prirator.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import api.ApiResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocCollection

class DocsApiService {

    /**
     * The companion builds one shared instance when the class is first loaded. Java callers reach
     * it through instanceOf() and Kotlin callers through instance.
     */
    companion object {
        val instance = DocsApiService()
        @JvmName("instanceOf") fun getInstance() = instance
    }

    /**
     * The value is set in the MutableLiveData constructor, so observers get it at once. Turning
     * the result into ArrayList<Doc> is left to ApiResponse.create and the declared return type.
     */
    fun getDocListRemoteAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<Doc>>> {
        return MutableLiveData(ApiResponse.create(getDocListRemote(request)))

    }

    fun getDocListRemote(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocsList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    fun getVolumeInfo(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeInfo(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    /**
     * POST methods like this one send request.params as the body unchanged, so the caller must
     * fill params before the call.
     */
    fun newFileRemote(request: DocCommonReq): HttpResult {


        val url = DocsCenterUrlConstantManager.getInstance().newFile(request)
        val params = request.params
        return HttpURLConnectionComponent.getInstance().postHttp(url, params)

    }

    /**
     * Same pattern as getDocListRemoteAsLiveData. It delegates to the plain doFileByOps and wraps
     * its result.
     */
    fun doFileByOpsAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<Doc>>> {
        return MutableLiveData(ApiResponse.create(doFileByOps(request)))

    }

    fun doFileByOps(request: DocCommonReq): HttpResult {


        val url = DocsCenterUrlConstantManager.getInstance().doFileByOps(request)
        val params = request.params
        return HttpURLConnectionComponent.getInstance().postHttp(url, params)

    }

    /**
     * Only the exact string "CheckDocRole" selects the document URL. Any other value, such as
     * "checkdocrole" or an empty string, falls through to the volume URL and sends the same params
     * there.
     */
    fun authorizationToMember(request: DocCommonReq, checkRoleType: String): HttpResult {

        val url = if (checkRoleType == "CheckDocRole") {
            DocsCenterUrlConstantManager.getInstance().authorizationToMemberDoc(request)
        }else {
            DocsCenterUrlConstantManager.getInstance().authorizationToMemberVolume(request)
        }


        val params = request.params
        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    fun renameDoc(request: DocCommonReq): HttpResult {


        val url = DocsCenterUrlConstantManager.getInstance().renameDoc(request)
        val params = request.params

        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    /**
     * Shares the doDocItemByOps URL builder with doDocItemByOps below. The two differ only in the
     * HTTP method: this one sends a GET with no body.
     */
    fun getDocItemByOps(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().doDocItemByOps(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * Unlike its siblings, this accepts a nullable request. A null is handed as is to the URL
     * builder and leaves params null for postHttp.
     */
    fun doDocItemByOps(request: DocCommonReq?): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().doDocItemByOps(request)
        val params = request?.params

        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    /**
     * createVolume and getVolumes use the same getOrCreateVolume URL. The POST here creates a
     * volume, while the GET in getVolumes reads them.
     */
    fun createVolume(request: DocCommonReq): HttpResult {


        val url = DocsCenterUrlConstantManager.getInstance().getOrCreateVolume(request)
        val params = request.params
        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    fun getVolumes(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().getOrCreateVolume(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getVolumeSettings(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().getVolumeSettings(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    fun getAssociates(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().getAssociates(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    fun getAllRoles(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getAllRoles(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    fun getDocItemRole(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().getRoleInItem(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    //文档权限
    fun getDocRoles(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().getDocRoles(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    //文档权限
    fun getDocRoleViews(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().getDocRoleViews(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    //文件夹权限
    fun getVolumeRole(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeRole(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)


    }

    //文件夹权限
    fun getVolumeRoles(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeRoles(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)


    }

    //文件夹权限
    fun getVolumeRoleViews(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getVolumeRoleViews(request)

        return HttpURLConnectionComponent.getInstance().getHttp(url)


    }


    /**
     * Builds the URL and runs the GET inline rather than calling getFavoriteList. If one of the
     * two changes, the other should change to match.
     */
    fun getFavoriteListAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<DocCollection>>> {
        val url = DocsCenterUrlConstantManager.getInstance().getFavoriteItems(request)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        return MutableLiveData(ApiResponse.create(result))

    }


    fun getFavoriteList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getFavoriteItems(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    /**
     * Same inline pattern as getFavoriteListAsLiveData, using the recently-used items URL.
     */
    fun getRecentUseListAsLiveData(request: DocCommonReq): LiveData<ApiResponse<ArrayList<DocCollection>>> {
        val url = DocsCenterUrlConstantManager.getInstance().getRecentlyItems(request)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        return MutableLiveData(ApiResponse.create(result))

    }

    fun getRecentUseList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getRecentlyItems(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    /**
     * Favorites are removed by a POST with params, not a DELETE. The params must name the items to
     * remove.
     */
    fun removeFavorites(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().removeFavorites(request)
        val params = request.params
        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }


    /**
     * Deletion also goes by POST with params, unlike deleteDocComplete, which uses an HTTP DELETE.
     */
    fun deleteVolume(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().deleteVolume(request)
        val params = request.params

        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    fun docMigrate(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().docMigrate(request)
        val params = request.params

        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    /**
     * Returns LiveData even though the name has no AsLiveData suffix. No plain HttpResult variant
     * exists for the trash list.
     */
    fun getDocTrashList(request: DocCommonReq): LiveData<ApiResponse<ArrayList<DocCollection>>> {
        val url = DocsCenterUrlConstantManager.getInstance().getDocTrashList(request)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)

        return MutableLiveData(ApiResponse.create(result))

    }

    /**
     * Shares the doDocTrashOps URL with deleteDocComplete, and the HTTP method picks the action:
     * POST restores, DELETE removes for good. The POST sends an empty body instead of
     * request.params.
     */
    fun reverseDocFromTrash(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().doDocTrashOps(request)
        return HttpURLConnectionComponent.getInstance().postHttp(url, "")
    }

    fun deleteDocComplete(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().doDocTrashOps(request)
        return HttpURLConnectionComponent.getInstance().deleteHttp(url)
    }


    /**
     * expireTime goes straight to the URL builder. Its unit and meaning are set there, not here.
     */
    fun getExpiringDocListAsLiveData(request: DocCommonReq, expireTime: Long): LiveData<ApiResponse<ArrayList<Doc>>> {
        return MutableLiveData(ApiResponse.create(getExpiringDocList(request, expireTime)))

    }

    fun getExpiringDocList(request: DocCommonReq, expireTime: Long): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getExpiringDocList(request, expireTime)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    fun getShareList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getShareList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    /**
     * Both share methods are plain GETs built from the request.
     */
    fun getDosShareHistoryList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocShareHistoryList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }

    /**
     * Sent as a POST with params, so the share to end has to be named inside request.params.
     */
    fun makeShareOverdue(request: DocCommonReq): HttpResult {

        val url = DocsCenterUrlConstantManager.getInstance().makeShareOverdue(request)
        val params = request.params
        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    fun getDocEditHistoryList(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().getDocEditHistoryList(request)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * Version restore is a POST whose params carry the chosen history entry. Previewing a version,
     * in contrast, passes historyId as an argument.
     */
    fun setDocHistoryAsLatestVersion(request: DocCommonReq): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().setDocHistoryAsLatestVersion(request)
        val params = request.params
        return HttpURLConnectionComponent.getInstance().postHttp(url, params)
    }

    /**
     * historyId is given to the URL builder beside the request, so it becomes part of the URL and
     * is not sent as a body.
     */
    fun previewDocHistoryByHistoryVersion(request: DocCommonReq, historyId: String): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().previewDocByHistoryVersion(request, historyId)
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }

    /**
     * keyword and global are both passed to the URL builder, where any encoding of the keyword and
     * the choice of search scope happen.
     */
    fun searchDocRemote(request: DocCommonReq, keyword: String, global: Boolean): HttpResult {
        val url = DocsCenterUrlConstantManager.getInstance().searchDocRemote(request, keyword, global)
        return HttpURLConnectionComponent.getInstance().getHttp(url)

    }


}
