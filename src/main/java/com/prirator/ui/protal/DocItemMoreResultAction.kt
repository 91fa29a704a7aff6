/*
 * Fetches the current ACL for one document on the IO dispatcher and returns it to the suspending
 * caller.
 */
package com.prirator.ui.protal

import com.prirator.model.DocShower
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocItemMoreResultAction(
    private val fragment: DocsCenterPortalBaseFragment,
    private val doc: DocShower
) {
    suspend fun run() = withContext(Dispatchers.IO) {
        //获取当前文档的权限
        fragment.getCurrentDocAcl(doc)
    }
}
