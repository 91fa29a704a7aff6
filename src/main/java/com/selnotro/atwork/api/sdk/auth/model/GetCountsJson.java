/*
 * Plain holder for an employee count and the rec_fetch flag, which Gson serialises under the
 * employee_count and rec_fetch keys.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class GetCountsJson {
    /**
     * Kept as a String, so callers must parse it before doing arithmetic.
     */
    @SerializedName("employee_count")
    public String mEmployeeCount;

    @SerializedName("rec_fetch")
    public boolean mRecFetch;


    public String getmEmployeeCount() {
        return mEmployeeCount;
    }

    public void setmEmployeeCount(String mEmployeeCount) {
        this.mEmployeeCount = mEmployeeCount;
    }

    public boolean ismRecFetch() {
        return mRecFetch;
    }

    public void setmRecFetch(boolean mRecFetch) {
        this.mRecFetch = mRecFetch;
    }
}
