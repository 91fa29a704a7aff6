/*
 * Takes app search results and, when they still match the fragment's current search key, adds an
 * app tab to the result pager with the list and shows the "found" tip; an empty list clears that
 * tab instead.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import android.text.TextUtils

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.search.model.SearchContent

class AppSearchListener(val runnable: RobotFragment.GlobalSearchRunnable): AppDaoService.SearchAppListener {
    override fun searchSuccess(result: String?, appList: MutableList<App>?) {
        // A result whose key differs from mSearchKey belongs to an older query and is dropped, so
        // a slow reply cannot overwrite newer results.
        if (TextUtils.equals(result, runnable.fragment.mSearchKey)) {
            if (appList!!.isNotEmpty()) {
                runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_APP)
                runnable.refreshResultData(SearchContent.SEARCH_APP, appList, true)
                runnable.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_find), true)

            } else {
                runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_APP)
                Handler().postDelayed({
                    if (runnable.fragment.resultList.isEmpty()) {

                    }
                }, 300)
            }
        }
    }
}
