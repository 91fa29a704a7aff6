/*
 * Request body for a company lookup with string query and time keys; both setters return this so
 * they can be chained.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class GetCompanyRequestJson {
    @SerializedName("query")
    public String mQuery;
    @SerializedName("time")
    public String mTime;

    public GetCompanyRequestJson setQuery(String query) {
        this.mQuery = query;
        return this;
    }

    public GetCompanyRequestJson setTime(String time) {
        this.mTime = time;
        return this;
    }
}
