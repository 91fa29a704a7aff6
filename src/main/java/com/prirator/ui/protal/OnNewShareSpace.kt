/*
 * Passes the request to the receiver's onNewShareSpace; in Kotlin, a member with that signature
 * takes precedence over this extension.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocCommonReq
import com.prirator.repository.VolumeCompatRepository

suspend fun VolumeCompatRepository.onNewShareSpace(docCommonReq: DocCommonReq) {
    onNewShareSpace(docCommonReq)
}
