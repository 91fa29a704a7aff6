/*
 * Holds the Gson-mapped reply that lists roles: its result object pairs a list of role ids with a
 * list of DocRoleNode entries. DocRoleNode writes every field to a Parcel and reads them back in
 * the same order, and it gives I18nInfo its three localized names. The outer response and Result
 * put only a marker int into a Parcel, so rebuilding them from a Parcel yields objects holding
 * their default values.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.google.gson.annotations.SerializedName
import com.prirator.model.RoleId

class RoleViewsResp(
): BasicResponseJSON() {

    /**
     * Gson fills this from the "result" key; it starts as an empty Result, so it is never null
     * before parsing.
     */
    @SerializedName("result")
    var result = Result()


    class Result: Parcelable {

        @SerializedName("roles")
        var docRoles = arrayListOf<RoleId>()

        @SerializedName("nodes")
        var nodes = arrayListOf<DocRoleNode>()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Only the marker 1 is written; the role id and node lists do not go into the Parcel.
            parcel.writeInt(1)
        }


        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // A nonzero marker gives a fresh Result with empty lists, and a 0 marker gives
                // null.
                return if (parcel.readInt() != 0) {
                    Result()
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Every parameter has a default, so Kotlin also generates a no-arg constructor, and a key
     * missing from the JSON leaves an empty string, 0, false or an empty list.
     */
    class DocRoleNode(
            @SerializedName("id")
            var id: String = "",
            @SerializedName("code")
            var code: String = "",
            @SerializedName("name")
            var name: String = "",
            @SerializedName("user_id")
            var userId: String = "",
            @SerializedName("username")
            var username: String = "",
            @SerializedName("avatar")
            var avatar: String = "",
            @SerializedName("logo")
            var logo: String = "",
            @SerializedName("sort_order")
            var sort: Long = 0,
            @SerializedName("positions")
            var positions: ArrayList<Position> = arrayListOf(),
            @SerializedName("extended")
            var extended: Boolean = false,
            @SerializedName("system")
            var system: Boolean = false,
            @SerializedName("role_id")
            var roleId: String = "",
            @SerializedName("role_name")
            var roleName: String = "",
            @SerializedName("role_en_name")
            var roleEnName: String = "",
            @SerializedName("role_tw_name")
            var roleTwName: String = "",
            @SerializedName("type")
            var type: String = "",
            @SerializedName("role_property")
            var roleProperty: String = "",
            @SerializedName("full_name_path")
            var fullNamePath: String = "",
            @SerializedName("path")
            var path: String = ""
    ): I18nInfo(), Parcelable {

        // The three localized names come from the role_name, role_en_name and role_tw_name fields,
        // not from the node's own name field.
        override fun getStringName(): String {
            return roleName
        }

        override fun getStringEnName(): String {
            return roleEnName
        }

        override fun getStringTwName(): String {
            return roleTwName
        }

        override fun describeContents(): Int {
            return 0
        }

        // createFromParcel must read fields in exactly this order; adding or moving a field here
        // without the same change there shifts every later value.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(id)
                writeString(code)
                writeString(name)
                writeString(userId)
                writeString(username)
                writeString(avatar)
                writeString(logo)
                writeLong(sort)
                // Positions are written as a count followed by each item, so two positions become
                // the int 2 and then two parcelables.
                writeInt(positions.size)
                positions.forEach {
                    writeParcelable(it, flags)
                }
                // Booleans are stored as the ints 1 or 0.
                writeInt(if(extended) 1 else 0)
                writeInt(if(system) 1 else 0)
                writeString(roleId)
                writeString(roleName)
                writeString(roleEnName)
                writeString(roleTwName)
                writeString(type)
                writeString(roleProperty)
                writeString(fullNamePath)
                writeString(path)

            }
        }

        companion object CREATOR : Parcelable.Creator<DocRoleNode> {
            override fun createFromParcel(parcel: Parcel): DocRoleNode {
                return parcel.run {
                    val id = readString()
                    val code = readString()
                    val name = readString()
                    val userId = readString()
                    val username = readString()
                    val avatar = readString()
                    val logo = readString()
                    val sort = readLong()
                    val positions = arrayListOf<Position>()
                    // The range end is evaluated once, so the count is read before the first
                    // position, and a count of 0 reads no items.
                    for(i in 0 until readInt()) {
                        // DocRoleNode's class loader is passed so the Position class can be
                        // resolved while unparceling.
                        positions.add(readParcelable<Position>(DocRoleNode::class.java.classLoader))
                    }
                    // Any nonzero int reads back as true, matching the 1 or 0 written by
                    // writeToParcel.
                    val extended = readInt().run {
                        this != 0
                    }
                    val system = readInt().run {
                        this != 0
                    }
                    val roleId = readString()
                    val roleName = readString()
                    val roleEnName = readString()
                    val roleTwName = readString()
                    val type = readString()
                    val roleProperty = readString()
                    val fullNamePath = readString()
                    val path = readString()


                    // Arguments are positional, so their order must match the constructor
                    // parameter list.
                    DocRoleNode(id, code, name, userId, username, avatar, logo, sort, positions, extended, system, roleId, roleName, roleEnName, roleTwName, type, roleProperty, fullNamePath, path)
                }
            }

            override fun newArray(size: Int): Array<DocRoleNode?> {
                return arrayOfNulls(size)
            }
        }
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The parceled response holds only the marker int, not its result.
        parcel.writeInt(1)
    }


    companion object CREATOR : Parcelable.Creator<RoleViewsResp> {
        override fun createFromParcel(parcel: Parcel): RoleViewsResp? {
            // A nonzero marker yields a new response with an empty Result, and a 0 marker yields
            // null.
            return if (parcel.readInt() != 0) {
                RoleViewsResp()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<RoleViewsResp?> {
            return arrayOfNulls(size)
        }

    }
}
