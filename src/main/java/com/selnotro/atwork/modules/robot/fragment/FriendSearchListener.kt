/*
 * Takes local user search results for the current key, adds them to the user tab, passes the
 * adapter's user entries on to the post-search step, and then starts an online-status check for
 * the given employee IDs.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.text.TextUtils

import com.selnotro.atwork.db.daoService.UserDaoService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.search.model.SearchContent

class FriendSearchListener(val runnable: RobotFragment.GlobalSearchRunnable, val needCheckEmpIdList: List<String>): UserDaoService.SearchLocalUsersListener {
    override fun searchSuccess(result: String?, userList: MutableList<User>?) {
        if (!TextUtils.equals(runnable.fragment.mSearchKey, result)) {
            return
        }

        val completeUserList = ArrayList<User>()
        // The results are copied into a new list before being added; userList must be non-null
        // here, or the !! throws.
        completeUserList.addAll(userList!!)

        runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_USER)
        runnable.addUserSearchResultData(completeUserList)

        if (runnable.fragment.mSearchResultPagerAdapter.getResultMap(SearchContent.SEARCH_USER) != null) {
            val employeeList = runnable.fragment.mSearchResultPagerAdapter.getResultMap(SearchContent.SEARCH_USER)
            runnable.handleAfterLocalUserSearch(employeeList)
        }

        runnable.checkLocalContactOnlineStatus(needCheckEmpIdList, userList)
    }

}
