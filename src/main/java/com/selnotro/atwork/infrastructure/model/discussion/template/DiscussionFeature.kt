package com.selnotro.atwork.infrastructure.model.discussion.template

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A feature entry of a discussion template. layouts names where it shows: "1" the quick entry bar,
 * "2" the discussion panel. feature is its kind: "App" (an app bundle), "Custom" (a URL), or a
 * built-in kind that only lives in the chat detail.
 */
class DiscussionFeature : Parcelable, Comparable<DiscussionFeature> {
    var id: String = ""
    var name: String? = null
    var icon: String? = null
    var sort: Int = 0
    var feature: String? = null
    var disabled = false
    var layouts: MutableList<String> = mutableListOf()
    var definitions: DiscussionDefinition? = null

    /** The JSON the server sent for this feature, sent back with the changes so unmapped fields stay. */
    @Transient
    var rawFeatureData: String? = null

    val isAppFeature: Boolean get() = "App" == feature

    val isOnlyChatDetailEntryFeatures: Boolean get() = !isAppFeature && "Custom" != feature

    fun isEntryFeature() = isAppFeature || "Custom" == feature

    /** Shown in the given layout, not disabled, and for an app feature the app is one the user has. */
    fun isLegalEntry(appIds: List<String>, layout: Int) =
        !disabled && layouts.contains(layout.toString()) && (!isAppFeature || appIds.contains(definitions?.appId))

    override fun compareTo(other: DiscussionFeature) = sort - other.sort

    override fun equals(other: Any?) = other is DiscussionFeature && other.id == id

    override fun hashCode() = id.hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
        dest.writeString(rawFeatureData)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DiscussionFeature> {
        @JvmStatic
        fun assembleLayouts(inQuickEntryBar: Boolean, inDiscussionPanel: Boolean): MutableList<String> =
            mutableListOf<String>().apply {
                if (inQuickEntryBar) add("1")
                if (inDiscussionPanel) add("2")
            }

        override fun createFromParcel(source: Parcel) =
            Gson().fromJson(source.readString(), DiscussionFeature::class.java).also { it.rawFeatureData = source.readString() }

        override fun newArray(size: Int) = arrayOfNulls<DiscussionFeature>(size)
    }
}
