package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector

suspend fun DiscussionTemplateManger.syncDiscussionTemplates(
    context: Context, flowCollector: FlowCollector<Unit>
) {

    // Pulls templates from the server; the collector receives the result.
    DiscussionTemplateManger.queryDiscussionTemplatesFromRemote(context,flowCollector)

}
