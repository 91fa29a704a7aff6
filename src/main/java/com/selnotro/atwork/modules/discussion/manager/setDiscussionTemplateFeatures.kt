/*
 * Reorders the given features of a discussion's template and saves the template's full feature
 * list. Each given feature's raw JSON gets a sort value from its position. The template's other
 * features keep their raw data and come first, and the manager submits the list through this
 * collector.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

suspend fun FlowCollector<Unit>.setDiscussionTemplateFeaturesFlow(
    context: Context,
    discussionId: String,
    features: List<DiscussionFeature>
) {

    val result = DiscussionManager.getInstance().queryDiscussionResultSync(context,discussionId,false,false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(result) ?: throw NetworkHttpResultErrorHandler.toException(result.httpResult)

    // 按列表顺序写入排序值(从1开始)
    val features4Request = features.mapIndexed { index, discussionFeature ->
        val rawFeatureData = JSONObject(discussionFeature.rawFeatureData ?: JsonUtil.toJson(discussionFeature))
        // Sorting starts at 1, so the third feature in the list gets sort 3.
        rawFeatureData.put("sort", index + 1)
        rawFeatureData.toString()
    }

    // 保留模板中其余功能的原始数据, 再追加重新排序后的功能
    val features4Request2 = discussion.discussionTemplate.features?.toMutableList()?.run {
        // Given features are removed by equality so that they are not added twice, and remaining
        // features without raw data are dropped.
        removeAll(features)
        val features2 = this.mapNotNull {
            it.rawFeatureData
        }.toMutableList()
        features2.addAll(features4Request)
        features2
    } ?: listOf()

    DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow(context,this,discussion,features4Request2)

}
