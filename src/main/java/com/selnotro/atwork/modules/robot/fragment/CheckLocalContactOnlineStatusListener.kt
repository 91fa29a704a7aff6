/*
 * Redraws the result pager once the online-status check returns; the returned user IDs are not
 * read here.
 */
package com.selnotro.atwork.modules.robot.fragment

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService

class CheckLocalContactOnlineStatusListener(val runnable: RobotFragment.GlobalSearchRunnable) : UserAsyncNetService.OnUserOnlineListener {

    override fun onOnlineList(users: MutableList<String>) {
        runnable.fragment.mSearchResultPagerAdapter.notifyDataSetChanged()
    }
}
