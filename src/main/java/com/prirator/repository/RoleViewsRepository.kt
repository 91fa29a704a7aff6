/*
 * Keeps the role assignments of a document or directory in LiveData and sends role changes to the
 * server through DocsApiService. getRoleViews loads the view on the IO dispatcher and publishes it
 * on the main thread. deleteRoleView and resetRoleView depend on that loaded value, which they
 * either edit locally or reload after a successful call. The delete, reset and extension calls all
 * go through authorizationToMember. Before each call the repository writes the request's ops and
 * params, and the server uses those to decide the action.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.google.gson.Gson
import com.prirator.api.DocsApiService
import com.prirator.api.request.Authorizations
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocRolesMetaData
import com.prirator.api.request.DocRolesOpsReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RoleViewsRepository : BaseRepository() {

    /**
     * Observers get the latest role view. Only getRoleViews sets a fresh result; deleteRoleView
     * edits the current value in place and sets it again so observers are notified.
     */
    var roleViews = MediatorLiveData<RoleViewsResp.Result>()
        private set

    /**
     * Cache of roles; getAllRoles returns it straight away when it is not empty.
     */
    private val allRoles = arrayListOf<DocRolesResp.Result>()

    /**
     * 获取全部角色
     */
    suspend fun getAllRoles(req: DocCommonReq) : ArrayList<DocRolesResp.Result> {
        // A non-empty cache skips both the network call and the loading dialog.
        if (!ListUtil.isEmpty(allRoles)) {
            return allRoles
        }

        showLoadingDialog(req.activity)
        val docRoles = DocsApiService.getInstance().getAllRoles(req)
        dismissLoadingDialog()

        return try {
            parseHttpResult(docRoles, DocRolesResp::class.java)
            val result = (docRoles.resultResponse as DocRolesResp).result
            //所有者过滤去掉
            val ownerResult = result.firstOrNull { it.docRole.property == "owner" }
            ownerResult?.let {
                result.remove(ownerResult)
            }
            result
        } catch (e: DocError) {
            // When parsing throws DocError, the cache is returned instead, which may be empty.
            allRoles
        }
    }

    /**
     * 授权
     */
    suspend fun authorizationToMember(req: DocCommonReq, docRoleType: String) : Int {
        showLoadingDialog(req.activity)
        val resq = DocsApiService.getInstance().authorizationToMember(req, docRoleType)
        dismissLoadingDialog()
        // The result is -1 when the request failed at the network level; otherwise it is the
        // status decoded from the response body.
        return if (resq.isNetSuccess) {
            NetWorkHttpResultHelper.getResultStatus(resq.result)
        } else {
            -1
        }
    }

    /**
     * 获取角色视图
     */
    suspend fun getRoleViews(request: DocCommonReq, checkRoleType: String) {
        withContext(Dispatchers.IO) {
            //具体的文档
            val docRoleViews = if (checkRoleType == "CheckDocRole") {
                DocsApiService.getInstance().getDocRoleViews(request)
            } else {
                //目录
                DocsApiService.getInstance().getVolumeRoleViews(request)
            }

            try {
                parseHttpResult(docRoleViews, RoleViewsResp::class.java)

                // LiveData.setValue must run on the main thread, so the result is posted back
                // there from the IO block.
                withContext(Dispatchers.Main) {
                    roleViews.value = (docRoleViews.resultResponse as RoleViewsResp).result
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }

    /**
     * 删除角色
     */
    suspend fun deleteRoleView(request: DocCommonReq, docRoleType: String, node: RoleViewsResp.DocRoleNode) : Boolean {
        // Without a loaded view there is nothing to remove locally, so the method returns false
        // before it sends any request.
        val oldRoleViews = roleViews.value ?: return false

        //移除之前添加时相关参数
        deleteParams(request, node)

        showLoadingDialog(request.activity)

        val docRoleViews = DocsApiService.getInstance().authorizationToMember(request, docRoleType)

        dismissLoadingDialog()

        return try {
            parseHttpResult(docRoleViews)

            withContext(Dispatchers.Main) {
                var removeNode: RoleViewsResp.DocRoleNode? = null
                for (item in oldRoleViews.nodes) {
                    //判断权限节点
                    if ((item.id == node.id) && (item.roleId == node.roleId)) {
                        removeNode = item
                        break
                    }
                }

                removeNode?.let {
                    oldRoleViews.nodes.remove(it)
                }

                roleViews.value = oldRoleViews
            }

            true
        } catch (e: DocError) {
            false
        }
    }

    /**
     * 重设角色
     */
    suspend fun resetRoleView(request: DocCommonReq, docRoleType: String, node: RoleViewsResp.DocRoleNode, resetRoleId: String) : Boolean {

        // resetParams requires roleViews to be loaded, since it dereferences it with !!. It also
        // changes the matching node's roleId in the current view before the request is sent.
        resetParams(request, node, resetRoleId)

        showLoadingDialog(request.activity)

        val docRoleViews = DocsApiService.getInstance().authorizationToMember(request, docRoleType)

        dismissLoadingDialog()

        return try {
            parseHttpResult(docRoleViews)

            withContext(Dispatchers.Main) {
                //刷新一次
                getRoleViews(request, docRoleType)
            }

            true
        } catch (e: DocError) {
            false
        }
    }

    /**
     * 刷新角色
     */
    suspend fun extensionByOps(request: DocCommonReq, checkRoleType: String) : Boolean {
        showLoadingDialog(request.activity)
        //空对象
        val params = JSONObject().toString()
        request.params = params

        val authorizationToMember = DocsApiService.getInstance().authorizationToMember(request, checkRoleType)

        dismissLoadingDialog()

        return try {
            parseHttpResult(authorizationToMember)

            withContext(Dispatchers.Main) {
                //刷新一次
                getRoleViews(request, checkRoleType)
            }

            true
        } catch (e: DocError) {
            false
        }
    }

    //删除的参数：ops 为remove，params 为删除节点相关的值
    private fun deleteParams(req: DocCommonReq, deleteNode: RoleViewsResp.DocRoleNode) {
        req.ops = "remove"
        val ops = DocRolesOpsReq()
        ops.apply {
            roleId = deleteNode.roleId
            val docMetaData = DocRolesMetaData()
            if (deleteNode.type == "employee") {
                // An employee's scope is the path of its first position followed by its userId, so
                // path /a/b/ and userId u1 give /a/b/u1. The node must have at least one position.
                // A node that is neither employee nor org still adds a metadata entry with default
                // fields.
                scopes.add(deleteNode.positions[0].path + deleteNode.userId)
                docMetaData.scope = deleteNode.positions[0].path + deleteNode.userId
                docMetaData.metadata = deleteNode.positions[0].fullNamePath
                docMetaData.type = 1
            }
            if (deleteNode.type == "org") {
                scopes.add(deleteNode.path)
                docMetaData.scope = deleteNode.path
                docMetaData.metadata = deleteNode.fullNamePath
                docMetaData.type = 2
            }
            metadatas.add(docMetaData)
        }

        val json = Gson().toJson(ops)
        req.params = json
    }

    //重设的参数：ops 为reset，authorizations 按角色分组的全部非所有者节点
    private fun resetParams(req: DocCommonReq, resetNode: RoleViewsResp.DocRoleNode, resetRoleId: String) {
        req.ops = "reset"
        val ops = Authorizations()

        val docMetaData = DocRolesMetaData()
        val map = hashMapOf<String, ArrayList<String>>()
        // Every non-owner node is grouped by its current roleId, so the reset node falls under
        // resetRoleId. For example, A (r1, employee) and B (r1, org) with B reset to r2 give {r1:
        // [scope of A], r2: [path of B]}.
        for (node in roleViews.value!!.nodes) {
            if (node.roleProperty == "owner") {
                continue
            }

            if (node.id == resetNode.id) {
                node.roleId = resetRoleId
                if (node.type == "employee") {
                    docMetaData.scope = node.positions[0].path + node.userId
                    docMetaData.metadata = node.positions[0].fullNamePath
                    docMetaData.type = 1
                }
                if (node.type == "org") {
                    docMetaData.scope = node.path
                    docMetaData.metadata = node.fullNamePath
                    docMetaData.type = 2
                }
            }

            //遍历节点
            var item = map.get(node.roleId)
            // Covers both a missing key and an empty list by starting a fresh list for that role.
            if (ListUtil.isEmpty(item)) {
                item = arrayListOf()
            }
            if (node.type == "employee") {
                item?.add(node.positions[0].path + node.userId)
            }

            if (node.type == "org") {
                item?.add(node.path)
            }

            item?.let {
                map.put(node.roleId, it)
            }
        }

        //拼接之后，生成具体的参数,遍历
        for (key in map.entries) {
            // This local req shadows the parameter only inside the loop; the params assignment
            // after the loop still targets the caller's request.
            val req = DocRolesOpsReq()
            req.roleId = key.key
            req.scopes.addAll(key.value)
            req.metadatas.add(docMetaData)
            ops.authorizations.add(req)
        }

        val json = Gson().toJson(ops)
        req.params = json
    }

}
