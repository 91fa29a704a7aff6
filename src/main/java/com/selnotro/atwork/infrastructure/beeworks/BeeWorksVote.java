package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The vote pages of the BeeWorks configuration. */
public class BeeWorksVote {

    @SerializedName("creatorUrl")
    public String creatorUrl;

    @SerializedName("myvoteUrl")
    public String myvoteUrl;
}
