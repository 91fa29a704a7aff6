/*
 * Processes local employee search results for the robot fragment. A reply for the current key is
 * copied and filtered by the runnable. The result is then either shown in the user tab or, when
 * nothing is left, cleared with a delayed "say again" tip. The next step depends on the domain's
 * friends-relationship feature: without it the filtered list goes to handleAfterLocalUserSearch,
 * and with it the user IDs of the unfiltered employees go to searchFriends.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import android.text.TextUtils

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.search.model.SearchContent

class LocalEmployeeSearchListener(val runnable: RobotFragment.GlobalSearchRunnable) : EmployeeManager.LocalSearchEmployeeListListener {

    override fun onSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {
        if (!TextUtils.equals(runnable.fragment.mSearchKey, searchKeyCallBack)) {
            return
        }

        employeeList.apply {
            val completeEmployeeList = ArrayList<ShowListItem>().apply {
                addAll(employeeList)
            }

            // filterResult receives the copy, so employeeList is still the list as received, and
            // it supplies the IDs for searchFriends below.
            runnable.filterResult(completeEmployeeList)

            if (completeEmployeeList.isNotEmpty()) {
                runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_USER)
                // The last argument is true only when the friends-relationship feature is off.
                runnable.refreshResultData(SearchContent.SEARCH_USER, completeEmployeeList , DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature().not())
            } else {
                Handler().postDelayed({
                    if (runnable.fragment.resultList.isEmpty()) {
                        runnable.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
                    }
                }, 300)

                runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_USER)
            }

            if (DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature().not()) {
                runnable.handleAfterLocalUserSearch(completeEmployeeList)
            } else {
                val idList = Employee.toUserIdList(employeeList)
                runnable.searchFriends(idList)
            }
        }
    }

    /**
     * A failed search only shows a toast; the adapter and tips are left unchanged.
     */
    override fun onFail() {
        AtworkToast.showToast(BaseApplicationLike.baseApplication.getString(R.string.contact_search_fail))
    }
}
