/*
 * Exposes discussion-template operations as Kotlin flows: syncing and querying templates, editing
 * a template's features and member tags, and opening a feature's app or web target. Almost every
 * public method returns a cold flow that wraps a same-stem helper, so no work starts until a
 * caller collects it, and it runs on the collector's dispatcher. The two exceptions are
 * syncDiscussionTemplates and app-feature routing, which launch themselves on IO inside
 * context.coroutineScope. The shown write helpers call a blocking SDK request, copy the server's
 * answer into the in-memory Discussion and DiscussionTemplateRepository, then emit Unit. They
 * throw on a failed request, and that exception reaches the collector.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.velbevan.db.service.repository.DiscussionTemplateRepository
import com.selnotro.atwork.api.sdk.discussion.DiscussionFactory
import com.selnotro.atwork.api.sdk.discussion.queryDiscussionTemplatesSync
import com.selnotro.atwork.api.sdk.discussion.setDiscussionMemberTagsSync
import com.selnotro.atwork.api.sdk.discussion.setDiscussionTemplateFeaturesSync
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTemplatesResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.manager.extension.queryAppBundle
import com.selnotro.atwork.modules.app.route.routeUrl
import com.selnotro.db.util.ListUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray
import org.json.JSONObject

object DiscussionTemplateManger : IDiscussionTemplateManager {

    /**
     * Fire-and-forget: the upstream runs on Dispatchers.IO, and the job lives only as long as the
     * context's coroutine scope.
     */
    override fun syncDiscussionTemplates(context: Context) {
        flow {
            syncDiscussionTemplatesFlow(context)
        }
            .flowOn(Dispatchers.IO)
            .catch {
                // catch sits after flowOn, so it also handles exceptions raised on the IO side,
                // and it replaces them with the error flow's emissions instead of crashing the
                // scope.
                syncDiscussionTemplatesErrorFlow()
            }
            .launchIn(context.coroutineScope)
    }

    /**
     * Nothing here sets a dispatcher, so callers must apply flowOn or collect off the main thread
     * if the helper does I/O.
     */
    override fun haveAnyDiscussionTemplates(context: Context): Flow<Boolean> {
        return flow {
            haveAnyDiscussionTemplatesFlow(context)
        }
    }

    override fun queryDiscussionTemplates(context: Context, tryLocal: Boolean, tryRemote: Boolean): Flow<List<DiscussionTemplate>> {
        return flow {
            queryDiscussionTemplatesFlow(tryLocal, tryRemote, context)
        }
    }

    override fun queryDiscussionFeaturesRemote(context: Context, templateId: String): Flow<List<DiscussionFeature>?> {
        return flow {
            queryDiscussionFeaturesRemoteFlow(context, templateId)
        }
    }


    override fun addDiscussionTemplateFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit> {
        return flow {
            addDiscussionTemplateFeatureFlow(context, discussionId, feature)
        }
    }

    override fun modifyDiscussionTemplateAppFeature(context: Context, discussionId: String, modifyFeature: DiscussionFeature, originalId: String): Flow<Unit> {
        return flow {
            modifyDiscussionTemplateAppFeatureFlow(context, discussionId, modifyFeature, originalId)
        }
    }

    override fun modifyDiscussionTemplateFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit> {
        return flow {
            modifyDiscussionTemplateFeatureFlow(context, discussionId, feature)
        }
    }


    // Builds the request payload for a feature, overwriting its definitions with the current values
    internal fun getRawFeatureData(feature: DiscussionFeature): JSONObject {
        val rawData = feature.rawFeatureData

        // Starts from the server's raw JSON when the feature carries it, so fields this model does
        // not map survive the round trip. Without raw data it serialises the model itself. The
        // JSONObject constructor throws JSONException if the text is not valid JSON.
        val object4Post = JSONObject(rawData ?: JsonUtil.toJson(feature))
        // optJSONObject yields null when "definitions" is absent or not an object, and a fresh
        // object is used then.
        val definitionsJSONObject: JSONObject = object4Post.optJSONObject("definitions") ?: JSONObject()
        // With org.json, putting a null value removes the key. A feature whose definitions.url is
        // null therefore sends no "url", even if the raw data had one.
        definitionsJSONObject.put("url", feature.definitions?.url)
        definitionsJSONObject.put("app_id", feature.definitions?.appId)
        definitionsJSONObject.put("domain_id", feature.definitions?.domainId)
        definitionsJSONObject.put("entry_id", feature.definitions?.entryId)
        definitionsJSONObject.put("org_code", feature.definitions?.orgCode)
        definitionsJSONObject.put("org_name", feature.definitions?.orgName)
        // Null params remove the key. Otherwise the value is cast to a map and each entry becomes
        // a JSON member.
        definitionsJSONObject.put("params", feature.definitions?.params.run {
            if (this == null) {
                null
            } else JSONObject(this as Map<*, *>)
        })


        // put returns the same object, so this chain mutates object4Post in place. Top-level
        // fields always come from the model and override the raw copy; the feature itself is left
        // unchanged.
        return object4Post
            .put("id", feature.id)
            .put("name", feature.name)
            .put("icon", feature.icon)
            .put("sort", feature.sort)
            .put("feature", feature.feature)
            .put("disabled", feature.disabled)
            .put("layouts", JSONArray(feature.layouts))
            .put("definitions", definitionsJSONObject)
    }

    override fun removeDiscussionTemplateFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit>{
        return flow {
            removeDiscussionTemplateFeatureFlow(context, discussionId, feature)
        }
    }

    override fun setDiscussionTemplateFeatures(context: Context, discussionId: String, features: List<DiscussionFeature>): Flow<Unit>{
        return flow {
           setDiscussionTemplateFeaturesFlow(context, discussionId, features)
        }
    }

    override fun addDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit> {
        return flow {
            addDiscussionMemberTagFlow(context, discussionId, tag)
        }
    }

    override fun modifyDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit> {
        return flow {
            modifyDiscussionMemberTagFlow(context, discussionId, tag)
        }
    }

    override fun removeDiscussionMemberTag(context: Context, discussionId: String, tagId: String): Flow<Unit> {
        return flow {
            removeDiscussionMemberTagFlow(context, discussionId, tagId)
        }
    }

    override fun setDiscussionTagMemberMaps(context: Context, discussionId: String, mapTagId: String, mapMembers: List<ShowListItem>): Flow<Unit>{
        return flow {
            setDiscussionTagMemberMapsFlow(context, discussionId, mapTagId, mapMembers)
        }
    }

    override fun removeDiscussionTagMemberMaps(context: Context, discussionId: String, mapTagId: String, mapMembers: List<ShowListItem>): Flow<Unit> {
        return flow {
            removeDiscussionTagMemberMapsFlow(context, discussionId, mapTagId, mapMembers)
        }
    }

    override fun modifyDiscussionTemplate(context: Context, discussionId: String, modifyDiscussionTemplateRequest: ModifyDiscussionTemplateRequest): Flow<Unit>{
        return flow {
            modifyDiscussionTemplateFlow(context, discussionId, modifyDiscussionTemplateRequest)
        }
    }

    /**
     * App features resolve through the app bundle list. Any other feature needs a non-empty
     * definitions.url, and when it has none the tap does nothing.
     */
    override fun routeUrl(context: Context, discussionFeature: DiscussionFeature) {
        if (discussionFeature.isAppFeature) {
            routeAppFeature(discussionFeature, context)
            return
        }
        val url = discussionFeature.definitions?.url

        if (StringUtils.isEmpty(url)) {
            return
        }

        val action = WebViewControlAction.newAction().setUrl(url)
        // Names the top-level routeUrl explicitly, because this object's own override shares the
        // name.
        com.selnotro.atwork.modules.app.route.routeUrl(context, action)
    }


    /**
     * The callback runs synchronously on the calling thread. It receives null when the template
     * has no features, and otherwise a sorted, mutable list that may be empty.
     */
    override fun queryLegalDiscussionEntries(context: Context, discussion: Discussion, layout: Int, getEntries: (List<DiscussionFeature>?) -> Unit) {
        val templateFeatures = discussion.discussionTemplate?.features
        if (ListUtil.isEmpty(templateFeatures)) {
            getEntries(null)
            return
        }

        val appBundles = AppManager.getInstance().appBundleList
        // Only bundles not marked hidden count, so a feature tied to a hidden app is judged
        // against a list that lacks its id.
        val appIds = appBundles.filterNot { it.mHidden }.map { it.id }
        val result = templateFeatures?.let { features ->
            val filterLegal = features.filter { it.isLegalEntry(appIds, layout)}
            // This renames the same feature objects the discussion's template holds, because
            // filter copies references, not features.
            assembleDiscussionFeaturesName(context, filterLegal)
            // sorted() relies on DiscussionFeature's natural ordering.
            filterLegal.sorted().toMutableList()
        }
        getEntries(result)
    }


    /**
     * Matches a bundle by the feature's own id, not definitions.appId. Features with no match keep
     * their existing name. The bundle list is fetched again for every entry, so the cost is
     * entries times bundles.
     */
    fun assembleDiscussionFeaturesName(context: Context, entries: List<DiscussionFeature>) {
        entries.forEach {
            val appBundleList = AppManager.getInstance().appBundleList
            val appBundle = appBundleList.firstOrNull { bundle -> bundle.id == it.id }
            if (null != appBundle) {
                it.name = appBundle.getTitleI18n(context)
            }
        }

    }

    /**
     * Missing ids become empty strings rather than aborting the lookup. The bundle is opened on
     * the scope's dispatcher after the IO query, and any failure goes to the route error handler
     * instead of the caller.
     */
    private fun routeAppFeature(discussionFeature: DiscussionFeature, context: Context) {
        val appId = discussionFeature.definitions?.appId?: ""
        val entryId = discussionFeature.definitions?.entryId?: ""
        val orgCode = discussionFeature.definitions?.orgCode?: ""

        AppManager.getInstance().queryAppBundle(context, appId, entryId, orgCode)
            .flowOn(Dispatchers.IO)
            .onEach { openRoutedAppBundle(context, it) }
            .catch { handleRouteAppFeatureError(it) }
            .launchIn(context.coroutineScope)

    }


    /**
     * Only a DiscussionTagsResponse updates state. It replaces the template's tags wholesale with
     * the server's list, which can be null, and persists that list under the discussion and
     * template ids. Unit is emitted on any successful request, even when the response has another
     * type.
     */
    internal suspend fun setDiscussionMemberTagFlow(context: Context, flow: FlowCollector<Unit>, discussion: Discussion, tagsData: List<DiscussionMemberTag>) {
        val result: HttpResult = setDiscussionMemberTagsSync(context, discussion.id, tagsData)
        if (result.isRequestSuccess) {
            val rawResult = result.resultResponse
            if (rawResult is DiscussionTagsResponse) {
                val rawTags = rawResult.result?.discussionTags

                discussion.discussionTemplate.tags = rawTags
                DiscussionTemplateRepository.batchInsertDiscussionMemberTagMap(discussion.id, discussion.discussionTemplate.id, rawTags)
            }

            flow.emit(Unit)
        } else {
            // Throwing ends the enclosing flow, so collectors see the error through catch or their
            // own handling.
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }


    /**
     * Mirrors setDiscussionMemberTagFlow for features. rawFeatureData holds pre-serialised feature
     * JSON strings, such as the output of getRawFeatureData.
     */
    internal suspend fun setDiscussionTemplateFeaturesFLow(context: Context, flow: FlowCollector<Unit>, discussion: Discussion, rawFeatureData: List<String>) {
        val result: HttpResult = setDiscussionTemplateFeaturesSync(context, discussion.id, rawFeatureData)
        if (result.isRequestSuccess) {
            val rawResult = result.resultResponse
            if (rawResult is DiscussionFeaturesResponse) {
                val rawFeatures = rawResult.result?.discussionFeatures

                val cacheData = result.result
                // Receives the raw response body and the parsed features before the list is stored
                // in memory and in the repository.
                DiscussionFactory.assembleSetDiscussionFeaturesResult(cacheData, rawFeatures)
                discussion.discussionTemplate.features = rawFeatures
                DiscussionTemplateRepository.batchInsertDiscussionFeatureMap(discussion.id, discussion.discussionTemplate.id, rawFeatures)
            }

            flow.emit(Unit)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }
    

    /**
     * Persists before emitting, so a collector reacting to the list can already read the same
     * templates locally.
     */
    internal suspend fun queryDiscussionTemplatesFromRemote(context: Context, flow: FlowCollector<List<DiscussionTemplate>>) {
        val result = queryDiscussionTemplatesSync(context)
        if (result.isRequestSuccess) {
            val rawData = result.resultResponse
            val templatesResponse = rawData as DiscussionTemplatesResponse
            batchUpdateTemplatesRemote(templatesResponse.discussionTemplates)

            flow.emit(templatesResponse.discussionTemplates)
        } else {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    }


    /**
     * Clears every stored template before writing, so templates the server no longer returns are
     * dropped. An empty server list leaves the local store empty.
     */
    private fun batchUpdateTemplatesRemote(templates: List<DiscussionTemplate>) {
        DiscussionTemplateRepository.removeAll()
        DiscussionTemplateRepository.batchUpdateTemplatesRemote(templates)
    }

}
