package com.selnotro.atwork.infrastructure.model.orgization

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** A department of an organization: its id, name, and its place in the tree (paths of ids and of names from the root). */
@Parcelize
data class Department(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("org_code")
    var orgCode: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("path")
    var path: String = "",
    @SerializedName("full_name_path")
    var fullNamePath: String = ""
) : Parcelable
