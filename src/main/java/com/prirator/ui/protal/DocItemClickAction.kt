/*
 * Decides what a tap on a document row does. The cases are checked in order: send mode (moveMode
 * 4) forwards the document, select mode toggles it in the selection, a directory is opened, and
 * any other item is previewed only if its ACL allows viewing.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.R
import com.prirator.api.resp.DocRoleResp
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.utli.addRecentDoc
import com.prirator.utli.canViewItem
import com.prirator.utli.previewDoc
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocItemClickAction(
    private val fragment: DocsCenterPortalBaseFragment,
    private val doc: Doc
) {
    suspend fun run() {
        when {
            fragment.moveMode == 4 -> {
                fragment.onSendModeClick(doc)
            }

            fragment.isSelectMode -> {
                // Toggles membership: a second tap on the same id removes it. The more-functions
                // bar stays visible only while at least one id remains selected.
                if (fragment.adapter?.selectedItems!!.contains(doc.id)) {
                    fragment.adapter?.selectedItems?.remove(doc.id)
                } else {
                    fragment.adapter?.selectedItems?.add(doc.id)
                }
                fragment.viewMoreFunction?.visibility =
                    if (fragment.adapter?.selectedItems!!.size > 0) View.VISIBLE else View.GONE
                // A full refresh, so every row redraws its selected state.
                fragment.adapter?.notifyDataSetChanged()
            }

            doc.docType.equals("directory", ignoreCase = true) -> {
                fragment.showDocDir(doc)
            }

            else -> {
                // The ACL lookup runs on IO and is awaited before deciding; doc is cast to
                // DocShower for it.
                val resultObj = withContext(Dispatchers.IO) {
                    fragment.getCurrentDocAcl(doc as DocShower)
                }
                val result = resultObj
                val acl = result.acl
                val canView = canViewItem(acl)
                if (!canView) {
                    toastMessage(fragment.getString(R.string.doc_ops_no_auth))
                } else {
                    //记录到最近文档
                    addRecentDoc(fragment.lifecycleScope, fragment.docCommonReq, doc.itemId)
                    previewDoc(
                        fragment.lifecycleScope, fragment.context,
                        doc as DocShower, fragment.docCommonReq, true
                    )
                }
            }
        }
    }
}
