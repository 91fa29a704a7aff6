/*
 * Handles remote employee search in two rounds. A reply for the Chinese-character query (pySearch
 * false) is stored in hzDataList, and the pinyin search is started. The pinyin reply is stored in
 * pyDataList and merged with hzDataList. The merged remote list is added after the local results
 * and filtered. It is then shown in the user tab, or the tab is cleared and a delayed "say again"
 * tip is shown.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import android.text.TextUtils

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.utils.ErrorHandleUtil

class RemoteEmployeeSearchListener(val runnable: RobotFragment.GlobalSearchRunnable, val localResultList: List<ShowListItem>, val pySearch: Boolean): EmployeeManager.RemoteSearchEmployeeListListener {
    override fun onSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {
        if (!TextUtils.equals(runnable.fragment.mSearchKey, searchKeyCallBack)) {
            return
        }

        employeeList.apply {
            if (!pySearch) {
                //汉字
                runnable.fragment.hzDataList.clear()
                runnable.fragment.hzDataList.addAll(this)
                // The same local results are passed on to searchEmployeesRemote with true; the
                // merge below runs only in a listener built with pySearch true.
                runnable.searchEmployeesRemote(localResultList, true)
            } else {
                //拼音
                runnable.fragment.pyDataList.clear()
                runnable.fragment.pyDataList.addAll(this)

                val userList = mutableListOf<ShowListItem>()
                userList.addAll(runnable.fragment.hzDataList)
                //去重工作
                runnable.fragment.pyDataList.forEach { remote ->
                    if (!runnable.fragment.hzDataList.any { it.id == remote.id }) {
                        userList.add(remote)
                    }
                }

                val resultList = mutableListOf<ShowListItem>()
                // Local results go first, followed by the merged remote entries.
                resultList.addAll(localResultList)
                resultList.addAll(userList)

                runnable.filterResult(resultList)
                if (resultList.isNotEmpty()) {
                    runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_USER)
                    runnable.refreshResultData(SearchContent.SEARCH_USER, resultList, true)
                    runnable.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_find), true)
                } else {
                    Handler().postDelayed({
                        if (runnable.fragment.resultList.isEmpty()) {
                            runnable.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
                        }
                    }, 300)

                    runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_USER)
                }

            }
        }

    }

    override fun networkFail(errorCode: Int, errorMsg: String) {
        // On a network failure that handleBaseError does not handle, the "network not available"
        // toast appears only when there are no local results to show.
        if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
            if (ListUtil.isEmpty(localResultList)) {
                runnable.fragment.toast(R.string.network_not_avaluable)
            }
        }
    }
}
