/*
 * Emits discussion templates from local storage, from the server, or both. When both are on, the
 * local list comes first and the remote query emits through this same collector afterwards.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.velbevan.db.service.repository.DiscussionTemplateRepository
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.db.util.ListUtil

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<DiscussionTemplate>>.queryDiscussionTemplatesFlow(
    tryLocal: Boolean,
    tryRemote: Boolean,
    context: Context
) {
    if (tryLocal) {
        val discussionTemplate = DiscussionTemplateRepository.queryDiscussionTemplateList()

        // An empty local list emits nothing.
        if (!ListUtil.isEmpty(discussionTemplate)) {
            emit(discussionTemplate)
        }
    }

    // With remote off and an empty local list, the flow completes without emitting.
    if (!tryRemote) return

    DiscussionTemplateManger.queryDiscussionTemplatesFromRemote(context, this)
}
