/*
 * Builds the request URLs for the document-center volume API, with one method per server
 * operation. Most methods build a "volumes/..." path, add volume_type and owner_code through
 * appendCommonVolumeParams plus any operation parameters, and pass the result through the
 * inherited appendApiWithAccessToken. They then pass it through wrapToken, which runs
 * String.format to put in the logged-in user's access token. The existence-check and upload
 * methods use setupApi instead and append access_token as plain text, while the online-edit URL
 * starts from a configured base value. The class declares no fields, and callers reach a single
 * shared instance through the companion object.
 */
package com.prirator.api

import android.app.Activity
import android.org.apache.commons.lang3.text.StrBuilder
import android.text.TextUtils
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocTransfer
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class DocsCenterUrlConstantManager : UrlConstantManager() {

    /**
     * 获取文档目录列表
     */
    fun getDocsList(request: DocCommonReq) : String {
        // The common params begin the query with "?", so limit and skip are joined with "&". For
        // example, volumeId v1, requestLimit 20 and requestSkip 40 give
        // "volumes/v1?volume_type=..&owner_code=..&limit=20&skip=40".
        var url = appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}").append(appendCommonVolumeParams(request))
            .append("&limit=${request.requestLimit}&skip=${request.requestSkip}").toString())

        // TextUtils.isEmpty is true for both null and "", so in either case no parent_id filter is
        // sent.
        if (!TextUtils.isEmpty(request.parentId)) {
            url += "&parent_id=${request.parentId}"
        }
        // The token is substituted only after every parameter has been appended, because
        // String.format works on the finished string.
        return wrapToken(url, request)
    }

    /**
     *获取当前volume的信息
     */
    fun getVolumeInfo(request: DocCommonReq) : String {
        // Same shape as the list URL with an "/info" suffix and no paging or extra parameters.
        val url = appendApiWithAccessToken(StringBuilder("volumes/${request.volumeId}/info").append(appendCommonVolumeParams(request)).toString())
        return wrapToken(url, request)
    }

    /**
     * 查询用户在某个文件夹目录下的角色
     */
    fun getRoleInItem(request: DocCommonReq) : String {
        // The itemId segment before "/role" makes this a per-item role query, unlike
        // getVolumeRole, which leaves out the item.
        val url = appendApiWithAccessToken(StringBuilder("volumes/${request.volumeId}/${request.itemId}/role").append(appendCommonVolumeParams(request)).toString())
        return wrapToken(url, request)

    }

    /**
     * 创建文件（夹）
     */
    fun newFile(request: DocCommonReq) : String {
        // is_dir carries request.isDir in its string form next to ops, so one endpoint covers
        // creating both files and folders.
        val url = appendApiWithAccessToken(StringBuilder("volumes/${request.volumeId}").append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}")
            .append("&is_dir=${request.isDir}").toString())
        return wrapToken(url, request)
    }

    /**
     * 按 ops 对文件进行操作
     */
    fun doFileByOps(request: DocCommonReq) : String {
        // Targets the whole volume, while doDocItemByOps adds the itemId segment for a single
        // document.
        val url = appendApiWithAccessToken(StringBuilder("volumes/${request.volumeId}").append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}").toString())
        return wrapToken(url, request)
    }

    /**
     * 按 ops 对指定文档进行操作
     */
    fun doDocItemByOps(request: DocCommonReq?) : String {
        // The request is nullable here. With a null request, the templates render each field as
        // "null", which gives "volumes/null/null?volume_type=null&owner_code=null&ops=null", and
        // the token is read with a null activity.
        val url = appendApiWithAccessToken(StringBuilder("volumes/${request?.volumeId}/${request?.itemId}")
            .append(appendCommonVolumeParams(request))
            .append("&ops=${request?.ops}").toString())
        return wrapToken(url, request)
    }

    /**
     * 文档重命名
     */
    fun renameDoc(request: DocCommonReq) : String {
        // Same path and common params as doDocItemByOps, but with no ops parameter.
        val url = appendApiWithAccessToken(StringBuilder("volumes/${request.volumeId}/${request.itemId}")
            .append(appendCommonVolumeParams(request)).toString())
        return wrapToken(url, request)
    }

    /**
     * 检查文档在服务器是否存在
     */
    @Throws(UnsupportedEncodingException::class)
    fun checkVolumeExistRemote(context: Activity?, docTransfer: DocTransfer) : String {
        // The path uses fileSum where other URLs have an item id, paired with type=digest. The
        // display name is URL-encoded as UTF-8. This URL never goes through String.format, so the
        // '%' escapes the encoder produces reach the server unchanged.
        var url = setupApi(StringBuilder("volumes/${docTransfer.volumeId}/${docTransfer.fileSum}")
            .append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode))
            .append("&type=digest&file_name=${URLEncoder.encode(docTransfer.displayName, "UTF-8")}&file_size=${docTransfer.fileSize}").toString())

        if (!TextUtils.isEmpty(docTransfer.parentId)) {
            url += "&parent_id=${docTransfer.parentId}"
        }
        // The token is appended directly as the last parameter and is read with the given
        // activity, which may be null.
        url += "&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"
        return url
    }

    /**
     * 文档-上传操作
     */
    fun uploadVolume(context: Activity?, docTransfer: DocTransfer) : String {
        // Same layout as checkVolumeExistRemote, but it addresses the item by itemId with type=id.
        var url = setupApi(StringBuilder("volumes/${docTransfer.volumeId}/${docTransfer.itemId}")
            .append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode))
            .append("&type=id&file_name=${URLEncoder.encode(docTransfer.displayName, "UTF-8")}&file_size=${docTransfer.fileSize}").toString())

        if (!TextUtils.isEmpty(docTransfer.parentId)) {
            url += "&parent_id=${docTransfer.parentId}"
        }
        url += "&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(context)}"
        return url
    }

    /**
     * 下载文档
     */
    fun downloadVolume(context: Activity?, docTransfer: DocTransfer) : String {
        // A download needs only the common params, and the token comes from the Activity overload
        // of wrapToken.
        val url = appendApiWithAccessToken(StringBuilder("volumes/${docTransfer.volumeId}/${docTransfer.itemId}")
            .append(appendCommonVolumeParams(docTransfer.volumeType, docTransfer.ownerCode)).toString())

        return wrapToken(url, context)
    }

    /**
     * 下载指定版本号的历史版本
     */
    fun downloadHistoryVolume(context: Activity?, request: DocTransfer, historyId: String) : String {
        // historyId is put into the path as given, and ops is always "download".
        val url = appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/histories/$historyId")
            .append(appendCommonVolumeParams(request.volumeType, request.ownerCode))
            .append("&ops=download").toString())
        return wrapToken(url, context)
    }

    /**
     * 获取已有文档库或者创建一个新的文档库
     */
    fun getOrCreateVolume(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes?owner_code=${request.ownerCode}"), request)

    /**
     * 获取组织与部门下的文档库
     */
    fun getAssociates(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes/associates?owner_code=${request.ownerCode}"), request)

    /**
     *获取某个文档的所有权限角色
     */
    fun getDocRoles(request: DocCommonReq) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/roles").append(appendCommonVolumeParams(request)).toString()), request)

    /**
     *获取不同角色下的文档视图权限
     */
    fun getDocRoleViews(request: DocCommonReq) : String {
        // role_id follows the common params and selects which role's view permissions are
        // returned.
        val url = appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/role-view")
            .append(appendCommonVolumeParams(request))
            .append("&role_id=${request.roleId}").toString())
        return wrapToken(url, request)
    }

    /**
     * 获取文档库下的所有权限角色
     */
    fun getVolumeRoles(request: DocCommonReq) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/roles").append(appendCommonVolumeParams(request)).toString()), request)

    /**
     * 获取文档库下当前用户的权限角色
     */
    fun getVolumeRole(request: DocCommonReq) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/role").append(appendCommonVolumeParams(request)).toString()), request)

    /**
     * 获取不同的文档库权限角色下的文档库视图权限
     */
    fun getVolumeRoleViews(request: DocCommonReq) =wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/role-view").append(appendCommonVolumeParams(request)).append("&role_id=${request.roleId}").toString()), request)

    /**
     * 获取权限角色
     */
    fun getAllRoles(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes/roles?owner_code=${request.ownerCode}"), request)

    /**
     * 获取用户收藏的文档
     */
    fun getFavoriteItems(request: DocCommonReq) : String {
        // Built by hand with "?" before owner_code, because there is no volume path and
        // appendCommonVolumeParams is not used.
        val url = appendApiWithAccessToken("volumes/favorites?owner_code=${request.ownerCode}&limit=${request.requestLimit}&skip=${request.requestSkip}")
        return wrapToken(url, request)
    }

    /**
     * 按 ops 对文档库中成员进行授权操作
     */
    fun authorizationToMemberVolume(request: DocCommonReq) : String {
        // Volume-level authorization, whereas authorizationToMemberDoc inserts the itemId segment
        // for a single document.
        val url = appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/authorization").append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}").toString())
        return wrapToken(url, request)
    }

    /**
     * 按 ops 对文档中成员进行授权操作
     */
    fun authorizationToMemberDoc(request: DocCommonReq) : String {
        // Item-level counterpart of authorizationToMemberVolume, with the same ops passthrough.
        val url = appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/authorization")
            .append(appendCommonVolumeParams(request))
            .append("&ops=${request.ops}").toString())
        return wrapToken(url, request)
    }

    /**
     * 最近访问的文档列表
     */
    fun getRecentlyItems(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes/recently-items?owner_code=${request.ownerCode}"), request)

    /**
     * 取消收藏
     */
    fun removeFavorites(request: DocCommonReq) = wrapToken(setupApiWithAccessToken("volumes/favorites"), request)

    /**
     * 对文档库的删除操作
     */
    fun deleteVolume(request: DocCommonReq) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/delete").append(appendCommonVolumeParams(request)).toString()), request)

    /**
     * 批量移动，迁移文档
     */
    fun docMigrate(request: DocCommonReq) = wrapToken(setupApiWithAccessToken("volumes/${request.volumeId}/transfer"), request)

    /**
     * 获取文档回收站列表
     */
    fun getDocTrashList(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes/trashes?skip=${request.requestSkip}&limit=${request.requestLimit}&owner_code=${request.ownerCode}"), request)

    /**
     * 对文档回收站的操作
     */
    fun doDocTrashOps(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes/trashes/${request.id}?owner_code=${request.ownerCode}"), request)

    /**
     * 获取文档过期列表
     */
    fun getExpiringDocList(request: DocCommonReq, expireTime: Long) = wrapToken(appendApiWithAccessToken("volumes/expiring-items?expire_time=${expireTime}&owner_code=${request.ownerCode}"), request)

    /**
     * 获取我共享的文档列表
     */
    fun getShareList(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes/share-items?owner_code=${request.ownerCode}"), request)

    /**
     * 获取文档共享历史列表
     */
    fun getDocShareHistoryList(request: DocCommonReq) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/share-items").append(appendCommonVolumeParams(request)).toString()), request)

    /**
     * 使外链全部无效
     */
    fun makeShareOverdue(request: DocCommonReq) = wrapToken(setupApiWithAccessToken("volumes/share-items"), request)

    /**
     * 文档更新历史列表
     */
    fun getDocEditHistoryList(request: DocCommonReq) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/histories").append(appendCommonVolumeParams(request)).toString()), request)

    /**
     * 指定版本号设置为最新版本
     */
    fun setDocHistoryAsLatestVersion(request: DocCommonReq) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/rollback").append(appendCommonVolumeParams(request)).toString()), request)

    /**
     * 根据关键字搜索文档
     */
    fun searchDocRemote(request: DocCommonReq, keyword: String, global: Boolean) : String {
        // The encoded keyword has each '%' doubled because wrapToken later runs String.format on
        // the whole URL. For example, "50%" encodes to "50%25", is stored as "50%%25", and format
        // turns it back into "50%25".
        var url = appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}").append(appendCommonVolumeParams(request))
            .append("&kw=${URLEncoder.encode(keyword, "UTF-8").replace("%", "%%")}")
            .append("&global=${if(global) "true" else "false"}").toString())
        // Added only for a non-empty parentId, after kw and global.
        if (!TextUtils.isEmpty(request.parentId)) {
            url += "&parent_id=${request.parentId}"
        }
        return wrapToken(url, request)
    }

    /**
     * 指定版本号预览
     */
    fun previewDocByHistoryVersion(request: DocCommonReq, historyId: String) = wrapToken(appendApiWithAccessToken(StrBuilder("volumes/${request.volumeId}/${request.itemId}/histories/$historyId").append(appendCommonVolumeParams(request))
        .append("&ops=${request.ops}").toString()), request)


    /**
     * 根据MediaId获取下载的url
     */
    fun getImageByMediaId(mediaId: String): String? {
        // Starts as "", so an empty mediaId returns an empty string rather than null.
        var downloadUrl: String? = ""
        if (null != LoginUserInfo.getInstance() && !TextUtils.isEmpty(mediaId)) {
            // The format string from V2_getDownloadUrl is filled with mediaId first and then the
            // token. The token is read through the application object, not an activity.
            downloadUrl = String.format(
                UrlConstantManager.getInstance().V2_getDownloadUrl(), mediaId,
                LoginUserInfo.getInstance()
                    .getLoginUserAccessToken(BaseApplicationLike.baseApplication)
            )
        }
        return downloadUrl
    }

    /**
     * 获取在线编辑文档的url
     */
    @Throws(UnsupportedEncodingException::class)
    fun getDocOnlineEditUrl(request: DocCommonReq, fileId: String): String {
        // The query text below starts directly with "user_id=", with no "?" or "&" in front, so it
        // is joined onto the configured ONLY_OFFICE_BASE_URL value exactly as that value ends.
        var url = java.lang.StringBuilder(DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL"))
        // User id, username and display name are read with the request's activity.
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(request.activity)
        // Only file_name and file_download_url are URL-encoded. Encoding the download URL keeps
        // its own separators from splitting this query, so "/f?id=1&t=2" becomes
        // "%2Ff%3Fid%3D1%26t%3D2". The other values are inserted as they are.
        url.append(
            "user_id=${loginUserBasic.mUserId}" +
            "&username=${loginUserBasic.mUsername}" +
            "&name=${loginUserBasic.mName}" +
            "&file_type=${request.fileType}" +
            "&file_id=$fileId" +
            "&volume_id=${request.volumeId}" +
            "&volume_type=${request.volumeType}" +
            "&item_id=${request.itemId}" +
            "&file_name=${URLEncoder.encode(request.fileName, "UTF-8")}" +
            "&file_download_url=${URLEncoder.encode(request.downloadUrl, "UTF-8")}"
        )
        // Returned without wrapToken, so the encoder's '%' escapes are never parsed as format
        // specifiers, and no access token is part of this URL.
        return url.toString()
    }

    /**
     * 获取 ONLYOffice 回调的下载url
     */
    fun getOnlyOfficeDownloadUrl(request: DocCommonReq, downloadId: String, fileId: String)
        = wrapToken(appendApiWithAccessToken("only-office-callback/${AtworkConfig.DOMAIN_ID}/$downloadId?id=$fileId"), request)

    /**
     * 获取共享文档库设置
     */
    fun getVolumeSettings(request: DocCommonReq) = wrapToken(appendApiWithAccessToken("volumes/settings?owner_code=${request.ownerCode}"), request)


    /**
     * 用当前用户的 access token 填充 url 中的占位符
     */
    private fun wrapToken(previewUrl: String, request: DocCommonReq?): String {
        // String.format puts the token in place of the format specifier in previewUrl. Any other
        // '%' in the string is also parsed as a specifier, which is why searchDocRemote doubles
        // the percent signs from its encoded keyword. A null request passes a null activity to the
        // token lookup.
        return String.format(previewUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(request?.activity))
    }

    /**
     * Overload for the DocTransfer-based download URLs, which receive the activity directly
     * instead of through a DocCommonReq.
     */
    private fun wrapToken(previewUrl: String, context: Activity?): String {
        return String.format(previewUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
    }

    /**
     * The result begins with "?", so it must come directly after the path and before any "&"
     * parameters. For example, type "user" and owner "u1" give "?volume_type=user&owner_code=u1",
     * and a null request gives "?volume_type=null&owner_code=null".
     */
    private fun appendCommonVolumeParams(request: DocCommonReq?) : String{
        return StringBuilder("?volume_type=${request?.volumeType}&owner_code=${request?.ownerCode}").toString()
    }

    /**
     * Non-null variant used with the volumeType and ownerCode fields of DocTransfer.
     */
    private fun appendCommonVolumeParams(volumeType: String, ownerCode: String) : String{
        return StringBuilder("?volume_type=$volumeType&owner_code=$ownerCode").toString()
    }

    /**
     * Holds the single shared instance used by callers.
     */
    companion object {
        /**
         * Created eagerly when the class's companion is first loaded.
         */
        val instance = DocsCenterUrlConstantManager()
        /**
         * The instance property already produces a JVM getter named getInstance, so this function
         * is renamed to instanceOf on the JVM to avoid a clashing signature. Kotlin callers still
         * call getInstance().
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
