/*
 * Request body for a count lookup that sends an id and the rec_fetch flag.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class GetCountsRequestJson {
    @SerializedName("id")
    public String mId;

    @SerializedName("rec_fetch")
    public boolean mRecFetch;

    public GetCountsRequestJson setId(String id) {
        this.mId = id;
        return this;
    }

    /**
     * Sets the rec_fetch flag, not an id. The Boolean is unboxed, so passing null throws
     * NullPointerException.
     */
    public GetCountsRequestJson  setDomainId(Boolean recFetch) {
        this.mRecFetch = recFetch;
        return this;
    }
}
