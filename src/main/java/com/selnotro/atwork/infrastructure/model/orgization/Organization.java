package com.selnotro.atwork.infrastructure.model.orgization;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An organization (company) or one of its departments: code, name, logo and its path in the tree. */
public class Organization implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("org_code")
    public String mOrgCode;
    @Expose
    @SerializedName("domain_id")
    public String mDomainId;
    @Expose
    @SerializedName("name")
    public String title;
    @Expose
    @SerializedName("logo")
    public String avatar;
    @Expose
    @SerializedName("full_name_path")
    public String info;
    @Expose
    @SerializedName("path")
    public String mPath;
}
