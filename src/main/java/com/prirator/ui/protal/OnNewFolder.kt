/*
 * Creates a folder remotely, passing null as the first argument. The receiver must be a
 * MyDocsRepository, or the cast throws ClassCastException.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.BaseRepository
import com.prirator.repository.MyDocsRepository

suspend fun BaseRepository.onNewFolder(docCommonReq: DocCommonReq) {
    this as MyDocsRepository
    this.newFileRemote(null, docCommonReq)
}
