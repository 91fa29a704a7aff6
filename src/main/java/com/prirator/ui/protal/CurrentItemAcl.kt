/*
 * Suspends while it fetches the current item's ACL from the shared common repository for this
 * request.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager

suspend fun currentItemAcl(docCommonReq: DocCommonReq) =
    RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(docCommonReq)
