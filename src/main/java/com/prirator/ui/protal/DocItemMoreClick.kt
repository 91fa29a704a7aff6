/*
 * Opens the more-options popup for one doc item. It fetches the item's ACL on the IO dispatcher,
 * builds the permitted action list from that ACL, writes the item's id into the fragment's shared
 * request and shows the popup.
 */
package com.prirator.ui.protal

import androidx.lifecycle.lifecycleScope
import com.prirator.api.resp.DocRoleResp
import com.prirator.model.DocShower
import com.prirator.utli.popupMoreDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DocsCenterPortalBaseFragment.onDocItemMoreClick(docShower: DocShower) {
    docShower.ownerCode(docCommonReq.ownerCode)
    // The result is cast to DocRoleResp.Result, so any other response type throws
    // ClassCastException here.
    val aclResult = withContext(Dispatchers.IO) {
        getCurrentDocAcl(docShower)
    } as DocRoleResp.Result
    val popUp = makePermissionPopUpList(
        docShower.docType() == "directory",
        docShower.convertDoc(),
        aclResult.acl,
        false
    )
    docCommonReq.itemId = docShower.itemId
    activity?.let {
        popupMoreDialog(lifecycleScope, it, this, popUp, docCommonReq, docShower, repository, "Common", false)
    }
}
