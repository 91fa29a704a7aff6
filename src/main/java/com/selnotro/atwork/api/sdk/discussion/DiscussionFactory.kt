package com.selnotro.atwork.api.sdk.discussion

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import org.json.JSONArray
import org.json.JSONObject

/**
 * Joins the parsed discussion answers to their raw JSON: each feature keeps the JSON the server
 * sent for it (rawFeatureData), so that fields the app does not map are sent back unchanged.
 */
object DiscussionFactory {

    /**
     * Sets the raw data of each parsed feature from the "features" array of the raw answer, by
     * position (the parsed list is read from that same array). Features stay as they are when the
     * answer holds no such array or the counts differ.
     */
    fun assembleSetDiscussionFeaturesResult(rawResult: String?, features: List<DiscussionFeature>?) {
        if (rawResult.isNullOrEmpty() || features.isNullOrEmpty()) {
            return
        }
        val rawFeatures = findFeatures(JSONObject(rawResult)) ?: return
        if (rawFeatures.length() != features.size) {
            return
        }
        features.forEachIndexed { index, feature ->
            feature.rawFeatureData = rawFeatures.getJSONObject(index).toString()
        }
    }

    /** the first "features" array, depth first: under "result" or under the template of a discussion */
    private fun findFeatures(json: JSONObject): JSONArray? {
        json.optJSONArray("features")?.let { return it }
        val keys = json.keys()
        while (keys.hasNext()) {
            val child = json.opt(keys.next())
            if (child is JSONObject) {
                findFeatures(child)?.let { return it }
            }
        }
        return null
    }
}
