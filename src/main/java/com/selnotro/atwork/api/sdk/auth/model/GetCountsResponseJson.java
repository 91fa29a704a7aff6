/*
 * Response carrying count results: the BasicResponseJSON fields plus a nested result with
 * rec_fetch and employee_count, the same keys as GetCountsJson.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class GetCountsResponseJson extends BasicResponseJSON {
    @SerializedName("result")
    public Result mResult;

    class Result {
        @SerializedName("rec_fetch")
        public boolean mRecFetch;

        @SerializedName("employee_count")
        public String mEmployeeCount;
    }
}
