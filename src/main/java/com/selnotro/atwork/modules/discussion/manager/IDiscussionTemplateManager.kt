/*
 * Declares the contract for managing discussion templates, their features and member tags. Most
 * operations return a Flow that callers collect to get the result, or just completion when the
 * type is Flow<Unit>. The exceptions are syncDiscussionTemplates, queryLegalDiscussionEntries and
 * routeUrl, which return nothing; queryLegalDiscussionEntries hands its result to a callback
 * instead.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import kotlinx.coroutines.flow.Flow

interface IDiscussionTemplateManager {


    /**
     * discussion templates
     */
    fun queryDiscussionTemplates(context: Context, tryLocal: Boolean = true, tryRemote: Boolean = true): Flow<List<DiscussionTemplate>>

    /**
     * Returns Unit rather than a Flow, so callers get neither a result nor an error signal from
     * it.
     */
    fun syncDiscussionTemplates(context: Context)

    fun haveAnyDiscussionTemplates(context: Context): Flow<Boolean>

    fun modifyDiscussionTemplate(context: Context, discussionId: String, modifyDiscussionTemplateRequest: ModifyDiscussionTemplateRequest): Flow<Unit>




    /**
     * discussion template feature
     */
    fun addDiscussionTemplateFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit>

    fun removeDiscussionTemplateFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit>

    fun modifyDiscussionTemplateFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit>

    fun setDiscussionTemplateFeatures(context: Context, discussionId: String, features: List<DiscussionFeature>): Flow<Unit>

    /**
     * Keyed by a template id rather than a discussion id. The emitted list is nullable, so
     * collectors must handle null as well as an empty list.
     */
    fun queryDiscussionFeaturesRemote(context: Context, templateId: String): Flow<List<DiscussionFeature>?>

    /**
     * Unlike modifyDiscussionTemplateFeature, takes an extra originalId next to the modified
     * feature.
     */
    fun modifyDiscussionTemplateAppFeature(
        context: Context,
        discussionId: String,
        modifyFeature: DiscussionFeature,
        originalId: String
    ): Flow<Unit>


    /**
     * discussion template member tag
     */
    fun addDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit>

    /**
     * Removal takes only the tag id, whereas add and modify take a whole DiscussionMemberTag.
     */
    fun removeDiscussionMemberTag(context: Context, discussionId: String, tagId: String): Flow<Unit>

    fun modifyDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit>

    fun setDiscussionTagMemberMaps(context: Context, discussionId: String, mapTagId: String, mapMembers: List<ShowListItem>): Flow<Unit>

    fun removeDiscussionTagMemberMaps(context: Context, discussionId: String, mapTagId: String, mapMembers: List<ShowListItem>): Flow<Unit>


    /**
     * Delivers its result through getEntries instead of a Flow, and the list passed to it may be
     * null.
     */
    fun queryLegalDiscussionEntries(
            context: Context,
            discussion: Discussion,
            layout: Int,
            getEntries: (List<DiscussionFeature>?) -> Unit
    )

    /**
     * platform route url
     */
    fun routeUrl(context: Context, discussionFeature: DiscussionFeature)

}
