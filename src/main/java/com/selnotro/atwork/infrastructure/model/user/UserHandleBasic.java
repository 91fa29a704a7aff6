/*
 * Carries only a user's id and domain for Gson; UserHandleInfo extends it, and its parcel writes
 * these two fields first.
 */
package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Names a user: id and domain. */
public class UserHandleBasic implements Serializable {

    @Expose
    @SerializedName("user_id")
    public String mUserId;

    @Expose
    @SerializedName("domain_id")
    public String mDomainId;
}
