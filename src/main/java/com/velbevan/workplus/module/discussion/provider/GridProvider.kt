/*
 * Abstract source of grid items, each holding a DiscussionMemberDataShower with a long id and a
 * mutable pinned flag. Subclasses supply the count, the lookup by index, and the move, swap and
 * remove operations.
 */
package com.velbevan.workplus.module.discussion.provider

import com.velbevan.workplus.module.discussion.model.DiscussionMemberDataShower

abstract class GridProvider {

    abstract class Data{

        abstract val id: Long
        abstract var isPinned: Boolean
        abstract val dataSet: DiscussionMemberDataShower
    }

    abstract fun getItem(index: Int): Data

    abstract val count: Int

    abstract fun moveItem(fromPosition: Int, toPosition: Int)

    abstract fun swapItem(fromPosition: Int, toPosition: Int)

    abstract fun removeItem(position: Int)
}
