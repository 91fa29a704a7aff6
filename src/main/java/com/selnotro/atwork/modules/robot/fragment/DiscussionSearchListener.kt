/*
 * Handles discussion search results for the robot fragment: a reply for the current key fills the
 * discussion tab and shows the "found" tip, while an empty reply clears that tab and may ask the
 * user to speak again.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import android.text.TextUtils

import com.selnotro.atwork.R
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.search.model.SearchContent

class DiscussionSearchListener(val runnable:RobotFragment.GlobalSearchRunnable): DiscussionDaoService.SearchDiscussionListener {
    override fun searchDiscussionSuccess(result: String?, discussionList: MutableList<Discussion>?) {
        if (TextUtils.equals(result, runnable.fragment.mSearchKey)) {
            if (discussionList!!.isNotEmpty()) {
                runnable.fragment.mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_DISCUSSION)
                runnable.refreshResultData(SearchContent.SEARCH_DISCUSSION, discussionList, true)
                runnable.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_find), true)
            } else {
                // The check runs 300 ms later and reads resultList at that time, so results added
                // by other searches in the meantime stop the "say again" tip from showing.
                Handler().postDelayed({
                    if (runnable.fragment.resultList.isEmpty()) {
                        runnable.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
                    }
                }, 300)

                runnable.fragment.mSearchResultPagerAdapter.clearTargetData(SearchContent.SEARCH_DISCUSSION)
            }
        }
    }
}
