package com.selnotro.atwork.modules.discussion.manager

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import kotlinx.coroutines.flow.FlowCollector

// sync failures are ignored
internal suspend fun FlowCollector<List<DiscussionTemplate>>.syncDiscussionTemplatesErrorFlow() {
}
