/*
 * Parses a single discussion from the envelope's "result"; both creating and querying a discussion
 * read their answer into it.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * The discussion the server created ("result").
 */
public class CreateDiscussionResponseJson extends BasicResponseJSON {

    /**
     * Null when the answer has no result.
     */
    @SerializedName("result")
    public Discussion discussion;
}
