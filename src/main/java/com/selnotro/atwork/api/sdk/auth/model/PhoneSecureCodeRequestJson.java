package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** Asks the server to send a secure code to a phone: its length, how long it lives, how soon another may be sent. */
public class PhoneSecureCodeRequestJson {

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("type")
    public String mType;

    @SerializedName("recipient")
    public String mRecipient;

    @SerializedName("bit")
    public int mBit;

    @SerializedName("frozen_seconds")
    public int mFrozenSeconds;

    @SerializedName("survival_seconds")
    public int mSurvivalSeconds;

    /** when true the code is also checked in: the server keeps it to verify a later registration or login */
    @SerializedName("check_in")
    public boolean checkIn;

    @SerializedName("addresser")
    public String mAddresser;

    @SerializedName("subsystem")
    public String mSubsystem;
}
