/*
 * Redraws the result pager only if its refreshKey still equals the fragment's current search key,
 * so refreshes for an older query are skipped.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.text.TextUtils

class NotifyAdapterRefreshRunnable(val runnable: RobotFragment.GlobalSearchRunnable, val refreshKey: String?) : Runnable {
    override fun run() {
        if (!TextUtils.equals(runnable.fragment.mSearchKey, refreshKey)) {
            return
        }
        runnable.fragment.mSearchResultPagerAdapter.notifyDataSetChanged()
    }

}
