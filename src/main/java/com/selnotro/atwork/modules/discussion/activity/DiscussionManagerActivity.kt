/*
 * Opens the discussion manager screen that hosts DiscussionManagerFragment, passing the discussion
 * under its class toString() key.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionManagerFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionManagerActivity : SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion) {
            val i = Intent(context, DiscussionManagerActivity::class.java).apply {
                // The member contact list is cleared on the caller's own Discussion object before
                // it is added to the intent, so the caller's object loses that list too, not only
                // the copy sent on.
                discussion.mMemberContactList.clear()
                putExtra(Discussion::class.java.toString(), discussion)
            }
            context.startActivity(i)
        }
    }

    override fun createFragment(): Fragment = DiscussionManagerFragment()
}
