/*
 * Mutable contact record: name and avatar are optional, and line is non-null with an empty
 * default.
 */
package com.selnotro.atwork.infrastructure.plugin.ymtc.cisco

class ContactInfo(
        var name: String? = null,
        var avatar: String? = null,
        var line: String = ""
){
    override fun toString(): String {
        return "ContactInfo(name=$name, avatar=$avatar, line=$line)"
    }
}
