/*
 * A parcelable role that Gson reads from snake_case keys such as domain_id and owner_code. acl
 * defaults to 0, and property cannot be reassigned after construction.
 */
package com.prirator.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class RoleId(

        @SerializedName("domain_id")
        var domainId: String = "",

        @SerializedName("owner_code")
        var ownerCode: String = "",

        @SerializedName("id")
        var id: String = "",

        @SerializedName("name")
        var name: String = "",

        @SerializedName("acl")
        var acl: Int = 0,

        @SerializedName("property")
        val property: String = ""


) : Parcelable
