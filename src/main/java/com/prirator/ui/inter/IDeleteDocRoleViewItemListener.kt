/*
 * Callbacks for deleting a document role entry or resetting its role.
 */
package com.prirator.ui.inter

import com.prirator.api.resp.RoleViewsResp

interface IDeleteDocRoleViewItemListener {

    fun onDelete(role: RoleViewsResp.DocRoleNode)

    fun onRoleReset(docRoleNode: RoleViewsResp.DocRoleNode)
}
