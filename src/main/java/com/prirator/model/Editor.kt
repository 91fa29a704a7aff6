/*
 * A parcelable editor whose fields Gson maps from the JSON keys id, username and name, each
 * defaulting to empty.
 */
package com.prirator.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class Editor(

        @SerializedName("id")
        var id: String = "",

        @SerializedName("username")
        var username: String = "",

        @SerializedName("name")
        var name: String = ""
) : Parcelable
