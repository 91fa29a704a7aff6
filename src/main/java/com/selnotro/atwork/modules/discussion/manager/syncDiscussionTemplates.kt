/*
 * Fetches discussion templates from the server and lets the manager emit the resulting list into
 * this flow collector.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<List<DiscussionTemplate>>.syncDiscussionTemplatesFlow(
    context: Context
) {

    DiscussionTemplateManger.queryDiscussionTemplatesFromRemote(context,this)

}
