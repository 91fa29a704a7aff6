/*
 * Emits whether the local database holds any discussion templates. When it holds none, it syncs
 * templates after emitting false.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.velbevan.db.service.repository.DiscussionTemplateRepository

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.haveAnyDiscussionTemplatesFlow(
    context: Context,
) {
    val haveFromDb = DiscussionTemplateRepository.queryDiscussionTemplateCount() != 0

    emit(haveFromDb)
    if (!haveFromDb) {
        DiscussionTemplateManger.syncDiscussionTemplates(context)
    }
}
