/*
 * Parses the server's organization list from the "result" array of the usual response envelope.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of organizations ("result").
 */
public class CompanyListResponseJson extends BasicResponseJSON {

    /**
     * Starts empty, so an answer without a "result" key leaves an empty list.
     */
    @SerializedName("result")
    public List<CompanyItem> mCompanyList = new ArrayList<>();
}
