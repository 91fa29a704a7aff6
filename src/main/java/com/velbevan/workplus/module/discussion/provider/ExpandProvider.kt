package com.velbevan.workplus.module.discussion.provider

/**
 * Supplies the groups of an expandable list and the children of each group, by position, and
 * moves or removes them.
 */
abstract class ExpandProvider {

    abstract class GroupData

    abstract class ChildData

    abstract fun getGroupCount(): Int

    abstract fun getChildCount(groupPosition: Int): Int

    abstract fun getGroupItem(groupPosition: Int): GroupData

    abstract fun getChildItem(groupPosition: Int, childPosition: Int): ChildData

    abstract fun moveGroupItem(fromGroupPosition: Int, toGroupPosition: Int)

    abstract fun moveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int)

    abstract fun removeGroupItem(groupPosition: Int)

    abstract fun removeChildItem(groupPosition: Int, childPosition: Int)
}
