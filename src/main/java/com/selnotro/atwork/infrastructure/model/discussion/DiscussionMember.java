package com.selnotro.atwork.infrastructure.model.discussion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A member of a discussion (group chat). */
public class DiscussionMember implements Serializable {

    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("domain_id")
    public String domainId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    /** Ids of the template member tags this member carries. */
    @Expose
    @SerializedName("tags")
    public List<String> tags;

    public String discussionId;
}
