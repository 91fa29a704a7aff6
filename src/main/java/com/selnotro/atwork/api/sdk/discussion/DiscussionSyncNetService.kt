package com.selnotro.atwork.api.sdk.discussion

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagRequest
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTemplatesResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

/*
 * The server calls of discussions and their templates (features, member tags, identity), each
 * sent with the login user's access token; the answer is parsed into resultResponse when the
 * network call went through.
 */

private fun discussionUrl(context: Context, path: String): String =
    UrlConstantManager.getInstance().apiUrl + path + "?access_token=" +
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)

private fun <T : BasicResponseJSON> HttpResult.parse(clazz: Class<T>): HttpResult {
    if (isNetSuccess) {
        result(NetGsonHelper.fromNetJson(result, clazz))
    }
    return this
}

/** GET discussions/{id}: the discussion with its members and template */
fun queryDiscussionRemoteSync(context: Context, discussionId: String): HttpResult {
    return HttpURLConnectionComponent.getInstance().getHttp(discussionUrl(context, "discussions/$discussionId"))
        .parseDiscussion()
}

/** the discussion of the answer, its template's features keeping their raw JSON */
private fun HttpResult.parseDiscussion(): HttpResult {
    parse(CreateDiscussionResponseJson::class.java)
    (resultResponse as? CreateDiscussionResponseJson)?.discussion?.discussionTemplate?.let {
        DiscussionFactory.assembleSetDiscussionFeaturesResult(result, it.features)
    }
    return this
}

/** POST discussions: creates a discussion of the given members, from a template when templateId is set */
fun createDiscussionSync(context: Context, name: String?, avatar: String?, orgCode: String?, templateId: String?, memberIds: List<String>): HttpResult {
    val body = JSONObject()
        .put("name", name)
        .put("avatar", avatar)
        .put("org_code", orgCode)
        .put("template_id", templateId)
        .put("members", JSONArray(memberIds.map { JSONObject().put("user_id", it) }))
    return HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, "discussions"), body.toString())
        .parseDiscussion()
}

/** GET discussion-templates: the templates a discussion can be created from */
fun queryDiscussionTemplatesSync(context: Context): HttpResult =
    HttpURLConnectionComponent.getInstance().getHttp(discussionUrl(context, "discussion-templates"))
        .parse(DiscussionTemplatesResponse::class.java)

/** GET discussion-templates/{id}/features: the features a template offers */
fun queryDiscussionFeaturesSync(context: Context, templateId: String): HttpResult {
    val result = HttpURLConnectionComponent.getInstance().getHttp(discussionUrl(context, "discussion-templates/$templateId/features"))
        .parse(DiscussionFeaturesResponse::class.java)
    (result.resultResponse as? DiscussionFeaturesResponse)?.let {
        DiscussionFactory.assembleSetDiscussionFeaturesResult(result.result, it.result?.discussionFeatures)
    }
    return result
}

/** PUT discussions/{id}/template: the template's label (identity) */
fun modifyDiscussionTemplateSync(context: Context, discussionId: String, request: ModifyDiscussionTemplateRequest): HttpResult =
    HttpURLConnectionComponent.getInstance().putHttp(discussionUrl(context, "discussions/$discussionId/template"), JsonUtil.toJson(request))
        .parse(BasicResponseJSON::class.java)

/** POST discussions/{id}/template/features: the whole feature list, each as its raw JSON */
fun setDiscussionTemplateFeaturesSync(context: Context, discussionId: String, rawFeatureData: List<String>): HttpResult {
    val body = JSONObject().put("features", JSONArray(rawFeatureData.map { JSONObject(it) }))
    return HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, "discussions/$discussionId/template/features"), body.toString())
        .parse(DiscussionFeaturesResponse::class.java)
}

/** DELETE discussions/{id}/template/features/{featureId} */
fun removeDiscussionTemplateFeaturesSync(context: Context, discussionId: String, featureId: String): HttpResult =
    HttpURLConnectionComponent.getInstance().deleteHttp(discussionUrl(context, "discussions/$discussionId/template/features/$featureId"))
        .parse(DiscussionFeaturesResponse::class.java)

/** POST discussions/{id}/template/tags: the whole member tag list */
fun setDiscussionMemberTagsSync(context: Context, discussionId: String, tags: List<DiscussionMemberTag>): HttpResult {
    val body = JSONObject().put("tags", JSONArray(JsonUtil.toJson(tags)))
    return HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, "discussions/$discussionId/template/tags"), body.toString())
        .parse(DiscussionTagsResponse::class.java)
}

/** DELETE discussions/{id}/template/tags/{tagId} */
fun removeDiscussionMemberTagSync(context: Context, discussionId: String, tagId: String): HttpResult =
    HttpURLConnectionComponent.getInstance().deleteHttp(discussionUrl(context, "discussions/$discussionId/template/tags/$tagId"))
        .parse(DiscussionTagsResponse::class.java)

/** POST discussions/{id}/members/tags: each listed member's full tag list */
fun setDiscussionTagMemberMapsSync(context: Context, discussionId: String, request: MapDiscussionTagRequest): HttpResult =
    HttpURLConnectionComponent.getInstance().postHttp(discussionUrl(context, "discussions/$discussionId/members/tags"), JsonUtil.toJson(request))
        .parse(BasicResponseJSON::class.java)
