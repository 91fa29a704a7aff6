package com.selnotro.atwork.modules.discussion.model

/** what a tile under a member tag is */
enum class DiscussionMemberItemInfoType {
    /** adds members to the tag */
    ADD,

    /** switches the tag's remove mode */
    REMOVE,

    /** a member carrying the tag */
    CONTACT
}
