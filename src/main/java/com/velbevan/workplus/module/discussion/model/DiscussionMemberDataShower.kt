/*
 * Exposes a discussion member's id, name and avatar, plus admin and delete-mode flags.
 */
package com.velbevan.workplus.module.discussion.model

/**
 * 显示讨论组数据
 */
interface DiscussionMemberDataShower {

    val id: String?

    val name: String?

    val avatar: String?

    fun isAdmin(): Boolean

    fun deleteMode(): Boolean
}
