/*
 * Carries the fields of one role check on a volume or item as a Parcelable, so Android components
 * can pass it between each other.
 */
package com.prirator.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parceling code from the constructor properties; each has a default, so
 * CheckRole() gives an empty document check.
 */
@Parcelize
class CheckRole(var displayName: String = "",
                var volumeId: String = "",
                var volumeType: String = "",
                var ownerCode: String = "",
                var itemId: String = "",
                var parentId: String = "",
                var checkRoleType: String = CheckDocRoleType,
                var acl:Int = 0,
                var role: DocRole = DocRole(),
                var roles: MutableList<RoleId> = mutableListOf(),
                var pin: Boolean = false,
                var isRoot: Boolean = false) : Parcelable
