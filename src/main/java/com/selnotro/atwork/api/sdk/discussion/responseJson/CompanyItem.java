package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;

/**
 * One organization of the server's organization list, as the registration screens show and join it.
 */
public class CompanyItem {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("org_code")
    public String org_code;

    @SerializedName("owner_name")
    public String owner_name;
}
