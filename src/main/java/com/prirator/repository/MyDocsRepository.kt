package com.prirator.repository

import com.prirator.api.request.DocCommonReq

/**
 * The request passed in decides which documents are listed.
 */
class MyDocsRepository(request: DocCommonReq) : DocListRepository(request) {

    /** A folder made from another tab goes into my docs, where this repository lists. */
    suspend fun createFolderInMyDocs(request: DocCommonReq) {
        newFileRemote(null, request.apply {
            volumeId = this@MyDocsRepository.request.volumeId
            volumeType = this@MyDocsRepository.request.volumeType
            ownerCode = this@MyDocsRepository.request.ownerCode
        })
    }
}
