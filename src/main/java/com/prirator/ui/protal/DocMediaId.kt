/*
 * Suspends while it fetches a doc's media id from the shared common repository for the given
 * request.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.RepositoryManager

suspend fun docMediaId(docCommonReq: DocCommonReq) =
    RepositoryManager.getInstance().commonRepository.getDocMediaId(docCommonReq)
