/*
 * Response to adding a company: the common BasicResponseJSON fields plus a result object holding
 * an approved value kept as a string.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class AddCompanyResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result mResult;

    class Result {
        @SerializedName("approved")
        public String mApproved;
    }
}
