/*
 * Opens the screen that hosts DiscussionManagerTagFragment and passes the discussion whole, with
 * its member contact list untouched, under the key from Discussion's class toString().
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerTagFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionManagerTagActivity : SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion) {
            val i = Intent(context, DiscussionManagerTagActivity::class.java)
            i.putExtra(Discussion::class.java.toString(), discussion)
            context.startActivity(i)
        }
    }

    /**
     * A new fragment instance is returned on every call.
     */
    override fun createFragment(): Fragment = DiscussionManagerTagFragment()
}
