package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * Who has read a message and who not: one result a receiver.
 */
public class QueryReadOrUnreadResponse extends BasicResponseJSON {

    public static class QueryReadUnreadResult {

        /** the receiver's user id */
        @SerializedName("to")
        public String to;
    }
}
