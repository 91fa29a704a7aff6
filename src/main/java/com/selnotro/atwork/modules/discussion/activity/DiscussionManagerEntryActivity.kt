/*
 * Opens the screen that hosts DiscussionManagerEntryFragment, with the discussion stored under its
 * class toString() key. Unlike DiscussionManagerActivity, it leaves the member contact list in
 * place, so the whole list travels in the intent.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionManagerEntryActivity : SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion) {
            val i = Intent(context, DiscussionManagerEntryActivity::class.java)
            i.putExtra(Discussion::class.java.toString(), discussion)
            // No task flag is set, so the context must be one that can start an activity directly.
            context.startActivity(i)
        }
    }

    override fun createFragment(): Fragment = DiscussionManagerEntryFragment()
}
