/*
 * Gson fills each employee from an organization query's JSON by the annotated keys, and the
 * contact-list getters read those fields back. The selection flag lives only in memory. Writing to
 * and reading from a parcel carry just the five string fields, in one fixed order, so a parceled
 * copy comes back with no positions and unselected.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/** One employee of an organization query's answer, shown in contact lists. */
class EmployeeResult() : com.selnotro.atwork.infrastructure.model.ShowListItem {

    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("domain_id")
    var domain: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("pinyin")
    var pinyin: String = ""

    @SerializedName("avatar")
    var avatarId: String? = null

    @SerializedName("positions")
    var positions: MutableList<PositionResult> = ArrayList()

    @Transient
    private var selected = false

    /**
     * Reads in the same order as writeToParcel writes: user id, domain, name, pinyin, avatar. A
     * null string read back becomes empty, except the avatar, which stays nullable.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString() ?: ""
        domain = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        pinyin = parcel.readString() ?: ""
        avatarId = parcel.readString()
    }

    override fun getId(): String = userId
    override fun getDomainId(): String = domain
    override fun isOnline(): Boolean = false
    override fun getTitle(): String = name
    override fun getAvatar(): String? = avatarId
    override fun getStatus(): String = ""
    override fun getTitlePinyin(): String = pinyin
    /**
     * Only the first position is shown. For example, positions with paths "/Corp/Dept/" and
     * "/Corp/Ops/" give "Corp/Dept", and an empty list gives "".
     */
    override fun getInfo(): String = if (positions.isEmpty()) "" else positions[0].convertFullNamePath()
    override fun getParticipantTitle(): String = name
    override fun getTitleI18n(context: Context?): String = name
    override fun isSelect(): Boolean = selected
    override fun select(select: Boolean) { selected = select }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(domain)
        dest.writeString(name)
        dest.writeString(pinyin)
        dest.writeString(avatarId)
    }

    override fun describeContents(): Int = 0

    /** A department position of the employee: the department's path of names, from the root. */
    class PositionResult {
        @SerializedName("org_code")
        var orgCode: String = ""

        @SerializedName("full_name_path")
        var fullNamePath: String = ""

        @SerializedName("job_title")
        var jobTitle: String? = null

        /** "/Corp/Dept/Team/" shown as "Corp/Dept/Team" */
        fun convertFullNamePath(): String {
            if (TextUtils.isEmpty(fullNamePath)) return ""
            // trim('/') strips every leading and trailing slash but keeps the inner ones, so
            // "//A/B//" gives "A/B".
            return fullNamePath.trim('/')
        }
    }

    /**
     * Android finds the creator through this companion named CREATOR, which builds each employee
     * with the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<EmployeeResult> {
        override fun createFromParcel(parcel: Parcel): EmployeeResult = EmployeeResult(parcel)
        override fun newArray(size: Int): Array<EmployeeResult?> = arrayOfNulls(size)
    }
}
