@file:JvmName("BingScreensByName")

package com.selnotro.atwork.modules.main.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.velbevan.workplus.ui.component.AtworkToast
import java.util.ArrayList

/**
 * The bing screens (BingManager, BingListActivity, NewBingActivity) are the bing part's and not in
 * the build yet: the main screen's popup and the robot reach them by their names; while they are
 * not in the build, the tap says so.
 */
private const val BING_MANAGER = "com.selnotro.atwork.manager.BingManager"
private const val BING_LIST_ACTIVITY = "com.selnotro.atwork.modules.bing.activity.BingListActivity"
private const val NEW_BING_ACTIVITY = "com.selnotro.atwork.modules.bing.activity.NewBingActivity"

/** BingManager.getInstance().queryTotallyUnreadCount, then the bing list (told whether any is unread) */
fun openBingList(activity: Activity) {
    try {
        val managerClass = Class.forName(BING_MANAGER)
        val manager = managerClass.getMethod("getInstance").invoke(null)
        val listIntent = Class.forName(BING_LIST_ACTIVITY).getMethod("getIntent", Context::class.java, Boolean::class.javaPrimitiveType)
        managerClass.getMethod("queryTotallyUnreadCount", BaseQueryListener::class.java).invoke(manager, object : BaseQueryListener<Int> {
            override fun onSuccess(i: Int) {
                activity.startActivity(listIntent.invoke(null, activity, i > 0) as Intent)
            }
        })
    } catch (e: ClassNotFoundException) {
        notBuilt(e)
    }
}

/** NewBingActivity.getIntent: a new bing from the source, to the members picked (null: none yet) */
fun newBingIntent(context: Context, bingSourceInfo: BingSourceInfo, selectMembers: ArrayList<*>?): Intent? {
    return try {
        Class.forName(NEW_BING_ACTIVITY).getMethod("getIntent", Context::class.java, BingSourceInfo::class.java, ArrayList::class.java)
                .invoke(null, context, bingSourceInfo, selectMembers) as Intent
    } catch (e: ClassNotFoundException) {
        notBuilt(e)
        null
    }
}

private fun notBuilt(e: ClassNotFoundException) {
    LogUtil.e("BingScreensByName", "no bing screen in the build: " + e.message)
    AtworkToast.showResToast(R.string.main_flow_entry_not_built)
}
