package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.SerializedName;

/** One grab of a red envelope: who, how much (cents), when, and whether it is the best hand. */
public class RedEnvelopeGrabbedInfo {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("amount")
    public long mAmount;

    @SerializedName("grab_time")
    public long mGrabTime;

    @SerializedName("optimum")
    public boolean mOptimum;
}
