package com.velbevan.workplus.module.discussion.provider

class MemberTagExpandProvider : ExpandProvider() {
    /**
     * @return Returns the number of groups in the list.
     */
    override fun getGroupCount(): Int {
        TODO("Not yet implemented")
    }

    /**
     * @param groupPosition The position of the group for which the children
     *            count should be returned.
     */
    override fun getChildCount(groupPosition: Int): Int {
        TODO("Not yet implemented")
    }

    /**
     * @param groupPosition The position of the group that the child resides in.
     */
    override fun getGroupItem(groupPosition: Int): GroupData {
        TODO("Not yet implemented")
    }

    /**
     * @param groupPosition The position of the group that contains the child.
     * @param childPosition The position of the child (within the group specified
     *            by `groupPosition`) whose data we want.
     */
    override fun getChildItem(groupPosition: Int, childPosition: Int): ChildData {
        TODO("Not yet implemented")
    }

    override fun moveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {
        TODO("Not yet implemented")
    }

    override fun moveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int) {
        TODO("Not yet implemented")
    }

    override fun removeGroupItem(groupPosition: Int) {
        TODO("Not yet implemented")
    }

    override fun removeChildItem(groupPosition: Int, childPosition: Int) {
        TODO("Not yet implemented")
    }
}
